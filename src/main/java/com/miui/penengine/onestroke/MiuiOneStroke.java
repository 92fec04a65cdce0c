/*
 * Static entry points for one-stroke shape recognition that forward touch events, a stop time,
 * path queries and teardown to the OneStrokeFacade held by EngineFacade. Every method is
 * synchronized on the class, so calls from different threads run one at a time. Each method
 * tolerates a missing facade by doing nothing or by returning a fallback value.
 */
package com.miui.penengine.onestroke;

import android.content.Context;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.facade.OneStrokeFacade;

public class MiuiOneStroke {
    private static final String TAG = MiuiOneStroke.class.getSimpleName();

    /**
     * Returns true only when the environment is initialized, a facade exists, and the facade
     * reports both support and availability for the context; isAvailable is not called when
     * isSupported is false.
     */
    public static synchronized boolean isFeatureEnable(Context context) {
        if (!EngineFacade.isEnvironmentInitialized()) {
            Log.e(TAG, "System environment init error");
            return false;
        }
        // Reads the facade field directly instead of going through the getter
        OneStrokeFacade sFacade = EngineFacade.sOneStrokeFacade;
        if (sFacade != null) {
            boolean isSupported = sFacade.isSupported() ? sFacade.isAvailable(context) : false;
            return isSupported;
        } else {
            Log.e(TAG, "MiuiOneStroke, isFeatureEnable error, sFacade is null!");
            return false;
        }
    }

    /**
     * With no facade this call is silently ignored, and the value is passed on without any range
     * check.
     */
    public static synchronized void setStopTime(int stopTime) {
        OneStrokeFacade sFacade = EngineFacade.getOneStrokeFacade();
        if (sFacade != null) {
            sFacade.setStopTime(stopTime);
        }
    }

    /**
     * Returns null when no facade exists, so callers must handle a null path.
     */
    public static synchronized Path getPath() {
        OneStrokeFacade sFacade = EngineFacade.getOneStrokeFacade();
        if (sFacade != null) {
            return sFacade.getPath();
        }
        return null;
    }

    public static synchronized void processTouchEvent(MotionEvent ev) {
        OneStrokeFacade sFacade = EngineFacade.getOneStrokeFacade();
        if (sFacade != null) {
            sFacade.processTouchEvent(ev);
        }
    }

    /**
     * Returns the facade's result, or -1 as the failure value when no facade exists.
     */
    public static synchronized int destroyShapeRecognize() {
        OneStrokeFacade sFacade = EngineFacade.getOneStrokeFacade();
        if (sFacade != null) {
            return sFacade.destroyShapeRecognize();
        }
        Log.e(TAG, "MiuiOneStroke, destroyShapeRecognize error, sFacade is null!");
        return -1;
    }
}
