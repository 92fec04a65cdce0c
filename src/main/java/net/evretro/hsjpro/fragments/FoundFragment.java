/*
 * Shows a pull-to-refresh list backed by FoundAdapter, whose two column counts depend on screen
 * size, orientation and multi-window state. initView finds the views and sets up theme colors.
 * initData builds the adapter through updateGridLayout. Pull-to-refresh and the empty view's retry
 * button both call loadData. loadData fetches data for the logged-in user asynchronously, then
 * either hands the model to the adapter or marks the list as empty or in error. The adapter field
 * is set only by updateGridLayout, so loadData relies on it having run while recyclerView was
 * non-null.
 */
package net.evretro.hsjpro.fragments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.FoundAdapter;
import net.evretro.hsjpro.model.result.MainFoundResult;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import helpers.ScreenModeHelper;
import device.OrientationChecker;

import service.FoundService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import UiUtils.ResourceStrings;

public class FoundFragment extends BaseFragment {

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    public TextView titleView;

    public SmartRefreshLayout refreshLayout;
    public EmptyRecyclerView recyclerView;
    public NoDataAndErrorDataView emptyView;

    public ColorfulTheme.ColorfulBuilder themeBuilder;
    public FoundAdapter adapter;
    /**
     * Set by autoRefreshOnce so the automatic refresh fires at most once per fragment instance;
     * manual pull-to-refresh is not limited by it.
     */
    public boolean refreshed = false;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_found, container, false);
    }

    @Override
    public void initView(View view) {
        themeBuilder = new ColorfulTheme.ColorfulBuilder(getActivity());
        titleView = view.findViewById(R.id.tv_title);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Only pull-to-refresh is used; loading more is turned off, though both callbacks in
        // loadData still call finishLoadMore.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.recylerview);
        emptyView = view.findViewById(R.id.view_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The recycler view falls back to emptyView, which is also what setEmpty and setError in
        // loadData act on.
        recyclerView.setEmptyView(emptyView);
        // Builds the themed color bindings into the inherited colorful field: the top bar color
        // for the title and root view, the list background for the refresh layout, and the title
        // text color.
        colorful = themeBuilder.addBackgroundColor(R.attr.main_top_bar_bg_color, titleView, view)
                .addBackgroundColor(R.attr.main_found_bg_color, refreshLayout)
                .addTextColor(R.attr.topbar_words_color, titleView)
                .build();
    }

    @Override
    public void initData() {
        updateGridLayout();
        // Hide the empty view until a load has finished, so no empty or error state shows before
        // any data has been requested.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        updateGridLayout();
    }

    @Override
    public void onThemeChanged(Resources.Theme theme, int uiMode) {
        // The adapter is null until updateGridLayout has run with a view, so theme changes before
        // that are ignored.
        if (adapter != null) {
            adapter.onUiModeChange(theme, uiMode);
        }
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        emptyView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    /**
     * Picks two column counts from device state and passes them to the adapter. On a small screen
     * it gives 2 and 1. On a large screen in a full window it gives 4 and 2 in landscape, or 3 and
     * 1 in portrait. On a large screen in multi-window it gives 2 and 1, unless the window is
     * wide, where it keeps 3 and 1.
     */
    public final void updateGridLayout() {
        if (recyclerView != null) {
            boolean landscape = ScreenModeHelper.isLandscape();
            boolean largeScreen = OrientationChecker.isLargeScreen();
            int footerSpan = 3;
            int landscapeSpan = 2;
            int headerSpan = 1;
            if (largeScreen) {
                if (!ScreenModeHelper.isInMultiWindow(getActivity())) {
                    if (landscape) {
                        footerSpan = 4;
                    }
                    headerSpan = !landscape ? 1 : landscapeSpan;
                } else if (!ScreenModeHelper.isWideWindow()) {
                    footerSpan = 2;
                }
            } else {
                footerSpan = 2;
            }
            // The first call creates and attaches the adapter; later calls, such as from
            // onConfigChanged, keep the adapter and its data and only change the counts before
            // redrawing.
            if (recyclerView.getAdapter() == null) {
                adapter = new FoundAdapter(getActivity(), recyclerView, footerSpan, headerSpan);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateColumns(footerSpan, headerSpan);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests data for AppState.loginUser by id through Retrofit and handles the result in the
     * callback; both callbacks stop the refresh animation first so the spinner does not keep
     * running on any outcome.
     */
    public final void loadData() {
        RetrofitClient.getInstance().createApi(FoundService.class)
                .getFoundData(AppState.loginUser.getId())
                .enqueue(new Callback<MainFoundResult>() {
                    @Override
                    public void onFailure(Call<MainFoundResult> call, Throwable t) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The reason is appended only when the throwable has a message, after a
                        // decoded prefix; otherwise an empty string fills the format argument.
                        ToastHelper.showNormal(String.format(
                                ResourceStrings.getString(R.string.load_fail_with_reason),
                                TextUtils.isEmpty(t.getMessage()) ? "" : StringDecoder.decode("RA==") + t.getMessage()));
                        recyclerView.setError();
                    }

                    @Override
                    public void onResponse(Call<MainFoundResult> call, Response<MainFoundResult> response) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A missing response or body is treated as a failure, the same as a status
                        // other than 1 below.
                        if (response == null || response.body() == null) {
                            ToastHelper.showNormalResource(R.string.load_fail);
                            recyclerView.setError();
                            return;
                        }

                        MainFoundResult result = response.body();
                        if (result.getStatus() != 1) {
                            ToastHelper.showNormalResource(R.string.load_fail);
                            recyclerView.setError();
                        } else {
                            MainFoundResult.MainFoundModel foundModel = result.getData();
                            // Only when all three sections are null is the list shown as empty; if
                            // any one section is non-null, the model goes to the adapter.
                            if(foundModel.getBanner() == null &&
                                    foundModel.getCourse() == null &&
                                    foundModel.getProduct() == null) {
                                recyclerView.setEmpty();
                            } else {
                                // The banner list is also stored in UserSession's static banners
                                // field.
                                UserSession.banners = foundModel.getBanner();
                                adapter.setModel(foundModel);
                            }
                            // This also runs in the empty case, so the adapter redraws with
                            // whatever model it already held.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Starts the refresh layout's automatic refresh, which reaches loadData through the listener
     * set in initListeners, on the first call only.
     */
    public void autoRefreshOnce() {
        if (!refreshed) {
            refreshLayout.autoRefresh();
            refreshed = true;
        }
    }
}
