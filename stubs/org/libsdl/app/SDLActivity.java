// A stand-in for SDL's activity, which no registry serves and whose native code can't run here. It shows the
// surface, then logs the libraries it would load and the arguments their main would get, in place of running them.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SDLActivity extends Activity
{
    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setContentView(createSDLSurface(this));
        Log.i("SDL", "libraries: " + String.join(" ", getLibraries()));
        Log.i("SDL", "arguments: " + String.join(" ", getArguments()));
    }

    protected String[] getLibraries()
    {
        // SDL's own SDLActivity lists the SDL library and main here, but this stub lists none
        // unless a subclass overrides it.
        return new String[0];
    }

    protected String[] getArguments()
    {
        return new String[0];
    }

    protected SDLSurface createSDLSurface(Context context)
    {
        return new SDLSurface(context);
    }
}
