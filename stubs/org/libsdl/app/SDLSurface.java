// A stand-in for SDL's surface, which no registry serves: a plain SurfaceView with nothing drawn on it.
package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;

public class SDLSurface extends SurfaceView
{
    public SDLSurface(Context context)
    {
        // Unlike SDL's own SDLSurface, this constructor registers no holder callback or input
        // listeners.
        super(context);
    }
}
