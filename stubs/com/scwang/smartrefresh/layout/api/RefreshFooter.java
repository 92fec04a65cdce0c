// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.layout.api;

/** A view shown below the content while loading more. */
public interface RefreshFooter {
}
