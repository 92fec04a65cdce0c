/*
 * Wraps one pen or touch sample: position, time, pressure, tilt, orientation, action, and whether
 * it came from a MotionEvent's history. Each instance stores its data in a backing
 * MotionEventSource. If the system environment is ready when the instance is built, that source is
 * a NativeMotionEvent; otherwise it is a LegacyMotionEvent. Every getter reads through that
 * source. The factory methods turn platform MotionEvents into instances, and the distance and time
 * helpers compare two samples.
 */
package com.miui.penengine.estimate;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.geometry.MotionGeometry;
import com.miui.penengine.motion.LegacyMotionEvent;
import com.miui.penengine.motion.MotionEventSource;
import com.miui.penengine.motion.NativeMotionEvent;

public class MiuiMotionEventInfo {
    public static final float DEFAULT_PRESSURE = 1.0f;
    /**
     * Pi/4, about 0.785, given to finger samples in place of a real orientation.
     */
    public static final float DEFAULT_ORIENTATION = (float) (Math.PI / 4);
    public static final float DEFAULT_TILT = 0.5f;

    /**
     * Set once in the constructor and never reassigned afterwards.
     */
    private MotionEventSource miuiMotionEvent;

    public static MiuiMotionEventInfo createByMotionEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Compares the raw getAction value, so other actions such as CANCEL, or pointer actions
        // with index bits set, give null rather than a sample.
        if (action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_UP) {
            return null;
        }

        // Finger input carries no usable pressure, tilt or orientation, so defaults are used
        boolean isFinger = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
        return new MiuiMotionEventInfo(
                motionEvent.getX(),
                motionEvent.getY(),
                motionEvent.getEventTime(),
                isFinger ? DEFAULT_PRESSURE : motionEvent.getPressure(),
                isFinger ? DEFAULT_TILT : motionEvent.getAxisValue(MotionEvent.AXIS_TILT),
                isFinger ? DEFAULT_ORIENTATION : motionEvent.getOrientation(),
                motionEvent.getAction(),
                false);
    }

    /**
     * pos selects a batched history sample and must be below the event's history size. Only MOVE
     * events carry history here; any other action gives null.
     */
    public static MiuiMotionEventInfo createByMotionEvent(MotionEvent motionEvent, int pos) {
        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            return null;
        }

        boolean isFinger = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
        return new MiuiMotionEventInfo(
                motionEvent.getHistoricalX(pos),
                motionEvent.getHistoricalY(pos),
                motionEvent.getHistoricalEventTime(pos),
                isFinger ? DEFAULT_PRESSURE : motionEvent.getHistoricalPressure(pos),
                isFinger ? DEFAULT_TILT : motionEvent.getHistoricalAxisValue(MotionEvent.AXIS_TILT, pos),
                isFinger ? DEFAULT_ORIENTATION : motionEvent.getHistoricalOrientation(pos),
                MotionEvent.ACTION_MOVE,
                true);
    }

    public MiuiMotionEventInfo(float x, float y, long time, float pressure, float tilt, float orientation, int action, boolean historyPoint) {
        // The backing type is chosen per instance, so samples built before and after the
        // environment becomes ready can use different sources.
        if (EngineFacade.isSystemEnvironmentReady()) {
            miuiMotionEvent = new NativeMotionEvent(x, y, time, pressure, tilt, orientation, action, historyPoint);
        } else {
            miuiMotionEvent = new LegacyMotionEvent(x, y, time, pressure, tilt, orientation, action, historyPoint);
        }
    }

    public MiuiMotionEventInfo(float x, float y, long time) {
        this(x, y, time, MotionEvent.ACTION_MOVE);
    }

    /**
     * Fills pressure 1.0, tilt 0.5 and orientation pi/4, the same defaults used for finger input.
     */
    public MiuiMotionEventInfo(float x, float y, long time, int action) {
        this(x, y, time, DEFAULT_PRESSURE, DEFAULT_TILT, DEFAULT_ORIENTATION, action, false);
    }

    /**
     * Wraps an existing engine-side event object, and only does so when the environment is ready.
     */
    public MiuiMotionEventInfo(Object miuiMotionEvent) {
        if (EngineFacade.isSystemEnvironmentReady()) {
            this.miuiMotionEvent = new NativeMotionEvent(miuiMotionEvent);
        }
    }

    public float distanceTo(MiuiMotionEventInfo eventToB) {
        // A null argument gives 0 rather than an error, so callers cannot tell it apart from two
        // samples at the same point.
        if (eventToB == null) return 0.0f;
        return (float) MotionGeometry.distance(eventToB.getX(), eventToB.getY(), getX(), getY());
    }

    public float timeDifferenceTo(MiuiMotionEventInfo eventToB) {
        if (eventToB == null) return 0.0f;
        // Absolute value, so the order does not matter. For example, times 1000 and 1016 give 16
        // either way, returned as a float.
        return Math.abs(eventToB.getTime() - getTime());
    }

    /**
     * Gives null whenever the environment is not ready, even if a native source exists.
     */
    public Object getMiuiMotionEvent() {
        if (EngineFacade.isSystemEnvironmentReady()) {
            return miuiMotionEvent.getMiuiMotionEvent();
        }

        return null;
    }

    public int getMotionAction() {
        return miuiMotionEvent.getMotionAction();
    }

    public float getOrientation() {
        return miuiMotionEvent.getOrientation();
    }

    public float getPressure() {
        return miuiMotionEvent.getPressure();
    }

    public float getTilt() {
        return miuiMotionEvent.getTilt();
    }

    public long getTime() {
        return miuiMotionEvent.getTime();
    }

    public float getX() {
        return miuiMotionEvent.getX();
    }

    public float getY() {
        return miuiMotionEvent.getY();
    }

    public boolean isHistoryPoint() {
        return miuiMotionEvent.isHistoryPoint();
    }

    @NonNull
    @Override
    public String toString() {
        float x = getX();
        float y = getY();
        long time = getTime();
        float pressure = getPressure();
        float tilt = getTilt();
        int motionAction = getMotionAction();
        boolean historicalPoint = isHistoryPoint();
        // Orientation is not included in the text.
        return "MiuiMotionEventInfo{" +
                "x=" + x +
                ", y=" + y +
                ", time=" + time +
                ", pressure=" + pressure +
                ", tilt=" + tilt +
                ", motionAction=" + motionAction +
                ", historyPoint=" + historicalPoint +
                '}';
    }
}
