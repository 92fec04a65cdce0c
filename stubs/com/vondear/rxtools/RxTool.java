// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxTool: init and the fast-click guard.
package com.vondear.rxtools;

import android.content.Context;
import android.os.SystemClock;

public class o000oOoO {
    private static Context context;
    private static long lastClickTime;

    /** init(context) */
    public static void OooO0O0(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** isFastClick(millisecond): true when called again within the interval. */
    public static boolean OooO0OO(int millisecond) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        lastClickTime = now;
        return last != 0 && now - last < millisecond;
    }
}
