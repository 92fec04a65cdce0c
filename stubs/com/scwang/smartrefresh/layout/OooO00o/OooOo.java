// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
// The obfuscated name of api.RefreshLayout.
package com.scwang.smartrefresh.layout.OooO00o;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OooOo extends RefreshLayout {
}
