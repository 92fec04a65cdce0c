// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.motion;

public interface MotionEventSource {
    Object getMiuiMotionEvent();

    int getMotionAction();

    float getOrientation();

    float getPressure();

    float getTilt();

    long getTime();

    float getX();

    float getY();

    boolean isHistoryPoint();
}
