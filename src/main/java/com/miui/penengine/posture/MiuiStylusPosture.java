/*
 * Static wrapper that starts and stops the stylus posture feature through the EngineFacade
 * singleton. It also forwards generic motion events, degree queries and preview brush changes to
 * the StylusPostureFacade. Calls made while no facade is available log an error and fall back to
 * false, 0 or doing nothing. All methods synchronize on the class, so they never overlap.
 */
package com.miui.penengine.posture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.facade.BrushStyle;
import com.miui.penengine.facade.StylusPostureFacade;

public class MiuiStylusPosture {
    private static final String TAG = MiuiStylusPosture.class.getSimpleName();

    /**
     * Passes 1 to initEngine and sets the engine active only when that succeeds, so a failed init
     * leaves the active flag untouched.
     */
    public static synchronized boolean init(Context context) {
        EngineFacade engineFacade = EngineFacade.getInstance();
        boolean initResult = engineFacade.initEngine(context, 1);
        if (initResult) {
            engineFacade.setActive(true);
        } else {
            Log.e(TAG, "Init stylus posture failed");
        }
        return initResult;
    }

    /**
     * Deactivates the engine and then passes 1 to setState; both calls run even if init never
     * succeeded.
     */
    public static synchronized void destroy() {
        EngineFacade engineFacade = EngineFacade.getInstance();
        engineFacade.setActive(false);
        engineFacade.setState(1);
    }

    /**
     * Returns false both when the facade does not consume the event and when no facade exists.
     */
    public static synchronized boolean genericMotionEvent(MotionEvent event) {
        StylusPostureFacade sFacade = EngineFacade.getInstance().getStylusPostureFacade();
        if (sFacade != null) {
            return sFacade.handleGenericMotionEvent(event);
        }
        Log.e(TAG, "Generic motion event failed, sFacade is null!");
        return false;
    }

    /**
     * The fallback of 0 when no facade exists cannot be told apart from a real reading of 0.
     */
    public static synchronized int getDegree() {
        StylusPostureFacade sFacade = EngineFacade.getInstance().getStylusPostureFacade();
        if (sFacade != null) {
            return sFacade.getDegree();
        }
        Log.e(TAG, "Get degree failed, sFacade is null!");
        return 0;
    }

    public static synchronized void setPreviewBrush(BrushStyle brush) {
        StylusPostureFacade sFacade = EngineFacade.getInstance().getStylusPostureFacade();
        if (sFacade != null) {
            sFacade.setPreviewBrush(brush);
        } else {
            Log.e(TAG, "Set preview brush failed, sFacade is null!");
        }
    }
}
