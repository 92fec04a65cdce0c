/*
 * Shows topic works in two panes: a left list of topic types and a right, paged list of works for
 * the selected type, with pull-to-refresh and load-more. Startup fetches the types, selects the
 * first one and loads page 1 of its works. Tapping another type, pulling to refresh and a new type
 * list all go through resetAndLoad, while load-more asks for the next page. Replies for both
 * requests arrive in onSuccess or onError and are told apart by the request code: 101023 for works
 * and 101024 for types. The fields topicTypeId, page, loading and reloadPending hold the paging
 * state these callbacks share, and LeftAdapter reads topicTypeId to highlight the selected type.
 */
package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.SearchActivity;
import net.evretro.hsjpro.activities.TopicListNewActivity;
import net.evretro.hsjpro.adapter.TopicListAllAdapter;
import net.evretro.hsjpro.managers.CenterLayoutManager;
import net.evretro.hsjpro.model.StatisticsData;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.TopicTypeListResult;
import net.evretro.hsjpro.model.result.TopicWorkListResult;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.topic.TopicTypeListParam;
import net.evretro.hsjpro.net.param.topic.TopicWorkListByIdParam;
import net.evretro.hsjpro.views.decoration.TopicListDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import callback.RequestCallback;

import codec.StringDecoder;

import listeners.TopicActionListener;

import theme.ThemeAttrResolver;

import UiUtils.DensityUtil;

/**
 * @description 专题列表Fragment
 */
public class TopicListAllFragment extends BaseFragment implements View.OnClickListener, RequestCallback<ResultBase>, TopicActionListener {
    public RecyclerView leftRecyclerView;
    public EmptyRecyclerView rightRecyclerView;
    public View searchBackground;
    public TopicListAllAdapter topicAdapter;
    public LeftAdapter leftAdapter;
    public SmartRefreshLayout refreshLayout;
    public NoDataAndErrorDataView emptyDataView;

    public TopicListDecoration leftDecoration;
    public TopicListDecoration rightDecoration;

    /**
     * Id of the selected type, 0 until the type list arrives; it is sent in each works request and
     * compared in LeftAdapter to pick the highlighted row.
     */
    public int topicTypeId = 0;
    /**
     * Next page to request; it starts at 1, resetAndLoad sets it back to 1, and it grows only
     * after a works reply that has rows.
     */
    public int page = 1;

    public boolean loading = false;
    /**
     * Set when a reset comes while a works request is in flight; the reply to that request then
     * sends a fresh request instead of being shown.
     */
    public boolean reloadPending = false;
    public NetContract$Presenter presenter;
    /**
     * Read from the arguments and passed to the works adapter and to the search screen; it does
     * not choose which type is selected.
     */
    public int initialTypeId = 0;
    public TopicListNewActivity parentActivity;
    /**
     * Selection flag from setSelectable, handed to the search screen on click.
     */
    public boolean searchEnabled;
    /**
     * Guards loadTopicTypes so a second types request is not sent while this flag is set.
     */
    public boolean typesLoading = false;
    public TopicActionListener addOrRemoveListener;

