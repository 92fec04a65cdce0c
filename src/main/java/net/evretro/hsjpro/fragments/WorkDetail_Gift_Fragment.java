package net.evretro.hsjpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.FanItemAdapter;
import net.evretro.hsjpro.enums.SHOWING_TYPE;
import net.evretro.hsjpro.model.result.GiftResult;
import net.evretro.hsjpro.views.decoration.FansDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import codec.StringDecoder;

import net.evretro.hsjpro.managers.RetrofitClient;

import services.GiftService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkDetail_Gift_Fragment extends Fragment {

    public static final String ARG_WORK_ID = StringDecoder.decode("");
    public static final String ARG_LAZY_LOAD = StringDecoder.decode("");
    public static final String ARG_MODE = StringDecoder.decode("");
    private int workId;
    private int mode;
    private boolean viewCreated;
    private boolean lazyLoad;
    private boolean dataRequested;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private FanItemAdapter adapter;
    private NoDataAndErrorDataView emptyView;
    private int page;
    private final int pageSize = 20;
    private boolean loading;

    public WorkDetail_Gift_Fragment() {
        page = 1;
        loading = false;
        workId = -1;
        viewCreated = false;
        lazyLoad = false;
        dataRequested = false;
        mode = 0;
    }

    public static WorkDetail_Gift_Fragment newInstance(int workId, int mode, boolean lazyLoad) {
        WorkDetail_Gift_Fragment fragment = new WorkDetail_Gift_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WORK_ID, workId);
        args.putBoolean(ARG_LAZY_LOAD, lazyLoad);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData(final boolean first) {
        if (loading) {
            return;
        }

        loading = true;
        dataRequested = true;

        if (first) {
            recyclerView.setLoading();
        } else {
            recyclerView.reset();
        }

        // request type: 2 when a mode is set, otherwise 1
        int actualMode = 1;

        if (mode != 0) {
            actualMode = 2;
        }

        GiftService service = RetrofitClient.getInstance().createApi(GiftService.class);

        service.getGifts(actualMode, workId, page, pageSize).enqueue(new Callback<GiftResult>() {
            @Override
            public void onFailure(Call<GiftResult> call, Throwable t) {
                loading = false;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                recyclerView.setError();
            }

            @Override
            public void onResponse(Call<GiftResult> call, Response<GiftResult> response) {
                final GiftResult result = response.body();

                if (result != null) {
                    if (page == 1) {
                        refreshLayout.setLoadmoreFinished(false);
                        adapter.setGiftResult(result);
                        adapter.notifyDataSetChanged();
                        page += 1;
                    } else {
                        if (result.getGifts() == null || result.getGifts().size() <= 0) {
                            refreshLayout.setLoadmoreFinished(true);
                        } else {
                            adapter.addGifts(result.getGifts());
                            adapter.notifyDataSetChanged();
                            page += 1;
                        }
                    }
                }

                loading = false;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (loading) {
                    return;
                }
                loadData(false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                refresh(false);
            }
        });
        emptyView.setRetryHandler(() -> retry());
    }

    private void initData() {
        Bundle bundle = getArguments();
        workId = bundle.getInt(ARG_WORK_ID);
        mode = bundle.getInt(ARG_MODE);
        lazyLoad = bundle.getBoolean(ARG_LAZY_LOAD);
        page = 1;
        dataRequested = false;
        adapter = new FanItemAdapter();
        adapter.setShowingType(SHOWING_TYPE.GIFT_LIST);
        adapter.setContext(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        if (!lazyLoad) {
            loadData(false);
        } else {
            if (getUserVisibleHint()) {
                loadData(false);
            }
        }

    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new FansDecoration());
        viewCreated = true;
    }

    private void retry() {
        refresh(true);
    }

    private void refresh(boolean first) {
        if (loading) {
            return;
        }
        page = 1;
        loadData(first);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            workId = getArguments().getInt(ARG_WORK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_work_detail__gift_, container, false);
        initViews(view);
        setListeners();
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser && !dataRequested) {
            loadData(false);
        }
    }
}
