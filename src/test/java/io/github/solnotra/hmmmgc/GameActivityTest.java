/*
 * Starts GameActivity under Robolectric and checks, through the SDLActivity stub, that it puts an
 * AuroraSurface on screen and hands the engine the main library and the disc and player folder
 * paths from Storage.
 */
package io.github.solnotra.hmmmgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import dev.encounter.aurora.AuroraSurface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    @Test
    public void playsOnAuroraWithTheDiscAndThePlayerFolder()
    {
        Activity game = Robolectric.setupActivity(GameActivity.class);

        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof AuroraSurface);
        // The stub logs under the SDL tag, libraries first, so the two lines arrive in that order.
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDL"))
            logged.add(item.msg);
        assertEquals(List.of("libraries: main",
                "arguments: --disc " + Storage.disc(game) + " --user-folder " + Storage.playerFolder(game) + " --watchdog 0"),
                logged);
    }
}
