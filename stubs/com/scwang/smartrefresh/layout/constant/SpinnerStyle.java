// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves with the pull. */
public enum SpinnerStyle {
    Translate
}
