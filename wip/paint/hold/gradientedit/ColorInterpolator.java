package gradientedit;

import android.graphics.Color;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;

import java.util.ArrayList;

/**
 * Colours of a gradient map: its stops (colours at relative positions 0..1, sorted by position) are
 * blended linearly, and the ends hold the first and last stop's colour.
 */
public class ColorInterpolator {

    /** The colour of the gradient at the relative position. */
    public static int getColorAt(GradientMapModel model, float position) {
        ArrayList<Integer> colors = model.getColors();
        ArrayList<Float> positions = model.getPositions();
        int size = Math.min(colors.size(), positions.size());
        if (size == 0) return Color.TRANSPARENT;
        if (position <= positions.get(0)) return colors.get(0);
        if (position >= positions.get(size - 1)) return colors.get(size - 1);
        for (int i = 1; i < size; i++) {
            float p1 = positions.get(i);
            if (position <= p1) {
                float p0 = positions.get(i - 1);
                float t = p1 > p0 ? (position - p0) / (p1 - p0) : 0f;
                return blend(colors.get(i - 1), colors.get(i), t);
            }
        }
        return colors.get(size - 1);
    }

    /**
     * The gradient sampled at 256 levels (dark to light), each as {red, green, blue, alpha} in 0..255,
     * the table the gradient map filter maps each level to.
     */
    public static float[][] getPtArrays(GradientMapModel model) {
        float[][] values = new float[256][4];
        for (int i = 0; i < 256; i++) {
            int color = getColorAt(model, i / 255f);
            values[i][0] = Color.red(color);
            values[i][1] = Color.green(color);
            values[i][2] = Color.blue(color);
            values[i][3] = Color.alpha(color);
        }
        return values;
    }

    private static int blend(int from, int to, float t) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
