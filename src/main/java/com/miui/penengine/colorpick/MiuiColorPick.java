/*
 * Static synchronized wrappers around the color picker held by the EngineFacade singleton,
 * registered there under feature id 2. The expected order is init, registerColorListener,
 * triggerColorPicking, then destroy. Registering or destroying without a picker logs an error and
 * does nothing.
 */
package com.miui.penengine.colorpick;

import android.content.Context;
import android.graphics.ColorSpace;
import android.util.Log;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.feature.ColorPicker;

public class MiuiColorPick {
    private static final String TAG = MiuiColorPick.class.getSimpleName();

    public interface ColorListener {
        void onChange(ColorSpace colorSpace, int rgb);
    }

    public synchronized static void destroy() {
        EngineFacade eF = EngineFacade.getInstance();
        ColorPicker cp = eF.getColorPicker();
        if (null != cp) {
            cp.destroy();
            // Feature id 2 is released only after the picker is destroyed, and it must match the
            // id passed to initFeature in init.
            eF.releaseFeature(2);
        } else {
            Log.e(TAG, "Destroy color picker failed, sFacade is null!");
        }
    }

    public synchronized static boolean init(Context context) {
        boolean ret = EngineFacade.getInstance().initFeature(context, 2);
        if (!ret) {
            Log.e(TAG, "Init color picker failed");
        }
        return ret;
    }

    public synchronized static void registerColorListener(ColorListener listener) {
        ColorPicker cp = EngineFacade.getInstance().getColorPicker();
        if (null != cp) {
            cp.registerColorListener(listener);
        } else {
            Log.e(TAG, "Register color listener failed, sFacade is null!");
        }
    }

    public synchronized static boolean triggerColorPicking() {
        int ret = EngineFacade.getInstance().triggerColorPicking();
        // The facade reports success as 0, so any other code becomes false.
        if (0 != ret) {
            Log.e(TAG, "Trigger color picking failed");
            return false;
        }
        return true;
    }
}
