// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.feature;

import android.content.Context;

import com.miui.penengine.estimate.MiuiMotionEventInfo;

import java.util.List;

public interface StrokeEstimator {
    int getEstimateEvent(List<MiuiMotionEventInfo> raw, List<MiuiMotionEventInfo> predicted);

    boolean isFeatureEnable();

    void init(Context context);

    void setRefreshRate(float refreshRate);
}
