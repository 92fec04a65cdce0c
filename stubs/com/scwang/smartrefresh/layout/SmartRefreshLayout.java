// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by the registry.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import stubsupport.StyledAttrs;

/**
 * Pull-to-refresh around one content view: pulling down past the threshold where the content can't
 * scroll further up refreshes, pulling up where it can't scroll further down loads more (unless there
 * is no more data). The listeners are called; finishRefresh / finishLoadMore end the states.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int threshold = DensityUtil.dp2px(60);
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private boolean headerTranslationContent = true;
    private int[] primaryColorIds;
    private RefreshHeader header;
    private RefreshFooter footer;
    private float downY;
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        StyledAttrs a = StyledAttrs.obtain(context, attrs, "srlEnableRefresh", "srlEnableLoadMore");
        enableRefresh = a.bool(0, enableRefresh);
        enableLoadMore = a.bool(1, enableLoadMore);
        a.recycle();
        if (headerCreater != null) header = headerCreater.createRefreshHeader(context, this);
        if (footerCreater != null) footer = footerCreater.createRefreshFooter(context, this);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        primaryColorIds = primaryColorId;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        headerTranslationContent = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Shows the refresh and calls the refresh listener (after the layout settles, as the library does). */
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) return false;
        refreshing = true;
        handler.post(this::notifyRefresh);
        return true;
    }

    private void notifyRefresh() {
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    /** No more data: loading more stops being offered. */
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        loading = false;
        return this;
    }

    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        return setNoMoreData(finished);
    }

    public boolean isLoadmoreFinished() {
        return noMoreData;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                float dy = ev.getY() - downY;
                if (content == null || refreshing || loading) break;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
        }
        return dragDirection != 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDirection == 0) return super.onTouchEvent(ev);
        View content = content();
        float offset = (ev.getY() - downY) / 2f;
        offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null && (dragDirection < 0 || headerTranslationContent)) content.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                boolean pulledFar = Math.abs(offset) >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pulledFar && dragDirection > 0) {
                    refreshing = true;
                    notifyRefresh();
                } else if (pulledFar) {
                    loading = true;
                    if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
                }
                dragDirection = 0;
                break;
        }
        return true;
    }
}
