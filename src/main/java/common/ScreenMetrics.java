package common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device screen's size in pixels.
 */
public final class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = width = metrics.widthPixels;
        screenHeight = height = metrics.heightPixels;
    }

    private ScreenMetrics() {
    }
}
