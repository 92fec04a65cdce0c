/*
 * Shows a grid of courses on one screen that works in two modes: a main page and a search page.
 * The mode comes from a boolean intent extra. Main-page pages are requested through NetPresenter
 * with CourseMainParam and come back to onSuccess or onError. Search pages are fetched in
 * loadSearch with a Retrofit call whose callbacks fill the search adapter. Pull-to-refresh goes
 * through reload, which resets the active page counter before loadData, and load-more calls
 * loadData with the counter as it stands. EventBus events edit the learned and collection lists of
 * the shown main model in place, and updateLayout recomputes columns and spacing whenever the
 * window size changes.
 */
package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.Objects;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.course.CourseMainAdapter;
import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.result.CourseMainResult;
import net.evretro.hsjpro.model.course.result.CourseSearchResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.course.CourseMainParam;
import net.evretro.hsjpro.paint.views.SearchBoxHelper;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.decoration.CourseMainItemSpaceDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import device.DeviceHelper;

import codec.StringDecoder;

import navigation.CourseNavigator;

import net.evretro.hsjpro.managers.RetrofitClient;

import config.AppConfig;
import helpers.ScreenModeHelper;
import device.OrientationChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import events.CourseCollectEvent;
import events.CourseLearnedEvent;
import net.evretro.hsjpro.common.AppState;

import service.CourseService;

import session.UserSession;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the RequestCallback for main-page requests sent through presenter; its
 * View.OnClickListener onClick does nothing, and search requests use their own Retrofit callback
 * instead.
 */
