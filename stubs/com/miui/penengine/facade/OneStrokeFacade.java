// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.facade;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;

public interface OneStrokeFacade {
    boolean isSupported();

    boolean isAvailable(Context context);

    void setStopTime(int stopTime);

    Path getPath();

    void processTouchEvent(MotionEvent ev);

    int destroyShapeRecognize();
}
