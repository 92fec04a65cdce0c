// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.motion;

/** The native event of the system engine; here it only keeps the values it is given. */
public class NativeMotionEvent extends LegacyMotionEvent {
    private final Object source;

    public NativeMotionEvent(float x, float y, long time, float pressure, float tilt, float orientation, int action, boolean historyPoint) {
        super(x, y, time, pressure, tilt, orientation, action, historyPoint);
        this.source = this;
    }

    public NativeMotionEvent(Object source) {
        super(0, 0, 0, 0, 0, 0, 0, false);
        this.source = source;
    }

    @Override
    public Object getMiuiMotionEvent() {
        return source;
    }
}
