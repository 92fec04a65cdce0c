// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.core;

import android.content.Context;

import com.miui.penengine.point.PointConverter;

public class EstimateEngine {
    public EstimateEngine(Context context) {
    }

    public void init(int option) {
    }

    public void addPoint(PointConverter point) {
    }

    /** No engine here: no predicted points. */
    public EstimateResult[] getResults() {
        return null;
    }
}
