// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxTool: init and the fast-click guard.
package com.vondear.rxtools;

import android.content.Context;
import android.os.SystemClock;

public class RxTool {
    private static Context context;
    private static long lastClickTime;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** True when called again within the interval. */
    public static boolean isFastClick(int millisecond) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        lastClickTime = now;
        return last != 0 && now - last < millisecond;
    }
}
