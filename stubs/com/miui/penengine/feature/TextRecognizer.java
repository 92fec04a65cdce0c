// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.feature;

import android.content.Context;

import com.miui.penengine.ocr.MiuiInk;

public interface TextRecognizer {
    void destroy();

    boolean isFeatureEnable(Context context);

    String recognizeText(MiuiInk ink);
}
