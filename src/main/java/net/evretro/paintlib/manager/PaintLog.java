package net.evretro.paintlib.manager;

import android.util.Log;

/** The engine's log lines (logcat). */
public class PaintLog {
    private static final String TAG = "PaintLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
