// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
// The obfuscated util.DensityUtil: OooO0O0 is dp2px.
package com.scwang.smartrefresh.layout.OooO0o0;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class OooOOO0 {
    public static int OooO0O0(float dpValue) {
        return DensityUtil.dp2px(dpValue);
    }
}
