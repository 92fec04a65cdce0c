// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import refresh.RefreshEvent;
import refreshlistener.RefreshListener;

/** Called when the user pulls the layout down to refresh. */
public interface OnRefreshListener extends RefreshListener {
    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(RefreshEvent refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
