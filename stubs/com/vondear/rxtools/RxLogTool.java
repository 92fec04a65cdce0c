// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxLogTool: error logging.
package com.vondear.rxtools;

import android.util.Log;

public class OooOo00 {
    /** e(throwable, message) */
    public static void OooO00o(Throwable e, String msg) {
        Log.e("RxLogTool", msg, e);
    }
}
