package io.github.solnotra.hmmmgc;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Where the game lives on the phone. Both screens need the same answer, so they ask the same place. */
final class Storage
{
    /** The size of the game's disc image, in bytes. */
    static final long DISC_SIZE = 1459978240L;

    /** The game's id, which its disc image starts with. */
    static final String GAME_ID = "G4AEE9";

    private Storage() {
        // This static class will not be instantiated.
    }

    static File disc(Context context)
    {
        // The file name repeats GAME_ID's text; changing one does not change the other.
        return new File(new File(context.getFilesDir(), "disc"), "G4AEE9.iso");
    }

    static File playerFolder(Context context)
    {
        return new File(context.getFilesDir(), "HarvestMoonMM");
    }

    /** True only when a whole file of the right game is on the device. Checking only the size would take a wrong disc for the right one. */
    static boolean hasTheDisc(Context context)
    {
        File disc = Storage.disc(context);

        // A missing file has length 0 and fails here. This cheap check runs before the file is
        // opened.
        if (disc.length() != DISC_SIZE)
            return false;

        try (InputStream in = new FileInputStream(disc)) {
            return isTheGame(in);
        } catch (IOException ignored) {
            // The file can not be read, so it is not the disc.
            return false;
        }
    }

    /** Whether a disc image starts with the game's id. */
    static boolean isTheGame(InputStream input) throws IOException
    {
        byte[] sign = new byte[GAME_ID.length()];

        // A read may return fewer bytes than asked for, so it loops until every byte of the id is
        // in.
        for (int read = 0; read < sign.length; ) {
            int got = input.read(sign, read, sign.length - read);

            // A stream shorter than the id is not the game.
            if (got < 0)
                return false;

            read += got;
        }

        // The bytes must match the id exactly, case included.
        return GAME_ID.equals(new String(sign, StandardCharsets.US_ASCII));
    }

    /** Copies settings.json from the app's assets into the player folder.
     *
     * It only writes the file when there is none yet, so the player's own settings are kept. */
    static void putTheFirstSettings(Context context)
    {
        File settings = new File(Storage.playerFolder(context), "settings.json");

        // An existing file is never overwritten, so changes the player made are kept.
        if (settings.exists())
            return;

        // This also creates the player folder that the game later receives as --user-folder.
        Storage.playerFolder(context).mkdirs();

        try (InputStream in = context.getAssets().open("settings.json");
             OutputStream out = new FileOutputStream(settings))
        {
            byte[] buffer = new byte[8 * 1024];
            int read;

            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        } catch (IOException ignored) {
            // The first settings are left out; the game still starts. A part written is removed,
            // so a later start writes the whole file.
            settings.delete();
        }
    }
}
