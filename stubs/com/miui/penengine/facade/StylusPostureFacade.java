// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.facade;

import android.view.MotionEvent;

public interface StylusPostureFacade {
    boolean handleGenericMotionEvent(MotionEvent event);

    int getDegree();

    void setPreviewBrush(BrushStyle brush);
}
