/*
 * Drives DiscActivity under Robolectric. The tests click the choose button, answer the document
 * picker with a file Uri, wait for the copy, then check the message, button, progress bar, started
 * activities and files in Storage. disc() builds fake images of any size that hold only a leading
 * id, and pick() does the whole picker round trip. Whether the disc file exists at create time
 * decides whether the activity shows its screen or goes straight to the game.
 */
package io.github.solnotra.hmmmgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscActivityTest
{
    /**
     * Each test gets its own folder for picked files, and the folder is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A file of the given length that starts with the given text; sparse past it. */
    static File disc(File file, String start, long length) throws Exception
    {
        // Writing at position 0 and then setting the length also works on an existing file: the id
        // is overwritten and the file is grown with zeros or cut to exactly length bytes, which
        // StorageTest relies on.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(start.getBytes(StandardCharsets.US_ASCII));
            out.setLength(length);
        }
        return file;
    }

    /** Hands the file back as the picked one, then waits for the copy to end. */
    static void pick(Activity activity, File file) throws Exception
    {
        activity.findViewById(R.id.choose).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The copy runs on a thread named copy-disc, so joining every live thread of that name
        // waits for the copy to end, whether it succeeded or failed.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("copy-disc"))
                thread.join();
        // This must come after the join, so every UI update the copy thread posted to the main
        // looper has run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithoutTheDiscOnTheScreenAndTheFirstSettings() throws Exception
    {
        Activity activity = Robolectric.setupActivity(DiscActivity.class);

        assertEquals(activity.getString(R.string.explanation), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertTrue(activity.findViewById(R.id.choose).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        File settings = new File(Storage.playerFolder(activity), "settings.json");
        // Setup writes an empty JSON object when no settings exist.
        assertEquals("{}", new String(Files.readAllBytes(settings.toPath())).trim());

        // Settings that already exist must survive a second launch rather than be reset to {}.
        try (FileOutputStream out = new FileOutputStream(settings)) {
            out.write("mine".getBytes());
        }
        Robolectric.setupActivity(DiscActivity.class);
        assertEquals("mine", new String(Files.readAllBytes(settings.toPath())));
    }

    @Test
    public void choosesAnyOpenableFile()
    {
        Activity activity = Robolectric.setupActivity(DiscActivity.class);
        activity.findViewById(R.id.choose).performClick();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        assertTrue(asked.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", asked.getType());
        // The picker result comes back under request code 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void copiesAWholeDiscThenOpensTheGame() throws Exception
    {
        Activity activity = Robolectric.setupActivity(DiscActivity.class);
        pick(activity, disc(folder.newFile(), "G4AEE9", Storage.DISC_SIZE));

        File disc = Storage.disc(activity);
        assertTrue(Storage.hasTheDisc(activity));
        // The copy goes to the disc path plus .part, and none may be left once the disc is in
        // place.
        assertFalse(new File(disc.getPath() + ".part").exists());
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // This disc is removed because a disc present at create time sends DiscActivity straight
        // to the game, as the last test shows.
        disc.delete();
    }

    @Test
    public void showsWhyAPickedFileFails() throws Exception
    {
        Activity activity = Robolectric.setupActivity(DiscActivity.class);
        TextView message = activity.findViewById(R.id.message);

        // One activity takes all three picks, so each failure must restore the button and progress
        // bar for the next. A lowercase id fails the id check, the right id at 4096 bytes fails
        // the size check, and a file that doesn't exist can't be read.
        Object[][] cases = {
            { disc(folder.newFile(), "g4aee9", 4096), R.string.not_the_game },
            { disc(folder.newFile(), "G4AEE9", 4096), R.string.not_whole },
            { new File(folder.getRoot(), "missing.iso"), R.string.not_read },
        };
        for (Object[] failing : cases) {
            pick(activity, (File) failing[0]);
            assertEquals(activity.getString((Integer) failing[1]), message.getText().toString());
            assertTrue(activity.findViewById(R.id.choose).isEnabled());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        }
        assertFalse(new File(Storage.disc(activity).getPath() + ".part").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCancelledPickChangesNothing()
    {
        Activity activity = Robolectric.setupActivity(DiscActivity.class);
        activity.findViewById(R.id.choose).performClick();
        // A cancelled pick returns no data Intent at all.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(activity.getString(R.string.explanation), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertTrue(activity.findViewById(R.id.choose).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startsWithTheDiscStraightIntoTheGame() throws Exception
    {
        File disc = Storage.disc(org.robolectric.RuntimeEnvironment.getApplication());
        disc.getParentFile().mkdirs();
        disc(disc, "G4AEE9", Storage.DISC_SIZE);

        // Only create() is run, so the switch to the game happens inside onCreate itself.
        Activity activity = Robolectric.buildActivity(DiscActivity.class).create().get();
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
