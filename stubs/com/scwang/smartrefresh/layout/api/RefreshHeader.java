// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while refreshing. */
public interface RefreshHeader {
}
