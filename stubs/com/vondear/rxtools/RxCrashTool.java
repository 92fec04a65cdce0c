// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxCrashTool: records the folder crash logs go to (the stand-in writes none).
package com.vondear.rxtools;

import android.content.Context;

public class RxCrashTool {
    private static String crashDir;

    public static void init(Context context, String crashDirPath) {
        crashDir = crashDirPath;
    }
}
