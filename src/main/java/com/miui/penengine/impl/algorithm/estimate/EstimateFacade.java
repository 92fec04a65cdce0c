/*
 * Runs pen-point estimation through one shared engine. Callers get the lazily built singleton and
 * call init once with a Context to create the engine. They then call checkEnabled, which turns
 * estimation on only when the device check and the native library flag both pass. estimate turns
 * input events into engine points and copies the engine's results back as events. Scale and
 * refresh rate are plain stored settings.
 */
package com.miui.penengine.impl.algorithm.estimate;

import android.content.Context;
import android.os.Build;

import com.miui.penengine.core.DeviceSupportChecker;
import com.miui.penengine.core.EstimateEngine;
import com.miui.penengine.core.EstimateResult;
import com.miui.penengine.point.PointConverter;
import com.miui.penengine.log.EstimateLogger;
import com.miui.penengine.estimate.MiuiMotionEventInfo;

import java.util.Iterator;
import java.util.List;

public class EstimateFacade {
    public static final String TAG;
    public static final boolean DEBUG_ENABLED = true;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    public static volatile EstimateFacade instance;
    public EstimateEngine engine;
    public float refreshRate = 120.0F;
    public float scale = 1.0F;
    public boolean initialized = false;
    /**
     * Stays false until checkEnabled succeeds, so estimate returns -4 after init alone.
     */
    public boolean enabled = false;

    static {
        TAG = "EstimateFacade";
    }

    public float getScale() {
        return this.scale;
    }

    public float getRefreshRate() {
        return this.refreshRate;
    }

    // Returns 0 on success, -1 if not initialized, -2 on bad input, -3 if the engine gave no output, -4 if unsupported.
    public int estimate(List<MiuiMotionEventInfo> input, List<MiuiMotionEventInfo> output) {
        // Initialization is tested first, so a facade that is neither initialized nor enabled
        // reports -1.
        if (!this.initialized) {
            return -1;
        } else if (!this.enabled) {
            return -4;
        } else if (input != null && !input.isEmpty() && output != null) {
            Iterator<MiuiMotionEventInfo> iterator = input.iterator();

            while (iterator.hasNext()) {
                PointConverter point = PointConverter.fromMotionEvent(iterator.next());
                if (point != null) {
                    this.engine.addPoint(point);
                }
            }

            EstimateResult[] results = this.engine.getResults();
            if (results == null) {
                EstimateLogger.error(TAG, "Output error.");
                return -3;
            } else {
                // Cleared only after results exist, so a -3 call leaves the earlier contents in
                // place; an empty results array yields an empty list and 0.
                output.clear();
                int count = results.length;

                for (int index = 0; index < count; ++index) {
                    EstimateResult result = results[index];
                    EstimateLogger.debug(TAG, result.toString());
                    output.add(new MiuiMotionEventInfo(result.getX(), result.getY(), result.getEventTime()));
                }

                return 0;
            }
        } else {
            EstimateLogger.error(TAG, "Input error.");
            return -2;
        }
    }

    public void setRefreshRate(float refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void init(Context context) {
        // A repeat call only logs and keeps the first engine; the new Context is ignored.
        if (this.initialized) {
            EstimateLogger.warn(TAG, "Init repeat");
        } else {
            this.engine = new EstimateEngine(context);
            this.engine.init(37);
            this.initialized = true;
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static EstimateFacade getInstance() {
        if (instance == null) {
            synchronized (EstimateFacade.class) {
                if (instance == null) {
                    instance = new EstimateFacade();
                }
            }
        }

        return instance;
    }

    public boolean checkEnabled() {
        boolean estimateSystemSoEnable = JNIPathEstimateInterface.isEstimateSystemSoEnable();
        // Both checks must pass; estimate consults the stored flag, and this method also returns
        // it.
        this.enabled = DeviceSupportChecker.isSupported(Build.DEVICE) && estimateSystemSoEnable;
        EstimateLogger.error(TAG, "Now enable is " + this.enabled);
        return this.enabled;
    }
}
