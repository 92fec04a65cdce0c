// Stands in for uCrop's com.yalantis.ucrop.callback.OverlayViewChangeListener (uCrop is not on Maven Central).
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
