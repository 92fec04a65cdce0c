package colorutils;

import android.graphics.Color;

/** Converts between an opaque RGB colour and its CMYK parts (ColorSwitchView's CMYK bars). */
public final class ColorConverter {
    private ColorConverter() {
    }

    /** C, M, Y, K as fractions 0..1. */
    public static float[] toCmyk(int color) {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        float k = 1f - Math.max(r, Math.max(g, b));
        if (k >= 1f) {
            return new float[]{0f, 0f, 0f, 1f};
        }
        return new float[]{(1f - r - k) / (1f - k), (1f - g - k) / (1f - k), (1f - b - k) / (1f - k), k};
    }

    /** From C, M, Y, K in percent (0..100) to an opaque colour. */
    public static int fromCmyk(int c, int m, int y, int k) {
        float black = 1f - k / 100f;
        return Color.rgb(Math.round(255 * (1f - c / 100f) * black), Math.round(255 * (1f - m / 100f) * black),
                Math.round(255 * (1f - y / 100f) * black));
    }
}
