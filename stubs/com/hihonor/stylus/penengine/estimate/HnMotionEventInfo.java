// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.stylus.penengine.estimate;

public class HnMotionEventInfo {
    private final float x;
    private final float y;
    private final float press;
    private final float tilt;
    private final long eventTime;

    public HnMotionEventInfo(float x, float y, float press, float tilt, long eventTime) {
        this.x = x;
        this.y = y;
        this.press = press;
        this.tilt = tilt;
        this.eventTime = eventTime;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPress() {
        return press;
    }

    public float getTilt() {
        return tilt;
    }

    public long getEventTime() {
        return eventTime;
    }
}
