// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves with the pull. */
public enum SpinnerStyle {
    Translate
}
