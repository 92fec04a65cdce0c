// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, with the obfuscated names the app imports), not served by the registry.
// The obfuscated OnLoadMoreListener: OooO0Oo is onLoadMore.
package com.scwang.smartrefresh.layout.OooO0Oo;

import com.scwang.smartrefresh.layout.OooO00o.OooOo;

import refresh.RefreshEvent;
import refreshlistener.LoadMoreListener;

public interface OooO0O0_2 extends LoadMoreListener {
    void OooO0Oo(OooOo refreshLayout);

    @Override
    default void onLoadMore(RefreshEvent refreshLayout) {
        OooO0Oo((OooOo) refreshLayout);
    }
}
