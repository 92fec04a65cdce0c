// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.point;

import com.miui.penengine.estimate.MiuiMotionEventInfo;

public class PointConverter {
    public final float x;
    public final float y;
    public final long time;

    private PointConverter(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public static PointConverter fromMotionEvent(MiuiMotionEventInfo info) {
        if (info == null) return null;
        return new PointConverter(info.getX(), info.getY(), info.getTime());
    }
}
