/*
 * Provides helpers gated by API level: one posts a runnable for the next frame, the other extracts
 * the green channel from a packed ARGB colour int.
 */
package net.evretro.hsjpro.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class CompatUtils {


    public static void postOnNextFrame(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimationCompat(view, runnable);
        } else {
            // Before Jelly Bean one frame at 60 fps is approximated; 1000 / 60 is 16 ms in integer
            // division.
            view.postDelayed(runnable, 1000 / 60);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimationCompat(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }


    /**
     * Both branches mask bits 8 to 15 and shift them down. Example: 0xFF3366CC gives 0x66, which
     * is 102.
     */
    public static int extractGreen(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return extractGreenModern(color);
        } else {
            return extractGreenLegacy(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int extractGreenLegacy(int color) {
        return (color & 0xff00) >> 8;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int extractGreenModern(int color) {
        return (color & 0xff00) >> 8;
    }

}
