package glutil;

import android.graphics.Color;

/** ARGB colour ints to the float channels (0..1) the shaders take. */
public class ColorUtil {

    /** r, g, b, a. */
    public static float[] toRgba(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f};
    }

    public static float[] toRgbaFloats(int color) {
        return toRgba(color);
    }

    public static float[] toFloatArray(int color) {
        return toRgba(color);
    }

    public static float[] toFloatArray(int color, float alpha) {
        float[] rgba = toRgba(color);
        rgba[3] = alpha;
        return rgba;
    }

    public static void colorToFloats(int color, float[] out) {
        System.arraycopy(toRgba(color), 0, out, 0, 4);
    }

    /** Premultiplied r, g, b, a, for blending with ONE and ONE_MINUS_SRC_ALPHA. */
    public static float[] toGlRgba(int color) {
        float[] rgba = toRgba(color);
        rgba[0] *= rgba[3];
        rgba[1] *= rgba[3];
        rgba[2] *= rgba[3];
        return rgba;
    }

    public static float[] toGlColor(int color) {
        return toGlRgba(color);
    }

    public static int withAlpha(int color, float alpha) {
        return (color & 0x00ffffff) | (Math.round(alpha * 255f) << 24);
    }
}
