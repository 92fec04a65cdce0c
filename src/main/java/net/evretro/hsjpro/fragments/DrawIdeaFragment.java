package net.evretro.hsjpro.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.adapter.DrawIdeaItemAdapter;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.model.result.idea.DrawIdeaResult;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.idea.IdeaListParam;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.decoration.TopicListDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

public class DrawIdeaFragment extends BaseFragment implements ResultCallback<DrawIdeaResult>, DrawIdeaItemAdapter.IdeaClickListener {

    SmartRefreshLayout refreshLayout;
    NoDataAndErrorDataView noDataView;
    EmptyRecyclerView recyclerView;

    private DrawIdeaItemAdapter adapter;
    private int type;
    private String keyword = "";
    private int page = 1;
    private boolean loading = false;
    private boolean autoLoad;
    private TopicListDecoration decoration;
    private NetContract$Presenter presenter;
    private boolean isSearchMode;
    private int startPage = 1;

    public static final String argType = StringDecryptor.decrypt("");
    public static final String argKeyword = StringDecryptor.decrypt("");
    public static final String argFlag = StringDecryptor.decrypt("");
    public static final String argIsSearch = StringDecryptor.decrypt("");
    public static final String argStartPage = StringDecryptor.decrypt("");

    private DrawIdeaItemAdapter.IdeaClickListener itemClickListener;

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if (itemClickListener != null) {
            itemClickListener.onIdeaClick(idea);
        }
    }

    public interface PageCountListener {
        void onCountLoaded(int count);
    }

    private PageCountListener pageCountListener;

    public void setItemClickListener(DrawIdeaItemAdapter.IdeaClickListener listener) {
        this.itemClickListener = listener;
    }

    private void loadData() {
        if (isSearchMode) {
            loadSearch();
        } else {
            requestList();
        }
    }
    private void loadSearch() {

    }

    private void requestList() {
        IdeaListParam param = new IdeaListParam(type, page, keyword);
        presenter.request(param);
    }

    public static DrawIdeaFragment newInstance(int type, String keyword, boolean autoLoad) {
        Bundle b = new Bundle();
        b.putInt(argType, type);
        b.putString(argKeyword, keyword);
        b.putBoolean(argFlag, autoLoad);
        b.putBoolean(argIsSearch, false);
        DrawIdeaFragment fragment = new DrawIdeaFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public static DrawIdeaFragment newSearchInstance(String keyword, boolean autoLoad, int startPage) {
        Bundle b = new Bundle();
        b.putString(argKeyword, keyword);
        b.putBoolean(argFlag, autoLoad);
        b.putBoolean(argIsSearch, true);
        b.putInt(argStartPage, startPage);
        DrawIdeaFragment fragment = new DrawIdeaFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private void setupDecoration() {
        if (recyclerView != null) {
            if (decoration != null) {
                recyclerView.removeItemDecoration(decoration);
            }
            TypedValue typedValue = new TypedValue();
            getActivityTheme().resolveAttribute(R.attr.bg_color, typedValue, true);
            decoration = new TopicListDecoration(type != 5 ? DensityUtils.dpToPx(8.0f) : 1, 0);
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void onError(IParam param, ApiException exception) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        loading = false;
        recyclerView.setError();
        if (!TextUtils.isEmpty(exception.getErrorMessage())) {
            ToastHelper.showToast(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.showToast(ResourceUtils.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void initListeners() {
        type = getArguments().getInt(argType, 0);
        keyword = getArguments().getString(argKeyword, "");
        autoLoad = getArguments().getBoolean(argFlag, false);
        isSearchMode = getArguments().getBoolean(argIsSearch, false);
        startPage = getArguments().getInt(argStartPage, 1);

        setupDecoration();
        presenter = new NetPresenter(this);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (loading) {
                    return;
                }
                loading = true;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(layout -> {
            if (loading) {
                return;
            }
            page = 1;
            loading = true;
            refreshLayout.setLoadmoreFinished(false);
            loadData();
        });
        noDataView.setRetryHandler(() -> {
            refreshLayout.autoRefresh();
        });

        adapter = new DrawIdeaItemAdapter(getContext());
        adapter.setListener(this);
        adapter.setDisplayMode(isSearchMode ? 2 : 1);
        adapter.setSubscribeMode(type == 5);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        if (!autoLoad) {
            // not auto load data, do the refresh
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initView(View contentView) {
        refreshLayout = contentView.findViewById(R.id.smart_refresh_layout);
        noDataView = contentView.findViewById(R.id.view_no_data);
        recyclerView = contentView.findViewById(R.id.rv_topics);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_draw_idea, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int mode) {

    }

    public void search(String keyword) {
        this.keyword = keyword;
        refreshLayout.autoRefresh();
    }

    @Override
    public void onSuccess(IParam param, DrawIdeaResult result) {
        if (106006 == param.code() || 106008 == param.code()) {
            if (106008 == param.code() && startPage == 1) {
                if (pageCountListener != null && result != null && result.getData() != null) {
                    pageCountListener.onCountLoaded(result.getData().getCount());
                }
            }

            if (page == 1) {
                if (result == null || result.getData() == null || result.getData().getIdea() == null) {
                    adapter.setIdeas(null);
                } else {
                    adapter.setIdeas(result.getData().getIdea());
                }
            } else {
                if (result != null && result.getData() != null && result.getData().getIdea() != null) {
                    List<DrawIdea> ideas = result.getData().getIdea();
                    if (ideas == null || ideas.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        adapter.addIdeas(ideas);
                    }
                }
            }

            // type 4 lists are capped at 30 items
            if (!isSearchMode && type == 4) {
                List<DrawIdea> ideas = adapter.getIdeas();
                if (ideas != null && ideas.size() >= 30) {
                    refreshLayout.setNoMoreData(true);
                    ideas = ideas.subList(0, 30);
                    adapter.setIdeas(ideas);
                }
            }

            adapter.notifyDataSetChanged();
            if (!isSearchMode) {
                page++;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loading = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }
}
