/*
 * Shows a paged grid of courses and fetches either the learned list (courseType 0) or the
 * collected list (any other value) through a NetPresenter that reports back to this fragment's
 * onSuccess and onError. A refresh resets the page to 1, and load-more requests the current page.
 * Only a successful response for one of two param codes changes the list: page 1 replaces the
 * items, later pages append, and the page number then advances. The column count depends on device
 * type and screen mode. The spacing decoration and the adapter's column setting are rebuilt with
 * it on setup and on each configuration change.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.course.CourseAllCollectedAdapter;
import net.evretro.hsjpro.model.course.result.CourseLearnedResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.course.CourseCollectedListParam;
import net.evretro.hsjpro.net.param.course.CourseLearnedListParam;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import codec.StringDecoder;

import helpers.ScreenModeHelper;
import device.OrientationChecker;

import callback.RequestCallback;

public class AllCollectedCourseFragment extends BaseFragment implements RequestCallback<CourseLearnedResult> {

    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh, and goes up only after a
     * successful response with an accepted param code, so a failed request leaves it unchanged for
     * a retry.
     */
    public int page = 1;
    public int pageSize = 20;
    public EmptyRecyclerView recyclerView;
    public CourseAllCollectedAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public NetPresenter presenter;
    public int courseType = 0;

    public int spanCount = 2;
    public NoDataAndErrorDataView noDataView;
    public CourseCollectedItemSpaceDecoration spaceDecoration;

    /**
     * newInstance stores courseType in the arguments under an encoded key, and onLazyLoad reads it
     * back with the same decode call, so the two keys must stay identical.
     */
    public static AllCollectedCourseFragment newInstance(int courseType) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode("HAoaFQ=="), courseType);
        AllCollectedCourseFragment fragment = new AllCollectedCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                // Load-more is turned on again here because onSuccess turns it off after an empty
                // page.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                requestData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                requestData();
            }
        });

        // Retry requests the same page again, since a failure does not advance page.
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
               requestData();
            }
        });
    }
    @Override
    public void onThemeChanged(Resources.Theme theme, int themeId) {

    }


    @Override
    public void onLazyLoad() {
        if (getArguments() != null) {
            courseType = getArguments().getInt(StringDecoder.decode("HAoaFQ=="));
        }
        // courseType must be read before autoRefresh, because the refresh listener calls
        // requestData with page 1, which checks courseType.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View rootView) {
        presenter = new NetPresenter(this);
        recyclerView = rootView.findViewById(R.id.recylerview);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        noDataView = rootView.findViewById(R.id.view_no_data);

        adapter = new CourseAllCollectedAdapter(getActivity());
        // These starting columns are 2 on phones, 3 on pads and 4 on landscape pads, but
        // updateSpanCount below replaces them with its own rules.
        if (OrientationChecker.isPad()) {
            spanCount = 3;
            if (ScreenModeHelper.isLandscape()) {
                spanCount = 4;
            }
        }
        adapter.setColumns(spanCount);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        spaceDecoration = new CourseCollectedItemSpaceDecoration(spanCount);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.setEmptyView(noDataView);
        // Example: on a pad without split-screen support, the 3 or 4 columns set above drop back
        // to 2. On a pad, the decoration added just above is also replaced here.
        updateSpanCount();
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        updateSpanCount();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_has_used_collected_course, container, false);
    }

    public final void updateSpanCount() {
        spanCount = 2;
        if (OrientationChecker.isPad()) {
            boolean isFolded = ScreenModeHelper.isFoldedScreen();
            if (ScreenModeHelper.isSplitScreenSupported()) {
                spanCount = (isFolded || ScreenModeHelper.isInMultiWindow(getActivity())) ? 3 : 4;
            }
            // The old decoration is removed before a new one is added, so offsets do not pile up
            // on each configuration change. On phones the decoration from initView is kept as it
            // is.
            if (spaceDecoration != null) {
                recyclerView.removeItemDecoration(spaceDecoration);
            }
            spaceDecoration = new CourseCollectedItemSpaceDecoration(spanCount);
            recyclerView.addItemDecoration(spaceDecoration);
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
        adapter.setColumns(spanCount);
        // Rebinding every item lets views already on screen pick up the new column count.
        adapter.notifyDataSetChanged();
    }

    public final void requestData() {
        if (courseType == 0) {
            CourseLearnedListParam param = new CourseLearnedListParam(page);
            presenter.request(param);
        } else {
            CourseCollectedListParam param = new CourseCollectedListParam(page);
            presenter.request(param);
        }
    }

    @Override
    public void onSuccess(IParam param, CourseLearnedResult result) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Responses with any other param code only stop the refresh and load-more indicators.
        if (114002 == param.code() || 114003 == param.code()) {
            // An empty or null page means no more data, so load-more is switched off until the
            // next refresh.
            if (result.getData() == null || result.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            }
            // The adapter is attached on the first successful first page, and setCourses replaces
            // any earlier items.
            if (page == 1) {
                adapter.setCourses(result.getData());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addCourses(result.getData());
            }
            // page still advances after an empty page, but load-more is off by then, so the next
            // request comes only after a refresh resets it.
            page++;
        }
    }


    @Override
    public void onError(IParam param, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // On a first-page failure the adapter is attached, if it isn't already, and the error view
        // is shown. A load-more failure keeps the items already loaded.
        if (page == 1 && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        if (page == 1) {
            recyclerView.setError();
        }
        if (114002 == param.code() || 114003 == param.code()) {
            // If the exception has no message, the format gets an empty reason string.
            ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : ""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still running through the presenter.
        presenter.cancel();
    }

    public class CourseCollectedItemSpaceDecoration extends RecyclerView.ItemDecoration {

        public int columnCount = 2;
        /**
         * Spacing is 8dp on pads and 6dp otherwise, converted to pixels once when the decoration
         * is built, and each offset uses double this value.
         */
        public int spaceSize = DensityUtil.dpToPx(OrientationChecker.isPad() ? 8 : 6);

        public CourseCollectedItemSpaceDecoration(int columnCount) {
            this.columnCount = columnCount;
        }

        // Items in the first column also get left spacing; every item gets right spacing.
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Example: with 3 columns, positions 0, 3 and 6 get a left offset. A view with no
            // adapter position (-1) gives -1 % 3 = -1, so it gets no left offset.
            if (position % columnCount == 0) {
                outRect.left = spaceSize * 2;
            } else {
                outRect.left = 0;
            }
            outRect.right = spaceSize * 2;
        }
    }
}
