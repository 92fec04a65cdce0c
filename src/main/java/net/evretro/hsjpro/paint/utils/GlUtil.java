package net.evretro.hsjpro.paint.utils;

import android.opengl.GLES30;
import android.util.Log;

/** Logs the GL error left by the last GL calls, if any (the shader programs call it after each step). */
public class GlUtil {
    private static final String TAG = "GlUtil";

    public static void checkGlError() {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e(TAG, "GL error 0x" + Integer.toHexString(error));
        }
    }
}
