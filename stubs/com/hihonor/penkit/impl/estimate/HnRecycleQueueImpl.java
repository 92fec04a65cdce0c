// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.penkit.impl.estimate;

import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;

import java.util.ArrayList;
import java.util.List;

public class HnRecycleQueueImpl {
    private final List<HnMotionEventInfo> points = new ArrayList<>();

    public int fill(List<HnMotionEventInfo> history) {
        points.clear();
        points.addAll(history);
        return points.isEmpty() ? -1 : 0;
    }

    public void clear() {
        points.clear();
    }
}
