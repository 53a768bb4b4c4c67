/*
 * Runs the game through SDL, loading the native library "main", drawing on an AuroraSurface and
 * passing it the disc and player folder paths as launch arguments.
 */
package io.github.solnotra.hmmmgc;

import android.content.Context;

import dev.encounter.aurora.AuroraSurface;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

public class GameActivity extends SDLActivity
{
    @Override
    protected String[] getLibraries()
    {
        return new String[] { "main" };
    }

    @Override
    protected SDLSurface createSDLSurface(Context context)
    {
        return new AuroraSurface(context);
    }

    /** Hands aurora the disc and the player's folder. */
    @Override
    protected String[] getArguments()
    {
        // The paths come from Storage, so they match where DiscActivity renames the finished copy
        // of the disc.
        return new String[] {
            "--disc", Storage.disc(this).getPath(),
            "--user-folder", Storage.playerFolder(this).getPath(),
            "--watchdog", "0"
        };
    }
}
