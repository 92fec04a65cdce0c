// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.core;

import android.content.Context;

import com.miui.penengine.facade.OneStrokeFacade;
import com.miui.penengine.facade.StylusPostureFacade;
import com.miui.penengine.facade.TouchFilmFacade;
import com.miui.penengine.feature.ColorPicker;
import com.miui.penengine.feature.PenEngineManager;
import com.miui.penengine.feature.StrokeEstimator;
import com.miui.penengine.feature.TextRecognizer;

public class EngineFacade {
    private static final EngineFacade INSTANCE = new EngineFacade();
    public static OneStrokeFacade sOneStrokeFacade;

    public static EngineFacade getInstance() {
        return INSTANCE;
    }

    public static boolean isSystemEnvironmentReady() {
        return false;
    }

    public static boolean isEnvironmentInitialized() {
        return false;
    }

    public static PenEngineManager getPenEngineManager() {
        return null;
    }

    public static TouchFilmFacade getTouchFilmFacade() {
        return null;
    }

    public static OneStrokeFacade getOneStrokeFacade() {
        return sOneStrokeFacade;
    }

    public static StrokeEstimator getStrokeEstimator() {
        return null;
    }

    public static TextRecognizer getTextRecognizer() {
        return null;
    }

    public boolean initEngine(Context context, int mode) {
        return false;
    }

    public boolean initFeature(Context context, int feature) {
        return false;
    }

    public void releaseFeature(int feature) {
    }

    public void setActive(boolean active) {
    }

    public void setTouchFilmActive(boolean active) {
    }

    public void setState(int state) {
    }

    public StylusPostureFacade getStylusPostureFacade() {
        return null;
    }

    public ColorPicker getColorPicker() {
        return null;
    }

    public int triggerColorPicking() {
        return -1;
    }
}
