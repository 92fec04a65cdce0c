/*
 * Static wrapper that connects touch-film input to the pen engine. init passes 4 to initEngine,
 * gives the caller's listener to the TouchFilmFacade and then flags touch film as active. After
 * that, key events are forwarded to the facade, and onDestroy tears it down and updates the engine
 * state. All methods are synchronized on the class.
 */
package com.miui.penengine.touchfilm;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.facade.TouchFilmFacade;

public class MiuiTouchFilmUtils {
    private static final String TAG = MiuiTouchFilmUtils.class.getSimpleName();
    public static final int UNKNOWN_SETTINGS_FUNCTION = 0;
    public static final int SWITCH_BETWEEN_BRUSH_AND_ERASER = 1;
    public static final int SWITCH_TO_PREVIOUS_BRUSH = 2;
    public static final int SHOW_COLOR_WHEEL = 3;
    public static final int SHOW_BRUSH_SETTINGS = 4;
    public static final int STYLUS_SLIDE_UP = 5;
    public static final int STYLUS_SLIDE_DOWN = 6;

    /**
     * Callback that init passes on to the facade; it receives an int function code and a flag for
     * showing or hiding the brush preview.
     */
    public interface TouchFilmListener {
        void onTouchFilmTriggered(int triggerFunction);

        void onBrushPreviewChanged(boolean show);
    }

    /**
     * Returns false when engine init fails or no facade exists. The facade is still looked up
     * after a failed init, and a successful initEngine is not undone when the facade is missing.
     * The active flag is set only after facade init.
     */
    public static synchronized boolean init(Context context, TouchFilmListener listener) {
        EngineFacade engineFacade = EngineFacade.getInstance();
        boolean initResult = engineFacade.initEngine(context, 4);
        TouchFilmFacade sFacade = EngineFacade.getTouchFilmFacade();
        if (sFacade == null || !initResult) {
            Log.e(TAG, "Init error, sFacade is null!");
            return false;
        }
        sFacade.init(context, listener);
        engineFacade.setTouchFilmActive(true);
        return true;
    }

    /**
     * Returns false both for unhandled keys and when no facade exists, so a false result does not
     * show which case occurred.
     */
    public static synchronized boolean onDispatchKeyEvent(KeyEvent event) {
        TouchFilmFacade sFacade = EngineFacade.getTouchFilmFacade();
        if (sFacade != null) {
            return sFacade.dispatchKeyEvent(event);
        }
        Log.e(TAG, "Handle key event error, sFacade is null!");
        return false;
    }

    /**
     * setState(4) runs even when no facade exists, so the state call happens whether or not any
     * teardown took place.
     */
    public static synchronized void onDestroy() {
        EngineFacade engineFacade = EngineFacade.getInstance();
        TouchFilmFacade sFacade = EngineFacade.getTouchFilmFacade();
        if (sFacade != null) {
            sFacade.destroy();
            engineFacade.setTouchFilmActive(false);
        } else {
            Log.e(TAG, "Destroy error, sFacade is null!");
        }
        engineFacade.setState(4);
    }
}
