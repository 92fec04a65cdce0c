// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxLogTool: error logging.
package com.vondear.rxtools;

import android.util.Log;

public class RxLogTool {
    public static void e(Throwable e, String msg) {
        Log.e("RxLogTool", msg, e);
    }
}
