/*
 * Shows a paged grid of courses for one category, loaded from a Retrofit course service, with a
 * sort popup and level chips that both restart loading from the first page. initData starts the
 * first load through autoRefresh, whose refresh listener resets the page and calls requestCourses.
 * The fields page, orderType, selectedLevels and categoryId are shared state that every request
 * reads. The response callback advances page only after a non-empty batch and turns off load-more
 * after an empty one. When the window size changes, the column count is computed again and applied
 * to the layout manager, the spacing decoration and the list adapter.
 */
package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.course.CourseListAdapter;
import net.evretro.hsjpro.model.course.CourseLevelModel;
import net.evretro.hsjpro.model.course.result.CourseCateDetailResult;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.decoration.CourseCateItemSpaceDecoration;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import device.DeviceHelper;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import config.AppConfig;
import helpers.ScreenModeHelper;
import device.OrientationChecker;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import service.CourseService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener for the sort chip classifyBg; onClick handles only that view's id.
 */
public class CourseCateDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number for the next request. reloadCourses sets it back to 1, and the
     * response callback raises it after each non-empty batch.
     */
    private int page = 1;
    private int pageSize = 20;
    private CourseListAdapter adapter;

    private int categoryId;
    private String categoryName;

    private TextView tvClassify;
    private View classifyBg;
    /**
     * The value 2 matches the "hot" menu item and 1 matches "newest", which classroom mode also
     * forces.
     */
    private int orderType = 2;
    private View headView;
    private RecyclerView typeRecyclerView;
    private StudyTypeAdapter studyTypeAdapter;

    private ArrayList<CourseLevelModel> courseLevels = new ArrayList<>();
    /**
     * Level ids sent with every request. StudyTypeAdapter adds or removes them, and
     * onBindViewHolder reads them to colour the chips.
     */
    private ArrayList<Integer> selectedLevels = new ArrayList<>();
    private int columnCount = 2;
    private CourseCateItemSpaceDecoration spaceDecoration;

    /**
     * The two extras use the same decoded keys that initData reads back, so the keys here and
     * there must stay identical.
     */
    public static void start(Context context, int id, String categoryName) {
        Intent intent = new Intent(context, CourseCateDetailActivity.class);
        intent.putExtra(StringDecoder.decode("CxIeFTsL"), id);
        intent.putExtra(StringDecoder.decode("CxIeFTwODBU="), categoryName);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.topBar);
        headView = findViewById(R.id.head_view);
        tvClassify = findViewById(R.id.tv_classify);
        classifyBg = findViewById(R.id.bg_classify);
        // Rounded background with a 5.33dp radius, coloured from a theme attribute, so it follows
        // the active theme.
        classifyBg.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil.dpToPx(5.33f), ThemeAttrResolver.resolveAttr(mActivity, R.attr.course_classic_bg_color).data));
        recyclerView = findViewById(R.id.recylerview);
        noDataView = findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(noDataView);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pads start at 3 columns, or 4 on large screens; refreshColumnCount at the end of
        // initView works this out again and adds fold-screen rules.
        if (OrientationChecker.isPad()) {
            columnCount = 3;
            if (DeviceHelper.isLargeScreen(mActivity)) {
                columnCount = 4;
            }
        }
        // The adapter is not attached here; each response and failure path attaches it if it is
        // missing, so the list has no adapter until the first request ends.
        adapter = new CourseListAdapter(mActivity);
        adapter.setColumnCount(columnCount);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
        // Kept in a field so refreshColumnCount can remove this decoration before adding one built
        // for a new column count.
        spaceDecoration = new CourseCateItemSpaceDecoration(columnCount);
        recyclerView.addItemDecoration(spaceDecoration);
        noDataView.setVisibility(View.GONE);
        // Level ids 1 and 2 are the values toggled in selectedLevels and sent to the server.
        courseLevels.add(new CourseLevelModel(1, ResourceStrings.getString(R.string.course_beginner)));
        courseLevels.add(new CourseLevelModel(2, ResourceStrings.getString(R.string.course_advanced)));

        typeRecyclerView = findViewById(R.id.type_recyclerview);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 10dp gap to the right of every level chip.
                outRect.right = DensityUtil.dpToPx(10.0f);
            }
        });
        studyTypeAdapter = new StudyTypeAdapter(mActivity, courseLevels);
        typeRecyclerView.setAdapter(studyTypeAdapter);
        // Must run after the adapter and spaceDecoration exist, because it calls
        // adapter.setColumnCount and may remove the decoration.
        refreshColumnCount();
    }

    @Override
    public void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                // Pull-to-refresh restarts from page 1 with the current sort and filters.
                reloadCourses();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout event) {
                // Uses the current page, which the callback already advanced after the last
                // non-empty batch.
                requestCourses();
            }
        });

        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                // Retries the current page without resetting it.
                requestCourses();
            }
        });
        classifyBg.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Falls back to category id 0 when the extra is missing.
            categoryId = getIntent().getIntExtra(StringDecoder.decode("CxIeFTsL"), 0);
            categoryName = getIntent().getStringExtra(StringDecoder.decode("CxIeFTwODBU="));
        }
        // Classroom mode sorts by the value for newest, uses a fixed title and hides the header
        // view.
        if (AppConfig.isClassroomMode) {
            orderType = 1;
            topBar.setTitle(ResourceStrings.getString(R.string.hsj_classroom));
            headView.setVisibility(View.GONE);
        } else {
            topBar.setTitle(categoryName + StringDecoder.decode("gNzUl9rk"));
        }
        // Fires the refresh listener, which calls reloadCourses and makes the first request.
        refreshLayout.autoRefresh();
    }

    /**
     * Turns load-more back on, because an earlier empty page may have turned it off.
     */
    private void reloadCourses() {
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        requestCourses();
    }

    // Picks the grid span count for the current window size and re-applies it
    private void refreshColumnCount() {
        // Starts again from 2 (3 or 4 on pads) on every call, so the result depends only on the
        // current window state. For example, a fold screen in portrait outside multi-window gets 4.
        columnCount = 2;
        if (OrientationChecker.isPad()) {
            columnCount = DeviceHelper.isLargeScreen(mActivity) ? 4 : 3;
            boolean isLandscape = ScreenModeHelper.isLandscape();
            if (ScreenModeHelper.isFoldScreen()) {
                if (isLandscape || ScreenModeHelper.isInMultiWindow(this)) {
                    columnCount = 3;
                } else {
                    columnCount = 4;
                }
            }
            // The old decoration is removed first; otherwise spacing for several column counts
            // would add up on the same list.
            if (spaceDecoration != null) {
                recyclerView.removeItemDecoration(spaceDecoration);
            }
            spaceDecoration = new CourseCateItemSpaceDecoration(columnCount);
            recyclerView.addItemDecoration(spaceDecoration);
        }
        // The cast is guarded, so another layout manager would keep its own span count.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columnCount);
        }
        adapter.setColumnCount(columnCount);
        // A full rebind lets every item resize for the new column count.
        adapter.notifyDataSetChanged();
    }

    private void requestCourses() {
        // Dereferences AppState.loginUser, so a logged-in user must be present before any load
        // starts.
        RetrofitClient.getInstance().createApi(CourseService.class).getCourseCateDetail(AppState.loginUser.getId(), page, orderType,selectedLevels, categoryId)
                .enqueue(new Callback<CourseCateDetailResult>() {
                    @Override
                    public void onResponse(Call<CourseCateDetailResult> call, retrofit2.Response<CourseCateDetailResult> response) {
                        // Both finish calls run whichever gesture started the request, so neither
                        // indicator keeps spinning.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (response != null && response.body() != null) {
                            CourseCateDetailResult result = response.body();
                            if (result.getStatus() == 1) {
                                // A null or empty batch stops load-more and leaves page unchanged.
                                // Only on page 1 is the list cleared, so the empty view can show.
                                if(result.getData() == null || result.getData().size() == 0) {
                                    refreshLayout.setEnableLoadMore(false);
                                    if (page == 1) {
                                        adapter.setCourses(null);
                                        if (recyclerView.getAdapter() == null) {
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, after page 1 returns items, page becomes 2 and the
                                    // next load-more asks for page 2.
                                    if (page == 1) {
                                        if (recyclerView.getAdapter() == null) {
                                            recyclerView.setAdapter(adapter);
                                        }
                                        adapter.setCourses(result.getData());
                                    } else {
                                        adapter.addCourses(result.getData());
                                    }
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            } else {
                                // A status other than 1 keeps the items already shown and shows
                                // the server message in a toast.
                                if(recyclerView.getAdapter() == null) {
                                    recyclerView.setAdapter(adapter);
                                }
                                ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + StringDecoder.decode("RA==") + result.getMsg());
                            }
                        } else {
                            if(recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            }
                            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseCateDetailResult> call, Throwable t) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if(recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                        // The error view appears only when the first page fails; a failure on a
                        // later page keeps the loaded items and only shows a toast.
                        if (page == 1) {
                            recyclerView.setError();
                        }
                        // The separator and message are added only when the throwable has a
                        // non-empty message.
                        ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail) + (TextUtils.isEmpty(t.getMessage()) ? "" : StringDecoder.decode("RA==") + t.getMessage()));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int resid = view.getId();
        if (resid == R.id.bg_classify) {
            PopupMenu popupMenu = new PopupMenu(mActivity, classifyBg, Gravity.BOTTOM);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int id = menuItem.getItemId();
                    // Each option sets the sort value, updates the chip label and reloads from
                    // page 1.
                    if (id == R.id.newest) {
                        orderType = 1;
                        tvClassify.setText(ResourceStrings.getString(R.string.order_by_time_desc));
                        reloadCourses();
                    } else if (id == R.id.hotest) {
                        orderType = 2;
                        tvClassify.setText(ResourceStrings.getString(R.string.hot));
                        reloadCourses();
                    }
                    return false;
                }
            });
            popupMenu.inflate(R.menu.course_classic_menu);
            popupMenu.show();
        }
    }

    /**
     * An inner class, so it can read and change the activity's selectedLevels. One instance serves
     * as the click listener for every chip.
     */
    public class StudyTypeAdapter extends RecyclerView.Adapter<StudyTypeAdapter.ItemViewHolder> implements View.OnClickListener {

        private Context context;
        private ArrayList<CourseLevelModel> levels;

        public StudyTypeAdapter(Context context, ArrayList<CourseLevelModel> levels) {
            this.context = context;
            this.levels = levels;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                // The model arrives through the view tag set in onBindViewHolder, so one listener
                // covers all rows.
                itemView.setOnClickListener(StudyTypeAdapter.this);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull StudyTypeAdapter.ItemViewHolder holder, int position) {
            CourseLevelModel model = levels.get(position);
            holder.tvName.setText(model.getLevelName());
            int color = ThemeAttrResolver.resolveAttr(context, R.attr.course_normal_text_color).data;
            int bgColor = ThemeAttrResolver.resolveAttr(context, R.attr.course_type_bg_color).data;
            // A selected level gets the accent text colour and the classic background colour;
            // other levels get the normal theme colours.
            if (selectedLevels.contains(model.getCourseLevel())) {
                color = ThemeAttrResolver.resolveAttr(context, R.attr.colorAccent).data;
                bgColor = ThemeAttrResolver.resolveAttr(context, R.attr.course_classic_bg_color).data;
            }
            holder.tvName.setTextColor(color);
            holder.itemView.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil.dpToPx(5.33f),bgColor));
            // The tag carries the model to onClick for this item's view.
            holder.itemView.setTag(model);
        }

        @NonNull
        @Override
        public StudyTypeAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_course_study, viewGroup, false);
            return new StudyTypeAdapter.ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no level list was given.
            return levels == null ? 0 : levels.size();
        }

        @Override
        public void onClick(View v) {
            // Reacts only when the clicked root view has the id layout_course_study, so the item
            // layout's root must keep that id.
            if (v.getId() == R.id.layout_course_study && v.getTag() instanceof CourseLevelModel) {
                CourseLevelModel model = (CourseLevelModel) v.getTag();
                if (selectedLevels.contains(model.getCourseLevel())) {
                    // Removes by value, not by index. remove(int) with level 1 would instead drop
                    // the second element of the list.
                    selectedLevels.remove(Integer.valueOf(model.getCourseLevel()));
                } else {
                    selectedLevels.add(Integer.valueOf(model.getCourseLevel()));
                }
                // Reloads page 1 with the new filter set, then redraws the chips so their colours
                // match it.
                reloadCourses();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        // Recomputes columns for the new window size after the base class has handled the change.
        refreshColumnCount();
    }

    @Override
    public void setActiContentView() {
        // This layout must contain every id that initView looks up.
        setContentView(R.layout.activity_course_cate_detail);
    }
}