    /**
     * Stores the type id in the arguments under the same key that initData reads it back with.
     */
    public static TopicListAllFragment newInstance(int topicId) {
        TopicListAllFragment fragment = new TopicListAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("GxsFByYWERU="), topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListeners() {
        searchBackground.setOnClickListener(this);

        // Pull-to-refresh restarts paging at page 1 for the current type.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                resetAndLoad();
            }
        });

        // Load-more requests the page held in page, which the last reply with rows has already
        // advanced.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout event) {
                loadNextPage();
            }
        });
    }

    @Override
    public void initView(View view) {
        // The presenter reports back to this fragment, so replies land in onSuccess and onError.
        presenter = new NetPresenter(this);
        searchBackground = view.findViewById(R.id.bg_search);
        leftRecyclerView = view.findViewById(R.id.recyclerview_left);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rightRecyclerView = view.findViewById(R.id.recyclerview_right);
        emptyDataView = view.findViewById(R.id.view_no_data);
        // Runs after the lookups above, since initDecorations skips any list that is still null.
        initDecorations();
    }

    @Override
    public void initData() {
        TalkingDataSDK.onEvent(getContext(), StatisticsData.topic_index_track, 0.0, null);
        if (getArguments() != null) {
            // Same key as in newInstance; without arguments the id stays 0.
            initialTypeId = getArguments().getInt(StringDecoder.decode("GxsFByYWERU="));
        }
        leftAdapter = new LeftAdapter(getContext());
        LinearLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(layoutManager);
        leftAdapter.setListener(new OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int position) {
                // getItems returns an empty list when no types are set, so a tap before the types
                // load is rejected here.
                if (position < 0 || position >= leftAdapter.getItems().size()) {
                    return;
                }
                // Tapping the type that is already selected does nothing, so no reload is sent.
                if (leftAdapter.getItems().get(position).getId() == topicTypeId) {
                    return;
                }
                topicTypeId = leftAdapter.getItems().get(position).getId();
                // Rebinds every row so the highlight moves to the newly selected type.
                leftAdapter.notifyDataSetChanged();
                resetAndLoad();
                layoutManager.smoothScrollToPosition(leftRecyclerView, new RecyclerView.State(), position);
            }
        });
        leftRecyclerView.setAdapter(leftAdapter);
        // The host activity must be a TopicListNewActivity, or this cast throws
        // ClassCastException.
        topicAdapter = new TopicListAllAdapter((TopicListNewActivity) getActivity(), initialTypeId,
                this);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecyclerView.setAdapter(topicAdapter);
        rightRecyclerView.setEmptyView(emptyDataView);
        // Only the types are fetched here; works follow once the types reply sets topicTypeId.
        loadTopicTypes();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_list_all, container, false);
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int currentTheme) {
    }

    /**
     * Page and the no-more-data flag are reset before the loading check, so a deferred reload also
     * starts from page 1. Example: page 3 is in flight and the user taps a type; page becomes 1
     * and reloadPending is set, the page-3 reply is dropped, and page 1 of the new type is
     * requested.
     */
    public final void resetAndLoad() {
        page = 1;
        refreshLayout.setNoMoreData(false);
        if (loading) {
            reloadPending = true;
            return;
        }
        loadTopics();
    }

    /**
     * Has no guard of its own; loadTopics ignores the call while a request is in flight.
     */
    public final void loadNextPage() {
        loadTopics();
    }

    /**
     * Only one works request runs at a time; a refresh that arrives while a page is loading is
     * held and sent when that reply arrives, and the reply is discarded. The flag is cleared in
     * both onSuccess and onError.
     */
    public final void loadTopics() {
        if (loading) {
            return;
        }
        loading = true;
        TopicWorkListByIdParam param = new TopicWorkListByIdParam(topicTypeId, page);
        presenter.request(param);
    }

    public final void loadTopicTypes() {
        if (typesLoading) {
            return;
        }
        typesLoading = true;
        presenter.request(new TopicTypeListParam());
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // Cleared for either request code.
        loading = false;
        // 专题作品列表
        if (101023 == param.code()) {
            // The reply answers a request made before a reset, so it is dropped and page 1 of the
            // current type is requested. The refresh and load-more indicators keep running until
            // that second reply comes.
            if (reloadPending) {
                reloadPending = false;
                loadTopics();
                return;
            }
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            if (result instanceof TopicWorkListResult) {
                TopicWorkListResult topicWorkListResult = (TopicWorkListResult) result;
                // A missing or empty page ends paging. On page 1 it also empties the list, so
                // works of the previous type are not left on screen.
                if (topicWorkListResult.getData() == null || topicWorkListResult.getData().size() == 0) {
                    refreshLayout.setNoMoreData(true);
                    if (page == 1) {
                        topicAdapter.setItems(null);
                    }
                    return;
                }
                // Page 1 replaces the list, first jumping back to the top if rows are shown; later
                // pages are appended.
                if (page == 1) {
                    if (rightRecyclerView.getAdapter() != null && rightRecyclerView.getAdapter().getItemCount() > 0) {
                        rightRecyclerView.scrollToPosition(0);
                    }
                    topicAdapter.setItems(topicWorkListResult.getData());
                } else {
                    topicAdapter.addItems(topicWorkListResult.getData());
                }
                // Advanced only after rows arrive. Example: page 1 returns 20 works, page becomes
                // 2, and the next load-more asks for page 2.
                page++;
            } else {
                // A works reply of another result type changes no items; the list is only redrawn.
                topicAdapter.notifyDataSetChanged();
            }
        // 专题分类列表
        } else if (101024 == param.code()) {
            if (result instanceof TopicTypeListResult) {
                TopicTypeListResult topicTypeListResult = (TopicTypeListResult) result;
                if (topicTypeListResult == null || topicTypeListResult.getData() == null ||
                        topicTypeListResult.getData().size() <= 0) {
                    return;
                }
                // The first type returned becomes the selected one.
                topicTypeId = topicTypeListResult.getData().get(0).getId();
                // The adapter gets its own copy of the returned list.
                leftAdapter.setItems(new ArrayList<>(topicTypeListResult.getData()));
                leftAdapter.notifyDataSetChanged();
                // Starts page 1 of works for that type, or defers it if a works request is in
                // flight.
                resetAndLoad();
            }
        }
    }

    @Override
    public void onError(IParam param, ApiException e) {
        loading = false;
        // A failed works request that a reset was waiting on is followed by the new request, and
        // no error is shown.
        if (reloadPending && 101023 == param.code()) {
            reloadPending = false;
            loadTopics();
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The toast text is a fixed prefix, followed by a separator and the exception message only
        // when that message is non-empty.
        ToastHelper.showNormal(StringDecoder.decode("jfnKmM/ShNTBgMfP") + (TextUtils.isEmpty(e.getMessage()) ? "" : StringDecoder.decode("RA==") + e.getMessage()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg_search:
                // setParentActivity must have been called first, or this call throws a
                // NullPointerException.
                SearchActivity.startWithTopics(getActivity(), initialTypeId, searchEnabled, parentActivity.getSelectedTopicList());
                break;
        }
    }

    public void setParentActivity(TopicListNewActivity context) {
        parentActivity = context;
    }

    /**
     * Removes the previous decoration before adding a new one, so repeated calls do not stack
     * spacing. The values are given in dp and converted to pixels: 10 for the left list and 20 for
     * the right.
     */
    public final void initDecorations() {
        if (leftRecyclerView != null) {
            if (leftDecoration != null) {
                leftRecyclerView.removeItemDecoration(leftDecoration);
            }
            leftDecoration = new TopicListDecoration(0, DensityUtil.dp2px(10.0F));
            leftRecyclerView.addItemDecoration(leftDecoration);
        }

        if (rightRecyclerView != null) {
            if (rightDecoration != null) {
                rightRecyclerView.removeItemDecoration(rightDecoration);
            }
            rightDecoration = new TopicListDecoration(0, DensityUtil.dp2px(20.0F));
            rightRecyclerView.addItemDecoration(rightDecoration);
        }
    }

    @Override
    public void onTopicSelectionChanged(TopicBean.DataBean topic, int currentType, boolean isAdd) {
        if (addOrRemoveListener != null) {
            // Forwards the event with type 0 in place of currentType; the subscribed-topics
            // fragment forwards 1.
            addOrRemoveListener.onTopicSelectionChanged(topic, 0, isAdd);
        }
    }

    public void setSelectable(boolean selectable) {
        // The flag is stored even before the adapter exists, so onClick can still pass it to the
        // search screen.
        this.searchEnabled = selectable;
        if (topicAdapter != null) {
            topicAdapter.setSelectable(selectable);
        }
    }

    public void notifyAdapterChanged() {
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }

    public void setAddOrRemoveTopicListener(TopicActionListener listener) {
        this.addOrRemoveListener = listener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }

    /**
     * As an inner class it reads the fragment's topicTypeId to style each row, so any change to
     * that id needs notifyDataSetChanged to restyle the rows.
     */
    public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.ViewHolder> {
        public ArrayList<TopicTypeListResult.DataBean> items;
        public OnTypeSelectedListener listener;
        public int normalTextColor;
        public int nameTextColor;

        public LeftAdapter(Context context) {
            // Both colours are read from the theme once, at construction; onThemeChanged is empty,
            // so they stay as first resolved.
            normalTextColor = ThemeAttrResolver.resolveAttribute(context, R.attr.normal_text_color).data;
            nameTextColor = ThemeAttrResolver.resolveAttribute(context, R.attr.name_text_color).data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TopicTypeListResult.DataBean item = items.get(position);
            holder.title.setText(item.getName());
            // The selected row gets the highlight colour, bold text and a visible line. Other rows
            // reset all three, because holders are recycled.
            if (topicTypeId == item.getId()) {
                holder.title.setTextColor(nameTextColor);
                holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.title.setTextColor(normalTextColor);
                holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.line.setVisibility(View.GONE);
            }
            holder.title.setTag(item.getName());
            // The click sends the position captured at bind time, and onTypeSelected checks it
            // against the current list size.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTypeSelected(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        public ArrayList<TopicTypeListResult.DataBean> getItems() {
            // Never returns null, so callers can call size() without a check.
            if (items == null) {
                return new ArrayList<>();
            }
            return items;
        }

        public void setItems(ArrayList<TopicTypeListResult.DataBean> items) {
            this.items = items;
        }

        public void setListener(OnTypeSelectedListener listener) {
            this.listener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public View line;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                line = itemView.findViewById(R.id.line);
                title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
