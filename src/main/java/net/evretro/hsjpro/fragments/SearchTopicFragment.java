/*
 * Shows a paged topic search list with pull-to-refresh and load-more. refresh restarts at page 1
 * and the initial cursor, while loadMore continues from where the list stopped. Both are guarded
 * by the loading flag and go through loadPage, which sends a TopicListParam via the presenter. The
 * answer comes back to onSuccess or onError, which clear loading and stop the refresh animations.
 * onSuccess replaces or appends data, stores the server's pageIndex as the next cursor, and
 * manages a footer placeholder. setKeyword only marks the list stale; refreshWhenVisible does the
 * reload once the view exists.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.SearchActivity;
import net.evretro.hsjpro.adapter.ListAdapter;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.topic.TopicListParam;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import codec.StringDecoder;

import session.UserSession;

import callback.RequestCallback;

public class SearchTopicFragment extends Fragment implements RequestCallback<TopicBean> {
    public EmptyRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public NoDataAndErrorDataView noDataView;
    public NetContract$Presenter presenter;
    public ListAdapter listAdapter;
    /**
     * The next 1-based page to request. It is incremented only after a non-empty success.
     */
    public int page = 1;
    public int pageSize;
    public String keyword;
    /**
     * The cursor sent with each request. onSuccess replaces it with the server's pageIndex, and
     * refresh restores this initial value.
     */
    public String pageIndex = StringDecoder.decode("RUI=");
    /**
     * Blocks overlapping requests. Both callbacks clear it, and refreshWhenVisible resets it.
     */
    public boolean loading = false;
    public boolean viewCreated = false;
    /**
     * Starts as true so the first call to refreshWhenVisible loads data.
     */
    public boolean needRefresh = true;
    public int type = 0;

    // Placeholder item appended to the end of a list that does not fill the screen
    public TopicBean.DataBean footerItem = new TopicBean.DataBean();

    public static SearchTopicFragment newInstance(int type) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle bundle = new Bundle();
        // This key is read back in onCreateView of this class and of SearchContentFragment.
        bundle.putInt(StringDecoder.decode("GxYLAhEHNQkADQ=="), type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onLoadMore(RefreshLayout event) {
        loadMore();
    }

    private void onRefresh(RefreshLayout event) {
        refresh();
    }

    @Override
    public void onError(IParam param, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        // Only code 43 sets a custom tip, using the server message or a built-in default when that
        // message is empty. Every other code goes straight to setError.
        switch (e.getCode()) {
            case 43:
                noDataView.setNoDataTips(TextUtils.isEmpty(e.getMessage()) ? StringDecoder.decode("jfnKmM/ShNTBgMfPn87u") : e.getMessage());
                noDataView.showErrorTips(true);
                break;
        }
        recyclerView.setError();
    }

    @Override
    public void onSuccess(IParam param, TopicBean o) {
        loading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        pageIndex = String.valueOf(o.getPageIndex());
        List<TopicBean.DataBean> listDat = listAdapter.getData();
        if (listDat != null) {
            // The footer from the previous page is removed first so it never ends up in the middle
            // of the list or appears twice. It is recognised by id -2, which is set in
            // onCreateView.
            if (listDat.size() > 0 && footerItem.getId() == listDat.get(listDat.size() - 1).getId()) {
                listDat.remove(listDat.size() - 1);
            }
        }

        // An empty page ends paging without incrementing page.
        if (o.getData() == null || o.getData().size() == 0) {
            refreshLayout.setNoMoreData(true);
            listAdapter.notifyDataSetChanged();
            return;
        }
        if (page == 1)
            listAdapter.setData(o.getData());
        else
            listAdapter.addData(o.getData());

        listDat = listAdapter.getData();
        // The footer is added only when load-more has not finished and the list holds between 1
        // and pageSize rows. With pageSize 6, a first page of 6 rows gets a footer and one of 7
        // rows does not.
        if (listDat != null && !refreshLayout.isLoadmoreFinished() && listDat.size() > 0 && listDat.size() <= pageSize) {
            listDat.add(footerItem);
        }

        listAdapter.notifyDataSetChanged();
        page++;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_work, null);
        if (getArguments() != null) {
            type = getArguments().getInt(StringDecoder.decode("GxYLAhEHNQkADQ=="));
        }

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        noDataView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recylerview);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        presenter = new NetPresenter(this);
        listAdapter = new ListAdapter(getActivity(), type);
        if (getActivity() instanceof SearchActivity) {
            listAdapter.setFaceVerified(((SearchActivity) getActivity()).isFaceVerified());
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.setEmptyView(noDataView);
        // Number of 80dp rows that fit below the top bar, capped at 20, minus one
        int devideH = UserSession.screenHeight - ResourceStrings.getDimen(R.dimen.top_bar_height);
        int w = DensityUtil.dp2px(80.0F);
        // Example: a screen height of 1920 minus a top bar of 150 leaves 1770; at 80dp = 240px
        // that gives 1770 / 240 = 7, min(7, 20) = 7, and pageSize becomes 6.
        pageSize = Math.min(devideH / w, 20);
        pageSize = pageSize - 1;

        footerItem.setId(-2);
        bindListeners();
        viewCreated = true;

        // Type 1 loads at once; otherwise the first load waits for refreshWhenVisible.
        if (type == 1)
            refresh();
        return view;
    }

    private void retry() {
        refresh();
    }

    /**
     * Needs refreshLayout and noDataView to be assigned, so it runs only from onCreateView.
     */
    public final void bindListeners() {
        refreshLayout.setOnLoadMoreListener(event -> onLoadMore(event));
        refreshLayout.setOnRefreshListener(event -> onRefresh(event));
        noDataView.setRetryHandler(() -> retry());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        needRefresh = true;
    }

    /**
     * Only the rows are cleared; page and pageIndex keep their values until the next refresh.
     */
    public void clearList() {
        if (listAdapter != null) {
            listAdapter.setData(null);
            listAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<TopicBean.DataBean> getItems() {
        if (listAdapter != null)
            return listAdapter.getDataList();

        return null;
    }

    public final void loadMore() {
        if (loading)
            return;
        loading = true;
        loadPage();
    }

    public final void loadPage() {
        TopicListParam param = new TopicListParam(page, keyword, pageIndex);
        presenter.request(param);
    }

    public void refresh() {
        if (loading) return;
        loading = true;
        page = 1;
        pageIndex = StringDecoder.decode("RUI=");
        // Re-enables load-more after a previous empty page called setNoMoreData.
        refreshLayout.setLoadmoreFinished(false);
        recyclerView.reset();
        loadPage();

    }

    public void refreshWhenVisible() {
        // Running animations are stopped and loading is cleared so an unfinished request cannot
        // block the reload. autoRefresh fires the refresh listener from bindListeners, which calls
        // refresh.
        if (needRefresh && viewCreated) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loading = false;
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the presenter to cancel its outstanding request as the fragment is destroyed.
        presenter.cancel();
    }
}
