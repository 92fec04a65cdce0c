package display;

import android.content.res.Resources;

/**
 * dp to pixels with the display's density, rounded to the nearest pixel.
 */
public final class DpConverter {

    private DpConverter() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }
}
