/*
 * Static synchronized wrappers that pass handwriting text recognition on to the TextRecognizer
 * from EngineFacade. isFeatureEnable checks the system environment and then the recognizer.
 * recognizeText turns a MiuiInk into text, and destroyTextRecognize releases the recognizer. When
 * there is no recognizer, each method logs and does nothing, or returns false or null.
 */
package com.miui.penengine.ocr;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.feature.TextRecognizer;

/**
 * miui 笔手写文字识别
 */
public class MiuiRecognize {
    private final static String TAG = MiuiRecognize.class.getSimpleName();

    public synchronized static void destroyTextRecognize() {
        TextRecognizer tr = EngineFacade.getTextRecognizer();
        if (null != tr) {
            tr.destroy();
        } else {
            Log.e(TAG, "Destroy text recognize failed, sFacade is null!");
        }
    }

    public synchronized static boolean isFeatureEnable(Context context) {
        // Only this method checks the environment; recognizing and destroying go straight to the
        // recognizer lookup.
        if (!EngineFacade.isSystemEnvironmentReady()) {
            Log.e(TAG, "System environment init error");
            return false;
        }

        TextRecognizer tr = EngineFacade.getTextRecognizer();
        if (null != tr) {
            return tr.isFeatureEnable(context);
        }

        Log.e(TAG, "Get feature enable failed, sFacade is null!");
        return false;
    }

    public synchronized static String recognizeText(MiuiInk miuiInk) {
        TextRecognizer tr = EngineFacade.getTextRecognizer();
        if (null != tr) {
            return tr.recognizeText(miuiInk);
        }

        Log.e(TAG, "Recognize text failed, sFacade is null!");
        // A null result means there is no recognizer, as opposed to whatever text the recognizer
        // itself returns.
        return null;
    }
}
