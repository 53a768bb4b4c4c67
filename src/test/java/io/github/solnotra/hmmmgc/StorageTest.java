/*
 * Checks Storage's two disc checks: isTheGame on id streams built from ASCII text, and hasTheDisc
 * on a disc file in app storage that is rewritten for each wrong case and then the right one.
 */
package io.github.solnotra.hmmmgc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
    static InputStream bytes(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void readsTheWholeIdOrNotTheGame() throws Exception
    {
        // Four bytes are fewer than the six-character id, so the result is false.
        assertFalse(Storage.isTheGame(bytes("G4AE")));
        // A stream that gives one byte a read still gives the whole id.
        InputStream slow = new ByteArrayInputStream("G4AEE9".getBytes(StandardCharsets.US_ASCII)) {
            @Override
            public synchronized int read(byte[] into, int at, int length)
            {
                // Every read is capped at one byte, so only a loop over reads can gather all six.
                return super.read(into, at, Math.min(length, 1));
            }
        };
        assertTrue(Storage.isTheGame(slow));
    }

    @Test
    public void hasTheDiscOnlyWhenItIsWholeAndRight() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File disc = Storage.disc(context);
        disc.getParentFile().mkdirs();

        assertFalse(Storage.hasTheDisc(context));
        // The same file is rewritten each time, with DiscActivityTest.disc setting its exact
        // length. One byte short fails even with the right id, the right size with another id
        // fails, and only both together pass.
        DiscActivityTest.disc(disc, "G4AEE9", Storage.DISC_SIZE - 1);
        assertFalse(Storage.hasTheDisc(context));
        DiscActivityTest.disc(disc, "GZLE01", Storage.DISC_SIZE);
        assertFalse(Storage.hasTheDisc(context));
        DiscActivityTest.disc(disc, "G4AEE9", Storage.DISC_SIZE);
        assertTrue(Storage.hasTheDisc(context));
    }
}
