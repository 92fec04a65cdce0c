// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.core;

public class EstimateResult {
    private final float x;
    private final float y;
    private final long eventTime;

    public EstimateResult(float x, float y, long eventTime) {
        this.x = x;
        this.y = y;
        this.eventTime = eventTime;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public long getEventTime() {
        return eventTime;
    }

    @Override
    public String toString() {
        return "EstimateResult{x=" + x + ", y=" + y + ", eventTime=" + eventTime + '}';
    }
}
