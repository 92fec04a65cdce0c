// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.log;

import android.util.Log;

public class EstimateLogger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
