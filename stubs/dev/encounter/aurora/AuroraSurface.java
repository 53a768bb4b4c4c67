// A stand-in for aurora's surface, which no registry serves: the SDL surface the engine would draw on.
package dev.encounter.aurora;

import android.content.Context;

import org.libsdl.app.SDLSurface;

public class AuroraSurface extends SDLSurface
{
    public AuroraSurface(Context context)
    {
        super(context);
    }
}
