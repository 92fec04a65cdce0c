// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxBarTool: status bar height.
package com.vondear.rxtools;

import android.content.Context;

public class OooO0OO {
    /** getStatusBarHeight */
    public static int OooO00o(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
