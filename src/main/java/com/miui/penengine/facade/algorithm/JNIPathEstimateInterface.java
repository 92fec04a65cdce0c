/*
 * Native entry points for path estimation. The estimate_interface library is loaded once, when the
 * class is first initialized.
 */
package com.miui.penengine.facade.algorithm;

import android.content.res.AssetManager;

public class JNIPathEstimateInterface {
    static {
        System.loadLibrary("estimate_interface");
    }
    public static native int init(AssetManager assetManager, String modelPath, int eType, boolean isTp);
    public static native int destroy();
    public static native boolean isEstimateSystemSoEnable();
    public static native float[] runModel(float[] inputArr, int inNum, int predictNum);
}