public class CourseSquareActivity extends BaseActivity
        implements View.OnClickListener, RequestCallback<CourseMainResult> {

    public TopBar topBar;
    public EmptyRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public NoDataAndErrorDataView noDataView;
    public View rootView;
    //主页面/搜索页面数据请求分页数据标记
    public int mainPage = 1;
    /**
     * Next search page to request: loadSearch sends it, nextSearchPage advances it only after a
     * successful response, and reload or a new keyword sets it back to 1.
     */
    public int searchPage = 1;
    public View searchBackground;
    public NetPresenter presenter;
    public CourseMainAdapter mainAdapter;
    public CourseMainItemSpaceDecoration spaceDecoration;
    //每列显示的课程数量（网格列数量）
    public int spanCount = 2;
    /**
     * Spacing handed to both adapters' updateLayout; updateLayout resets it to 6 for a wide layout
     * and 5 otherwise.
     */
    public int itemSpacing = 5;
    //搜索关键字
    public String searchKeyword = "";
    //是否是搜索模式的标记
    public boolean searchMode = false;
    //如果处于搜索模式，使用的数据和适配器和主页面不同
    public CourseMainAdapter searchAdapter;
    /**
     * Rebuilt on every successful search response to carry that page's results as its recommend
     * list.
     */
    public CourseMainResult.CourseMainModel searchModel;
    /**
     * Main-page model whose learned and collection lists the event handlers edit in place; after
     * later pages arrive, onSuccess restores the first page's model here so it keeps pointing at
     * the data the adapter shows.
     */
    public CourseMainResult.CourseMainModel mainModel;

    /**
     * Passes searchMode under the same extra key initData reads; when opening search from an
     * Activity the transition animation is switched off, matching what finish does on exit.
     */
    public static void launch(Context context, boolean searchMode) {
        Intent intent = new Intent(context, CourseSquareActivity.class);
        intent.putExtra(StringDecoder.decode("GxYLAhEHPh0fDBY="), searchMode);
        context.startActivity(intent);
        if (searchMode && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Static accessors through which the anonymous listeners and callbacks below read and write
     * this activity's fields.
     */
    public static boolean checkSearchMode(CourseSquareActivity activity) {
        return activity.isSearchMode();
    }

    public static int getSpanCount(CourseSquareActivity activity) {
        return activity.spanCount;
    }

    public static String getSearchKeyword(CourseSquareActivity activity) {
        return activity.searchKeyword;
    }

    public static String setSearchKeyword(CourseSquareActivity activity, final String keyword) {
        activity.searchKeyword = keyword;
        return activity.searchKeyword;
    }

    /**
     * Post-increment: returns the page just loaded and leaves searchPage one higher, e.g. a value
     * of 1 returns 1 and stores 2.
     */
    public static int nextSearchPage(CourseSquareActivity activity) {
        return activity.searchPage++;
    }

    public static int getSearchPage(CourseSquareActivity activity) {
        return activity.searchPage;
    }

    public static int setSearchPage(CourseSquareActivity activity, final int page) {
        activity.searchPage = page;
        return activity.searchPage;
    }

    public static CourseMainAdapter getSearchAdapter(CourseSquareActivity activity) {
        return activity.searchAdapter;
    }

    public static CourseMainAdapter getMainAdapter(CourseSquareActivity activity) {
        return activity.mainAdapter;
    }

    public static EmptyRecyclerView getRecyclerView(CourseSquareActivity activity) {
        return activity.recyclerView;
    }

    public static CourseMainResult.CourseMainModel getSearchModel(CourseSquareActivity activity) {
        return activity.searchModel;
    }

    public static CourseMainResult.CourseMainModel setSearchModel(CourseSquareActivity activity, final CourseMainResult.CourseMainModel model) {
        activity.searchModel = model;
        return activity.searchModel;
    }

    public static void updateSearchView(CourseSquareActivity activity, final boolean searchMode) {
        activity.switchAdapter(searchMode);
    }

    /**
     * Refresh goes through reload so the page counter restarts at 1, while load-more calls
     * loadData with the counter already at the next page.
     */
    public static void requestRefresh(CourseSquareActivity activity) {
        activity.reload();
    }

    public static void requestLoadMore(CourseSquareActivity activity) {
        activity.loadData();
    }

    public static SmartRefreshLayout getRefreshLayout(CourseSquareActivity activity) {
        return activity.refreshLayout;
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_course_square);
    }

    @Override
    public void initView() {
        // Sends an analytics event through TalkingData, naming it with a string from
        // StringDecoder.
        TalkingDataSDK.onEvent(mActivity, StringDecoder.decode("CxwfAgEKPh0RAR01ABMIBC8EGhIJGw=="), 0, null);
        // Registers for the @Subscribe handlers below; onDestroy unregisters to pair with this
        // call.
        EventBus.getDefault().register(this);
        presenter = new NetPresenter(this);
        mainAdapter = new CourseMainAdapter(mActivity);
        searchAdapter = new CourseMainAdapter(mActivity);
        searchAdapter.setHasStableIds(true);
        //搜索适配器显示课程标志
        searchAdapter.setRecommendOnly(true);
        // Large screens get 3 columns and spacing 6, and tablets 4 columns; other screens keep the
        // field defaults of 2 and 5. The updateLayout call at the end of initView recomputes both
        // from the current screen mode and may override these.
        if (OrientationChecker.isLargeScreen()) {
            //大屏幕多列显示课程（确定每行多少列）
            spanCount = 3;
            itemSpacing = 6;
            if (DeviceHelper.isTablet(mActivity)) {
                spanCount = 4;
            }
        }
        mainAdapter.updateLayout(spanCount, itemSpacing);
        searchAdapter.updateLayout(spanCount, itemSpacing);
        topBar = findViewById(R.id.topBar);
        searchBackground = findViewById(R.id.bg_search);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        noDataView = findViewById(R.id.view_no_data);
        recyclerView = findViewById(R.id.recyclerView);
        rootView = findViewById(R.id.root_view);
        //约束网格列表布局，每行显示课程列表
        final GridLayoutManager manager = new GridLayoutManager(mActivity, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        // In search mode every cell takes one column. On the main page only TYPE_ITEM rows take
        // one column and every other view type spans the whole row, e.g. with spanCount 3 a
        // section row takes 3. Reading spanCount through the accessor picks up later changes from
        // updateLayout.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (checkSearchMode(CourseSquareActivity.this)) {
                    return 1;
                }
                final CourseMainAdapter ada = getMainAdapter(CourseSquareActivity.this);
                if (ada.getItemViewType(position) == CourseMainAdapter.TYPE_ITEM) {
                    return 1;
                }
                return getSpanCount(CourseSquareActivity.this);
            }
        });
        recyclerView.setLayoutManager(manager);
        //显示设置课程间隔辅助类
        spaceDecoration = new CourseMainItemSpaceDecoration(spanCount);
        // The header flag follows the mode; switchAdapter and updateLayout set it again whenever
        // the mode or layout changes.
        spaceDecoration.setHasHeader(!searchMode);
        recyclerView.addItemDecoration(spaceDecoration);
        //空白提示布局
        recyclerView.setEmptyView(noDataView);
        noDataView.setVisibility(View.GONE);
        //根据屏幕设置顶部搜索框的左右边距
        int searchLeftMargin;
        int searchRightMargin;
        if (OrientationChecker.isLargeScreen()) {
            searchLeftMargin = DensityUtil.dp2px(77f);
            searchRightMargin = DensityUtil.dp2px(77f);
        } else {
            searchLeftMargin = DensityUtil.dp2px(56f);
            searchRightMargin = DensityUtil.dp2px(20f);
        }
        // The cast assumes searchBackground sits in a parent whose layout params are
        // MarginLayoutParams; anything else throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchBackground
                .getLayoutParams();
        layoutParams.leftMargin = searchLeftMargin;
        layoutParams.rightMargin = searchRightMargin;
        searchBackground.setLayoutParams(layoutParams);
        topBar.setBgColorAttr(R.attr.toolbar_bg);
        // Recomputes span count and spacing for the current screen mode, which can replace the
        // values chosen earlier in this method.
        updateLayout();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the flag under the key launch writes; if the extra is missing, the screen opens as
        // the main page.
        searchMode = getIntent().getBooleanExtra(StringDecoder.decode("GxYLAhEHPh0fDBY="), false);
        //添加搜索框
        if (searchMode) {
            topBar.hiddenRightIconAndText();
            // Uses topBar, so initView must already have run. The search box is bound to the top
            // bar's right image view and the search background view.
            SearchBoxHelper.Companion.attach(topBar.getImageView_right(), searchBackground, new SearchBoxHelper.SearchListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSearch(@NonNull String searchContent) {
                    // Submitting the same keyword again does nothing, so repeated submits don't
                    // send a new query.
                    if (Objects.equals(getSearchKeyword(CourseSquareActivity.this), searchContent)) {
                        return;
                    }
                    setSearchKeyword(CourseSquareActivity.this, searchContent);
                    // This local copy of the activity's mode is true here: the listener is
                    // attached only in that branch, and the field is assigned nowhere but
                    // initData.
                    boolean searchMode = checkSearchMode(CourseSquareActivity.this);
                    updateSearchView(CourseSquareActivity.this, searchMode);
                    if (searchMode) {
                        // A new keyword restarts at page 1 and clears the old results. An empty
                        // keyword leaves the list cleared and sends no request.
                        setSearchPage(CourseSquareActivity.this, 1);
                        getSearchAdapter(CourseSquareActivity.this).setMainModel(null);
                        getSearchAdapter(CourseSquareActivity.this).notifyDataSetChanged();
                        if (!TextUtils.isEmpty(getSearchKeyword(CourseSquareActivity.this))) {
                            getRefreshLayout(CourseSquareActivity.this).autoRefresh();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Needs spaceDecoration, which initView creates.
            switchAdapter(true);
        }
        // The main page always loads right away. Search mode loads only if a keyword is already
        // set, so with the empty default it waits for the first onSearch.
        if (!searchMode || !TextUtils.isEmpty(searchKeyword)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isSearchMode()) {
            //搜索模式下去掉退出动画
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        updateLayout();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main thread. It strips the marker entries with ids -3 and -2 from the collection
     * list and drops any earlier copy of the event's course. If the course was collected, it goes
     * first with a -2 marker appended. A list left empty gets a single -3 marker. Example: [A, B,
     * -2] with B collected becomes [A, B], then [A], then [B, A], then [B, A, -2].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseCollectEvent(CourseCollectEvent event) {
        if (mainModel != null) {
            if (mainModel.getCollection() != null && mainModel.getCollection().size() > 0) {
                int emptyStringIndex = -1;
                int horizontalLineIndex = -1;
                int index = -1;
                for (int i = 0; i < mainModel.getCollection().size(); i++) {
                    if (-3 == mainModel.getCollection().get(i).getId()) {
                        emptyStringIndex = i;
                    } else if (-2 == mainModel.getCollection().get(i).getId()) {
                        horizontalLineIndex = i;
                    }
                }
                if (emptyStringIndex >= 0) {
                    mainModel.getCollection().remove(emptyStringIndex);
                }
                if (horizontalLineIndex >= 0) {
                    mainModel.getCollection().remove(horizontalLineIndex);
                }
                // Matching by id makes a re-collected course move to the front instead of
                // appearing twice.
                for (int i = 0; i < mainModel.getCollection().size(); i++) {
                    if (event.course.getId() == mainModel.getCollection().get(i).getId()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mainModel.getCollection().remove(index);
                }
                // When the course is uncollected it just stays removed, e.g. [A, -2] uncollecting
                // A gives [A], then [], then [-3].
                if (event.collected) {
                    if (mainModel.getCollection().size() == 0) {
                        mainModel.getCollection().add(event.course);
                    } else {
                        mainModel.getCollection().add(0, event.course);
                    }
                    mainModel.getCollection().add(new CourseModel(-2));
                }
                if (mainModel.getCollection().size() == 0) {
                    mainModel.getCollection().add(new CourseModel(-3));
                }
            } else {
                // A null or empty collection gets the course plus a -2 marker when collected, and
                // only a -3 marker otherwise.
                if (mainModel.getCollection() == null) {
                    mainModel.setCollection(new ArrayList<>());
                }
                if (event.collected) {
                    mainModel.getCollection().add(event.course);
                    mainModel.getCollection().add(new CourseModel(-2));
                } else {
                    mainModel.getCollection().add(new CourseModel(-3));
                }
            }
            // Makes sure the learned list is never null or empty, putting a -3 marker in when it
            // has nothing.
            if (mainModel.getLearned() == null) {
                mainModel.setLearned(new ArrayList<>());
            }
            if (mainModel.getLearned().size() == 0) {
                mainModel.getLearned().add(new CourseModel(-3));
            }
            // Redraws only adapter position 2 to show the change.
            mainAdapter.notifyItemChanged(2);
        }
    }

    /**
     * Uses the same marker handling as the collect handler on the learned list, but has no removal
     * case. The course always ends up first with a -2 marker after it, e.g. [A, -2] learning B
     * becomes [B, A, -2]. A null or empty list is replaced by a new one holding just the course
     * and the marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseLearnedEvent(CourseLearnedEvent event) {
        if (mainModel != null) {
            if (mainModel.getLearned() != null && mainModel.getLearned().size() > 0) {
                int emptyStringIndex = -1;
                int horizontalLineIndex = -1;
                int index = -1;
                for (int i = 0; i < mainModel.getLearned().size(); i++) {
                    if (-3 == mainModel.getLearned().get(i).getId()) {
                        emptyStringIndex = i;
                    } else if (-2 == mainModel.getLearned().get(i).getId()) {
                        horizontalLineIndex = i;
                    }
                }
                if (emptyStringIndex >= 0) {
                    mainModel.getLearned().remove(emptyStringIndex);
                }
                if (horizontalLineIndex >= 0) {
                    mainModel.getLearned().remove(horizontalLineIndex);
                }
                for (int i = 0; i < mainModel.getLearned().size(); i++) {
                    if (event.course.getId() == mainModel.getLearned().get(i).getId()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mainModel.getLearned().remove(index);
                }
                if (mainModel.getLearned().size() == 0) {
                    mainModel.getLearned().add(event.course);
                } else {
                    mainModel.getLearned().add(0, event.course);
                }
                mainModel.getLearned().add(new CourseModel(-2));
            } else {
                mainModel.setLearned(new ArrayList<>());
                mainModel.getLearned().add(event.course);
                mainModel.getLearned().add(new CourseModel(-2));
            }
            if (mainModel.getCollection() == null) {
                mainModel.setCollection(new ArrayList<>());
            }
            if (mainModel.getCollection().size() == 0) {
                mainModel.getCollection().add(new CourseModel(-3));
            }
            mainAdapter.notifyItemChanged(2);
        }
    }

    @Override
    public void onSuccess(IParam params, CourseMainResult response) {
        // Responses whose param code isn't 114001 are ignored, and their spinners are not stopped
        // here.
        if (params.code() == 114001) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // For pages after the first, the model already shown is remembered. That way mainModel
            // still points at the first page's model, the one the event handlers edit, after this
            // page's recommend items are appended.
            final CourseMainResult.CourseMainModel shownModel = mainPage == 1 ? null : mainModel;
            mainModel = response.getData();
            if (mainModel != null) {
                // An empty recommend page turns load-more off; reload turns it back on.
                if (mainModel.getRecommend() == null || mainModel.getRecommend().size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (mainPage == 1) {
                    // On page 1, when learned or collection has any items, each list gets a
                    // trailing -2 marker if non-empty or a lone -3 marker if empty, e.g. learned
                    // [A] and collection [] become [A, -2] and [-3]. When both are empty, neither
                    // list is touched.
                    if ((mainModel.getLearned() != null && mainModel.getLearned().size() > 0) ||
                            (mainModel.getCollection() != null && mainModel.getCollection().size() > 0)) {
                        if (mainModel.getLearned() == null) {
                            mainModel.setLearned(new ArrayList<>());
                        }
                        if (mainModel.getLearned().size() > 0) {
                            mainModel.getLearned().add(new CourseModel(-2));
                        } else {
                            mainModel.getLearned().add(new CourseModel(-3));
                        }
                        if (mainModel.getCollection() == null) {
                            mainModel.setCollection(new ArrayList<>());
                        }
                        if (mainModel.getCollection().size() > 0) {
                            mainModel.getCollection().add(new CourseModel(-2));
                        } else {
                            mainModel.getCollection().add(new CourseModel(-3));
                        }
                    }
                    mainAdapter.setMainModel(mainModel);
                    recyclerView.setAdapter(mainAdapter);
                } else {
                    // Later pages only add their recommend items to the data the adapter already
                    // holds.
                    mainAdapter.addRecommend(mainModel);
                }
                // The page counter advances only when the response carries data.
                mainPage++;
            }
            if (shownModel != null) {
                mainModel = shownModel;
            }
        }
    }

    @Override
    public void onError(IParam params, ApiException e) {
        // Both spinners are stopped whatever page failed. On page 1 the main adapter is attached
        // so the recycler view can show its error state; later pages only show the toast, whose
        // reason is prefixed by a decoded string when the message is non-empty.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (mainPage == 1 && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(mainAdapter);
        }
        if (mainPage == 1) {
            recyclerView.setError();
        }
        ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason),
                !TextUtils.isEmpty(e.getMessage()) ? StringDecoder.decode("h8/m") + e.getMessage() : ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's requests and unregisters from EventBus, pairing with the
        // registration in initView.
        presenter.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests whatever page mainPage or searchPage holds, without changing it; the counters
     * advance only on success.
     */
    public final void loadData() {
        if (isSearchMode()) {
            loadSearch();
        } else {
            final CourseMainParam param = new CourseMainParam(mainPage);
            presenter.request(param);
        }
    }

    public final void loadSearch() {
        // An empty keyword clears the search list and stops both spinners instead of calling the
        // server.
        if (TextUtils.isEmpty(searchKeyword)) {
            if (searchAdapter != null) {
                searchAdapter.setMainModel(null);
                searchAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }
        final CourseService service = RetrofitClient.getInstance().createApi(CourseService.class);
        // AppState.loginUser must be non-null here. The query carries the user's id, the keyword,
        // a fixed 0, searchPage and a fixed 20.
        final Call<CourseSearchResult> call = service.searchCourses(AppState.loginUser.getId(), searchKeyword, 0, searchPage, 20);
        // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread, so views are updated directly.
        call.enqueue(new Callback<CourseSearchResult>() {
            @Override
            public void onResponse(Call<CourseSearchResult> call, Response<CourseSearchResult> response) {
                boolean success = false;
                CourseSearchResult result;
                String msg = null;
                if (response.body() != null) {
                    result = response.body();
                    // Only status 1 counts as success. Any other status, or a null body, falls
                    // through to the failure branch below, with the server message when one
                    // exists.
                    if (result.getStatus() == 1) {
                        getRefreshLayout(CourseSquareActivity.this).finishRefresh();
                        getRefreshLayout(CourseSquareActivity.this).finishLoadMore();
                        // Each page's results are wrapped in a fresh model as its recommend list.
                        // Page 1 replaces the adapter data and later pages append to it.
                        setSearchModel(CourseSquareActivity.this, new CourseMainResult.CourseMainModel());
                        getSearchModel(CourseSquareActivity.this).setRecommend(result.getData());
                        if (getSearchModel(CourseSquareActivity.this) != null) {
                            if (getSearchModel(CourseSquareActivity.this).getRecommend() == null ||
                                    getSearchModel(CourseSquareActivity.this).getRecommend().size() == 0) {
                                getRefreshLayout(CourseSquareActivity.this).setEnableLoadMore(false);
                            }
                            if (getSearchPage(CourseSquareActivity.this) == 1) {
                                getSearchAdapter(CourseSquareActivity.this).
                                        setMainModel(getSearchModel(CourseSquareActivity.this));
                            } else {
                                getSearchAdapter(CourseSquareActivity.this).
                                        addRecommend(getSearchModel(CourseSquareActivity.this));
                            }
                            getSearchAdapter(CourseSquareActivity.this).notifyDataSetChanged();
                            // Advancing after a successful page means the next load-more asks for
                            // the following page.
                            nextSearchPage(CourseSquareActivity.this);
                        }
                        success = true;
                    } else {
                        msg = result.getMsg();
                    }
                }
                if (!success) {
                    getRefreshLayout(CourseSquareActivity.this).finishRefresh();
                    getRefreshLayout(CourseSquareActivity.this).finishLoadMore();
                    // Mirrors onError: page 1 attaches the search adapter if none is set and shows
                    // the error state, while later pages only toast.
                    if (getSearchPage(CourseSquareActivity.this) == 1 &&
                            getRecyclerView(CourseSquareActivity.this).getAdapter() == null) {
                        getRecyclerView(CourseSquareActivity.this).setAdapter(getSearchAdapter(CourseSquareActivity.this));
                    }
                    if (getSearchPage(CourseSquareActivity.this) == 1) {
                        getRecyclerView(CourseSquareActivity.this).setError();
                    }
                    ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason),
                            !TextUtils.isEmpty(msg) ? StringDecoder.decode("h8/m") + msg : ""));
                }
            }

            @Override
            public void onFailure(Call<CourseSearchResult> call, Throwable t) {
                getRefreshLayout(CourseSquareActivity.this).finishRefresh();
                getRefreshLayout(CourseSquareActivity.this).finishLoadMore();
                if (getSearchPage(CourseSquareActivity.this) == 1 &&
                        getRecyclerView(CourseSquareActivity.this).getAdapter() == null) {
                    getRecyclerView(CourseSquareActivity.this).setAdapter(getSearchAdapter(CourseSquareActivity.this));
                }
                if (getSearchPage(CourseSquareActivity.this) == 1) {
                    getRecyclerView(CourseSquareActivity.this).setError();
                }
                ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason),
                        !TextUtils.isEmpty(t.getMessage()) ? StringDecoder.decode("h8/m") + t.getMessage() : ""));
            }
        });
    }

    /**
     * Restarts the active mode from page 1 and turns load-more back on, since an empty page may
     * have switched it off. In main mode the adapter's collect type is also set to 6 before
     * loading.
     */
    public final void reload() {
        if (!isSearchMode()) {
            if (mainAdapter != null) {
                mainAdapter.setCollectType(6);
            }
            mainPage = 1;
        } else {
            searchPage = 1;
        }
        refreshLayout.setEnableLoadMore(true);
        loadData();
    }

    public final boolean isSearchMode() {
        return searchMode;
    }

    @Override
    public void bindListener() {
        // When AppConfig.singleCategoryMode is set, category 5 is opened directly through
        // CourseNavigator and this screen closes without binding any listener. Otherwise the
        // search icon, refresh, load-more and retry are wired up.
        if (AppConfig.singleCategoryMode) {
            final CourseCateModel cate = new CourseCateModel();
            cate.setId(5);
            cate.setName(StringDecoder.decode("jcTPlffY"));
            CourseNavigator.openCategory(this, cate);
            finish();
        } else {
            topBar.showRightIcon();
            searchBackground.setTag(R.id.disable_auto_search, Boolean.TRUE);
            topBar.getImageView_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search icon opens a new search-mode instance of this activity instead of
                    // switching this one.
                    CourseSquareActivity.launch(mActivity, true);
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    requestRefresh(CourseSquareActivity.this);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    requestLoadMore(CourseSquareActivity.this);
                }
            });
            noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
                @Override
                public void onRetry() {
                    requestRefresh(CourseSquareActivity.this);
                }
            });
        }
    }

    /**
     * Spacing is 6 for a wide layout and 5 otherwise. On a large screen, landscape gives 3 columns
     * when wide and 2 otherwise, and portrait gives 4 in tablet mode and 3 otherwise; every other
     * screen gets 2. For example, a large portrait tablet gets 4 columns. Needs recyclerView and
     * both adapters, which initView sets up first.
     */
    public final void updateLayout() {
        if (ScreenModeHelper.isWideLayout()) {
            itemSpacing = 6;
        } else {
            itemSpacing = 5;
        }
        boolean isTablet = ScreenModeHelper.isTabletMode();
        if (OrientationChecker.isLargeScreen()) {
            final boolean isLandscape = ScreenModeHelper.isLandscape(this);
            if (isLandscape) {
                if (ScreenModeHelper.isWideLayout()) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
            } else {
                if (isTablet) {
                    spanCount = 4;
                } else {
                    spanCount = 3;
                }
            }
        } else {
            spanCount = 2;
        }
        // The old decoration is removed before the new one is added, so spacing isn't applied
        // twice; the new one is built with the new span count.
        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        spaceDecoration = new CourseMainItemSpaceDecoration(spanCount);
        spaceDecoration.setHasHeader(!searchMode);
        recyclerView.addItemDecoration(spaceDecoration);
        // Updates the existing grid manager in place; its span lookup reads spanCount each time it
        // runs.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
        // Both adapters get the same values, so switching modes keeps the grid sizing consistent.
        mainAdapter.isTablet = isTablet;
        mainAdapter.updateLayout(spanCount, itemSpacing);
        mainAdapter.notifyDataSetChanged();

        searchAdapter.isTablet = isTablet;
        searchAdapter.updateLayout(spanCount, itemSpacing);
        searchAdapter.notifyDataSetChanged();
    }

    public final void switchAdapter(boolean isSearch) {
        // Search mode drops the header in the decoration and shows the search adapter. Going back
        // to the main page resets the recycler view first when the main adapter has items, then
        // shows it. spaceDecoration must already exist.
        spaceDecoration.setHasHeader(!isSearch);
        if (isSearch) {
            recyclerView.setAdapter(searchAdapter);
        } else {
            if (mainAdapter.getItemCount() != 0) {
                recyclerView.reset();
            }
            recyclerView.setAdapter(mainAdapter);
        }
    }

}
