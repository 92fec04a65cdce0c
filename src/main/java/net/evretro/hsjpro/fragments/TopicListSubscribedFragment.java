/*
 * Shows the logged-in user's subscribed topics as one paged list, with pull-to-refresh, load-more
 * and a retry action on the empty view. Requests go through the presenter with the user id and a
 * page number. onSuccess reads the page number of the request it answers to decide between
 * replacing and appending rows, and to set the next page. A loading flag keeps load-more and
 * refresh from overlapping, and a TopicUpdateEvent either updates a shown topic's level in place
 * or reloads from page 1.
 */
package net.evretro.hsjpro.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.TopicListNewActivity;
import net.evretro.hsjpro.adapter.TopicListSubscribedAdapter;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.topic.MyTopicListParam;
import net.evretro.hsjpro.views.decoration.TopicListDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import listeners.TopicActionListener;

import org.greenrobot.eventbus.Subscribe;

import callback.RequestCallback;

import events.TopicUpdateEvent;

import UiUtils.DensityUtil;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 已订阅的专题列表
 */
public class TopicListSubscribedFragment extends BaseFragment implements RequestCallback<TopicBean>, TopicActionListener {

    public EmptyRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public TopicListSubscribedAdapter adapter;
    public NetContract$Presenter presenter;
    public int page = 1;
    public boolean loading = false;
    public TopicListDecoration decoration;
    public NoDataAndErrorDataView emptyDataView;
    public TopicActionListener addOrRemoveListener;

    /**
     * Stores the type id under the same key that initData reads.
     */
    public static TopicListSubscribedFragment newInstance(int topicId) {
        TopicListSubscribedFragment fragment = new TopicListSubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("GxsFByYWERU="), topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type id from the arguments, 0 if none, passed to the adapter.
     */
    public int typeId = 0;

    @Override
    public void initListeners() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout event) {
                loadMoreIfIdle();
            }
        });
        // The pull gesture and the retry action both end up in refreshData.
        refreshLayout.setOnRefreshListener(event -> onRefreshLayout(event));
        // autoRefresh starts the layout's refresh, which fires the refresh listener set just
        // above.
        emptyDataView.setRetryHandler(() -> refresh());
    }

    @Override
    public void initView(View view) {
        presenter = new NetPresenter(this);
        emptyDataView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.rv_topics);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        initDecoration();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            typeId = getArguments().getInt(StringDecoder.decode("GxsFByYWERU="));
        }
        // The host activity must be a TopicListNewActivity, or this cast throws
        // ClassCastException.
        adapter = new TopicListSubscribedAdapter((TopicListNewActivity) getActivity(), typeId, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyDataView);

        loadData();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_list_subscribed, container, false);
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int currentTheme) {
    }

    public final void loadData() {
        // Needs AppState.loginUser to be set. The third argument is always 0, and the page sent is
        // the current value of the page field.
        MyTopicListParam param = new MyTopicListParam(AppState.loginUser.getId(), page, 0);
        presenter.request(param);
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Skipped while a request is in flight; otherwise it requests the page set by the last
     * success.
     */
    public final void loadMoreIfIdle() {
        if (loading) {
            return;
        }

        loading = true;
        loadData();
    }

    @Override
    public void onSuccess(IParam param, TopicBean result) {
        loading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        // The page comes from the request, not the field, so each reply goes to the right mode.
        // Example: the reply to page 3 appends rows and sets page to 4, while a reply to page 1
        // replaces the list and sets page to 2.
        MyTopicListParam requestParam = (MyTopicListParam) param;
        if (requestParam.pageNo == 1) {
            adapter.setItems(result.getData());
        } else {
            adapter.addItems(result.getData());
        }

        // When more pages exist, the no-more-data flag is left as it is; refreshData is what
        // clears it.
        if (!result.isHasMore()) {
            refreshLayout.setNoMoreData(true);
        }
        adapter.notifyDataSetChanged();

        this.page = requestParam.pageNo + 1;
    }

    @Override
    public void onError(IParam param, ApiException e) {
        // Only network failures switch the list to its error state; other failures show at most a
        // toast.
        if (e.isNetworkError()) {
            recyclerView.setError();
        }

        if (!TextUtils.isEmpty(e.getDisplayMessage())) {
            ToastHelper.showWithType(e.getDisplayMessage(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // Cleared on failure too, so the next load-more or refresh can run; page is left
        // unchanged, so a retry asks for the same page.
        loading = false;
    }

    /**
     * The decoration is created once and reused; it is removed before being added, so repeated
     * calls do not add it twice. Its 20dp size is converted to pixels.
     */
    public final void initDecoration() {
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        } else {
            decoration = new TopicListDecoration(DensityUtil.dp2px(20.0F), 0);
        }
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onTopicSelectionChanged(TopicBean.DataBean topic, int currentType, boolean isAdd) {
        if (addOrRemoveListener != null) {
            // Forwards the event with type 1 in place of currentType.
            addOrRemoveListener.onTopicSelectionChanged(topic, 1, isAdd);
        }
    }

    public void setSelectable(boolean selectable) {
        if (adapter != null) {
            adapter.setSelectable(selectable);
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while a request is in flight. Otherwise it restarts at page 1 and turns load-more
     * back on.
     */
    public final void refreshData() {
        if (loading) {
            return;
        }

        page = 1;
        loading = true;
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    private void refresh() {
        refreshLayout.autoRefresh();
    }

    private void onRefreshLayout(RefreshLayout event) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }

    /**
     * Runs on the main thread. A topic already in the list gets its level updated in place and the
     * list is redrawn, while an id not in the list triggers a reload from page 1. Events without a
     * topic, or that arrive before the adapter exists, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(TopicUpdateEvent event) {
        if (event.topic != null && adapter != null && adapter.getItems() != null) {
            boolean found = false;
            for (TopicBean.DataBean topic : adapter.getItems()) {
                if (topic.getId() == event.topic.getId()) {
                    topic.setLevel(event.topic.getLevel());
                    found = true;
                    break;
                }
            }
            if (found) {
                adapter.notifyDataSetChanged();
            } else {
                refreshData();
            }
        }

    }

    public void setAddOrRemoveTopicListener(TopicActionListener listener) {
        this.addOrRemoveListener = listener;
    }
}
