/*
 * Gives static shortcuts to the application's Resources, captured once when the class loads.
 * DrawApplication.getInstance() must therefore be set before any method here is first called.
 */
package net.evretro.hsjpro.utils;

import android.content.res.Resources;

import net.evretro.hsjpro.DrawApplication;

public class ResourceUtils {

    private static Resources resources;

    static {
        resources = DrawApplication.getInstance().getResources();
    }

    public static int getColor(int id) {
        return resources.getColor(id);
    }

    public static float getDimension(int id) {
        return resources.getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return resources.getDimensionPixelSize(id);
    }

    public static int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }

    public static String getString(int id) {
        return resources.getString(id);
    }

}
