package net.evretro.hsjpro.utils;

import android.graphics.Color;

public class ColorUtils {
    static final float[] rgbaBuffer = new float[4];

    public static float[] colorToFloats(int color) {
        return colorToFloats(color, 1f);
    }

    /**
     * Multiplies a given color by an alpha value and converts it to floats.
     *
     * @return the shared buffer, overwritten by each call to this method.
     */
    public static float[] colorToFloats(int color, float alpha) {
        alpha = (((color >>> 24) & 0xff) / 255f) * alpha;
        rgbaBuffer[0] = (((color >>> 16) & 0xff) / 255f) * alpha;
        rgbaBuffer[1] = (((color >>> 8) & 0xff) / 255f) * alpha;
        rgbaBuffer[2] = ((color & 0xff) / 255f) * alpha;
        rgbaBuffer[3] = alpha;
        return rgbaBuffer;
    }

    public static boolean isSimilarColor(int colorA, int colorB) {
        int rDiff = Color.red(colorA) - Color.red(colorB);
        int gDiff = Color.green(colorA) - Color.green(colorB);
        int bDiff = Color.blue(colorA) - Color.blue(colorB);
        // Collect the maximum difference
        int maxPositive = 0;
        if (rDiff > maxPositive) maxPositive = rDiff;
        if (gDiff > maxPositive) maxPositive = gDiff;
        if (bDiff > maxPositive) maxPositive = bDiff;

        // Collect the minimum difference
        int minNegative = 0;
        if (rDiff < minNegative) minNegative = rDiff;
        if (gDiff < minNegative) minNegative = gDiff;
        if (bDiff < minNegative) minNegative = bDiff;

        return (maxPositive - minNegative) < 50;
    }

    public static int swapRedBlueWithAlpha(int color, float alpha) {
        int a = (int) Math.min(alpha * 255, 255);
        return (a << 24) | ((color & 0xff) << 16) | (((color >>> 8) & 0xff) << 8) | ((color >>> 16) & 0xff);
    }

    /**
     * Multiplies the color's RGB channels by its own alpha.
     */
    public static int premultiplyAlpha(int color) {
        int a = (color >>> 24) & 0xff;
        float scale = a / 255f;
        float r = ((color >>> 16) & 0xff) * scale;
        float g = ((color >>> 8) & 0xff) * scale;
        float b = (color & 0xff) * scale;
        return (a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
    }

    /**
     * Converts the integer ARGB color to RGBA bytes.
     */
    public static byte[] colorToBytes(int color) {
        return new byte[]{
                (byte) ((color >>> 16) & 0xff),
                (byte) ((color >>> 8) & 0xff),
                (byte) (color & 0xff),
                (byte) ((color >>> 24) & 0xff)
        };
    }
}
