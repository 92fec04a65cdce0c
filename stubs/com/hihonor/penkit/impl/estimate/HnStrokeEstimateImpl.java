// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.penkit.impl.estimate;

import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;

import java.util.List;

public class HnStrokeEstimateImpl {
    public boolean isFeatureEnable() {
        return false;
    }

    /** No engine here: no predicted points. */
    public int getEstimateEvent(HnRecycleQueueImpl queue, List<HnMotionEventInfo> estimate) {
        return -1;
    }

    public void setRefreshRate(float refreshRate) {
    }
}
