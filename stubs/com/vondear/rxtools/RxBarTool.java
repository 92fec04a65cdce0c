// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxBarTool: status bar height.
package com.vondear.rxtools;

import android.content.Context;

public class RxBarTool {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
