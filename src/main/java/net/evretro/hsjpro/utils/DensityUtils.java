package net.evretro.hsjpro.utils;

import android.content.res.Resources;

public final class DensityUtils {
    public static int dpToPx(float dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
    public static int spToPx(float sp) { return (int)(sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5F); }
}
