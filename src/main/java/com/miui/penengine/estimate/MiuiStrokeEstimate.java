/*
 * Static synchronized wrappers for stroke prediction using the StrokeEstimator from EngineFacade.
 * Callers check isFeatureEnable first, because that call also initializes the estimator. They can
 * then set the display refresh rate and ask for estimated points. When there is no estimator, each
 * method logs and returns a fallback.
 */
package com.miui.penengine.estimate;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.feature.StrokeEstimator;

import java.util.List;

public class MiuiStrokeEstimate {
    private static final String TAG = MiuiStrokeEstimate.class.getSimpleName();

    public synchronized static int getEstimateEvent(List<MiuiMotionEventInfo> rawMotionEvents,
                                                    List<MiuiMotionEventInfo> predictedMotionEvent) {
        StrokeEstimator se = EngineFacade.getStrokeEstimator();
        if (null != se) {
            return se.getEstimateEvent(rawMotionEvents, predictedMotionEvent);
        }

        Log.e(TAG, "MiuiStrokeEstimate, getEstimateEvent error, sFacade is null!");
        return -1;
    }

    public synchronized static boolean isFeatureEnable(Context context) {
        StrokeEstimator se = EngineFacade.getStrokeEstimator();
        if (null != se) {
            boolean featureEnabled = se.isFeatureEnable();
            // init runs only when the feature is enabled, so a false result leaves the estimator
            // uninitialized.
            if (featureEnabled) {
                se.init(context);
            }
            return featureEnabled;
        }

        Log.e(TAG, "MiuiStrokeEstimate, isFeatureEnable error, sFacade is null!");
        return false;
    }

    public synchronized static void setRefreshRate(float refreshRate) {
        StrokeEstimator se = EngineFacade.getStrokeEstimator();
        if (null != se) {
            se.setRefreshRate(refreshRate);
        } else {
            Log.e(TAG, "MiuiStrokeEstimate, setRefreshRate error, sFacade is null!");
        }
    }
}
