// Stand-in for the Mob SDK's com.mob.tools.utils.ResHelper (not served): looks resources up by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    /** A drawable (or mipmap) of the app by name; 0 when there is none. */
    public static int getBitmapRes(Context context, String name) {
        int id = getResId(context, "drawable", name);
        return id > 0 ? id : getResId(context, "mipmap", name);
    }

    /** A string of the app by name; 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return getResId(context, "string", name);
    }

    /** A style of the app by name; 0 when there is none. */
    public static int getStyleRes(Context context, String name) {
        return getResId(context, "style", name);
    }

    /** Density-independent pixels to pixels. */
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An unchecked cast to the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T forceCast(Object obj) {
        return (T) obj;
    }

    private static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
