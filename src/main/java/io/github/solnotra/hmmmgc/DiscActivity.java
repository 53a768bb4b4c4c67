package io.github.solnotra.hmmmgc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The screen where the player adds the ISO copy of the game. It waits for the user to choose a file, then makes a private copy.
 */
public class DiscActivity extends Activity
{
    /** The request code that tells a finished file choice apart from any other. */
    private static final int CHOOSE_DISC = 1;

    /** Carries work back onto the main thread, where the screen is drawn from. */
    private final Handler main = new Handler(Looper.getMainLooper());

    private Button choose;
    private TextView message;
    private ProgressBar progress;

    @Override
    protected void onCreate(final Bundle saved)
    {
        super.onCreate(saved);

        // Runs before the disc check, so the settings file is in place even when the game opens
        // straight away.
        Storage.putTheFirstSettings(this);

        // When a whole, right disc is already copied, the layout is never set and the view fields
        // stay null on this path.
        if (Storage.hasTheDisc(this)) {
            startTheGame();
            return;
        }

        setContentView(R.layout.disc);

        message = findViewById(R.id.message);
        progress = findViewById(R.id.progress);
        choose = findViewById(R.id.choose);
        choose.setOnClickListener(view -> chooseTheDisc());
    }

    /** Asks the phone for a file of the game. Where the file lives does not matter at all; we copy it into our own folder. */
    private void chooseTheDisc()
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker is not filtered by type; the file is judged by its id after the pick instead.
        intent.setType("*/*");

        startActivityForResult(intent, DiscActivity.CHOOSE_DISC);
    }

    @Override
    protected void onActivityResult(final int asked, final int result, final Intent intent)
    {
        super.onActivityResult(asked, result, intent);

        // Ignores other requests, a cancelled pick, and a result that carries no Uri.
        if (asked != DiscActivity.CHOOSE_DISC
                || result != RESULT_OK
                || intent == null
                || intent.getData() == null)
        {
            return;
        }

        copy(intent.getData());
    }

    /**
     * Copies the file of the user into the app's own folder, on a background thread, so the main thread
     * stays free to draw the screen.
     *
     * Copies into a ".part" file first and only renames it onto the disc once it is complete, so
     * a half copied file is never left where the game looks for it.
     */
    private void copy(final Uri source)
    {
        // Disables the button so a second copy can not start into the same ".part" file while one
        // runs.
        choose.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        message.setText(R.string.checking);

        new Thread( () -> {
            int result = copyTheDisc(source);

            // Views may only be changed on the main thread, so the result is posted there.
            main.post( () -> {
                if (result == 0) {
                    startTheGame();
                    return;
                }
                progress.setVisibility(View.INVISIBLE);
                choose.setEnabled(true);
                // Here result is a string resource id, never 0.
                message.setText(result);
            });
        }, "copy-disc").start();
    }

    /**
     * All the disc work happens here, and it happens off the main thread. Anything shown on the screen
     * is posted through {@link #main}.
     *
     * @return 0 when the disc is on the phone, otherwise the message to show.
     */
    private int copyTheDisc(final Uri source)
    {
        File disc = Storage.disc(this);
        File part = new File(disc.getPath() + ".part");
        
        // Creates the disc folder on first use; the free space check and the output stream both
        // need it.
        disc.getParentFile().mkdirs();

        // Reads only the game's id at the start of the file, so a lost permission or a broken pick turns into 
        // a message instead of crashing the app while it tries to open the file.
        try (InputStream header = getContentResolver().openInputStream(source)) {
            if (header == null || !Storage.isTheGame(header)) {
                return R.string.not_the_game;
            }
        } catch (IOException refused) {
            return R.string.not_read;
        }

        // Room for the disc ISO plus 64 MiB must be free.
        if (disc.getParentFile().getUsableSpace() < Storage.DISC_SIZE + 64L * 1024 * 1024) {
            return R.string.no_space;
        }

        // The Uri is opened a second time because the first stream already used up the id bytes,
        // and the copy must start at byte 0.
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(part))
        {
            // A 1 MiB buffer needs at least 1393 reads, each with one progress post, for a whole
            // disc.
            byte[] buffer = new byte[1024 * 1024];
            long copied = 0;
            int read;

            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                copied += read;

                // copied is a long, so copied * 100 can not overflow; 729989120 bytes copied gives
                // 50.
                int percent = (int)(copied * 100 / Storage.DISC_SIZE);

                main.post( () -> {
                    progress.setProgress(percent);
                    message.setText(getString(R.string.copying, percent));
                });
            }

            // hasTheDisc accepts only this exact size, so a file of any other length would be
            // rejected at the next start anyway.
            if (copied != Storage.DISC_SIZE) {
                part.delete();
                return R.string.not_whole;
            }
        } catch (IOException bad) {
            part.delete();
            return R.string.not_read;
        }

        // The disc name only appears after this rename, so hasTheDisc never sees a partial copy.
        if (!part.renameTo(disc))
            return R.string.not_read;
        return 0;
    }

    /** Opens the game and closes this screen. */
    private void startTheGame()
    {
        startActivity(new Intent(this, GameActivity.class));
        // Closing this screen keeps Back in the game from returning to the picker.
        finish();
    }
}
