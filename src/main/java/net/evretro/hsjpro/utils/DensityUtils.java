package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.res.Resources;

public final class DensityUtils {
    public static int dpToPx(float dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
    public static int spToPx(float sp) { return (int)(sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5F); }

    public static int dp2px(float dp) { return dpToPx(dp); }

    public static int dp(float dp) { return dpToPx(dp); }

    public static int dipToPx(float dp) { return dpToPx(dp); }

    public static int sp(float sp) { return spToPx(sp); }

    public static int sp2px(float sp) { return spToPx(sp); }

    public static int getScreenWidth(Activity activity) { return activity.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Activity activity) { return activity.getResources().getDisplayMetrics().heightPixels; }
}
