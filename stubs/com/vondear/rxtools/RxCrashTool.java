// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxCrashTool: records the folder crash logs go to (the stand-in writes none).
package com.vondear.rxtools;

import android.content.Context;

public class OooO0o {
    private static String crashDir;

    /** init(context, crashDirPath) */
    public static void OooOO0O(Context context, String crashDirPath) {
        crashDir = crashDirPath;
    }
}
