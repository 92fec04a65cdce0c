// Stands in for uCrop's com.yalantis.ucrop.util.RectUtils (uCrop is not on Maven Central), with the members the
// app's crop overlay (OverlayView2) calls.
package com.yalantis.ucrop.util;

import android.graphics.RectF;

public class RectUtils {

    /** x, y pairs: the corners (top-left, top-right, bottom-right, bottom-left), then the sides' midpoints (top, right, bottom, left). */
    public static float[] getCornerAndMidFromRect(RectF r) {
        float cx = r.centerX();
        float cy = r.centerY();
        return new float[]{
                r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom,
                cx, r.top, r.right, cy, cx, r.bottom, r.left, cy
        };
    }

    public static float[] getCenterFromRect(RectF r) {
        return new float[]{r.centerX(), r.centerY()};
    }
}
