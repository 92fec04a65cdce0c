package base;

import android.content.Context;

import net.evretro.hsjpro.DrawApplication;

/**
 * The application context for the painting tools' helpers (strings, files).
 */
public class PaintSettings {
    public static Context getContext() {
        return DrawApplication.getInstance();
    }

    public static Context getResolver() {
        return DrawApplication.getInstance();
    }
}
