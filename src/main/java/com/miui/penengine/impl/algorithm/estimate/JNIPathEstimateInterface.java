/*
 * Declares static native entry points to set up, run and destroy an estimation model, plus a flag
 * for library availability.
 */
package com.miui.penengine.impl.algorithm.estimate;

import android.content.res.AssetManager;

public class JNIPathEstimateInterface {

    public static native int init(AssetManager assetManager, String name, int option, boolean flag);

    public static native float[] runModel(float[] input, int length, int count);

    public static native int destroy();

    public static native boolean isEstimateSystemSoEnable();

    static {
        System.loadLibrary("estimate_interface");
    }
}
