// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.motion;

public class LegacyMotionEvent implements MotionEventSource {
    private final float x, y, pressure, tilt, orientation;
    private final long time;
    private final int action;
    private final boolean historyPoint;

    public LegacyMotionEvent(float x, float y, long time, float pressure, float tilt, float orientation, int action, boolean historyPoint) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.pressure = pressure;
        this.tilt = tilt;
        this.orientation = orientation;
        this.action = action;
        this.historyPoint = historyPoint;
    }

    public Object getMiuiMotionEvent() {
        return this;
    }

    public int getMotionAction() {
        return action;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getPressure() {
        return pressure;
    }

    public float getTilt() {
        return tilt;
    }

    public long getTime() {
        return time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isHistoryPoint() {
        return historyPoint;
    }
}
