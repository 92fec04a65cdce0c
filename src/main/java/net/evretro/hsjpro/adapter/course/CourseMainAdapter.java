/*
 * Builds the scrolling course home screen from a single CourseMainModel: a banner carousel, a
 * category grid, a learned/collected strip, a recommendation title and then one row per
 * recommended course. In recommend-only mode, only the recommended course rows appear.
 * getItemCount and getItemViewType map adapter positions onto those sections, and
 * onCreateViewHolder and onBindViewHolder fill each section from mainModel. The nested holders are
 * inner classes, so they share the adapter's mainModel, layout flags and collectType. mainModel
 * must be set before the list asks for rows, because the holders read it while they are being
 * built. Course rows and the "all courses" link send clicks back to the adapter's onClick.
 */
package net.evretro.hsjpro.adapter.course;

import net.evretro.hsjpro.utils.NumberFormatter;

import net.evretro.hsjpro.managers.DeepLinkHandler;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.result.CourseMainResult;
import net.evretro.hsjpro.utils.GlideImageLoader;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.decoration.RightItemSpaceDecoration;

import device.DeviceHelper;

import codec.StringDecoder;

import navigation.CourseNavigator;

import common.CircleCoverTransform;
import session.UserSession;


import helpers.CourseLevelFormatter;
import helpers.ScreenModeHelper;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * Also serves as the click listener for course rows and the "all courses" link; onClick tells them
 * apart by view id.
 */
public class CourseMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    public int TYPE_BANNER = 1;

    public int TYPE_CATE = 2;

    public int TYPE_COLLECT = 3;

    public int TYPE_RECOMMEND_TITLE = 4;

    /**
     * The only static type constant, so it can be read without an adapter instance; the other
     * types are per-instance copies with fixed values.
     */
    public static int TYPE_ITEM = 5;

    public int TYPE_COLLECT_EMPTY = 6;
    /**
     * Chooses the list shown in the collect strip: 7 shows mainModel's collection and any other
     * value shows the learned list. Starts at -1, so the learned list is shown until a tab is
     * picked.
     */
    public int collectType = -1;
    public CourseMainResult.CourseMainModel mainModel;
    public Activity activity;
    public boolean recommendOnly = false;

    /**
     * Layout flags read when binding. The constructor sets all three, updateLayout refreshes
     * isTablet and isCompact, and setWide refreshes isWide.
     */
    public boolean isTablet, isWide, isCompact;

    /**
     * spanCount sizes the course covers in onBindViewHolder, and cateSpanCount replaces the
     * category grid's span count on each bind.
     */
    public int spanCount = 3, cateSpanCount = 6;

    public CourseMainAdapter(Activity activity) {
        this.activity = activity;
        isTablet = OrientationChecker.isTablet();
        isWide = DeviceHelper.isWideScreen(activity);
        isCompact = ScreenModeHelper.isCompactMode(activity);
    }

    public void setMainModel(CourseMainResult.CourseMainModel mainModel) {
        this.mainModel = mainModel;
    }

    public void setRecommendOnly(boolean recommendOnly) {
        this.recommendOnly = recommendOnly;
    }

    public void setWide(boolean wide) {
        this.isWide = wide;
    }

    /**
     * Only stores the new values and refreshes two flags; nothing is redrawn here, so the caller
     * must notify the adapter afterwards for rows to pick up the change.
     */
    public void updateLayout(int spanCount, int cateSpanCount) {
        isTablet = ScreenModeHelper.isTabletMode();
        isCompact = ScreenModeHelper.isCompactMode(activity);
        this.spanCount = spanCount;
        this.cateSpanCount = cateSpanCount;
    }

    /**
     * Appends a page of recommendations and reports only the new rows. The count is taken before
     * addAll, so the inserted range starts at the old end. Example: in full mode with 10
     * recommendations the count goes from 14 to 19, so 5 rows are inserted at 14. When there were
     * no recommendations, the count goes from 3 to 4 + n, so the range also covers the recommend
     * title row that now appears. If mainModel is null or the new page is empty, nothing happens.
     */
    public void addRecommend(CourseMainResult.CourseMainModel newModel) {
        if (mainModel != null && newModel.getRecommend() != null && newModel.getRecommend().size() > 0) {
            if (mainModel.getRecommend() == null) {
                ArrayList<CourseModel> newRecommend = new ArrayList<>();
                mainModel.setRecommend(newRecommend);
            }
            int oldCount = getItemCount();
            mainModel.getRecommend().addAll(newModel.getRecommend());
            notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
        }
    }

    public void notifyRecommendChanged() {
        notifyItemRangeChanged(3, getItemCount() - 3);
    }

    public final boolean hasBanners() {
        return mainModel != null && mainModel.getBanners() != null && mainModel.getBanners().size() > 0;
    }

    public final boolean hasCollect() {
        // True when either the collection or the learned list has at least one entry; the strip
        // counts as empty only when both are null or empty.
        return mainModel != null && (mainModel.getCollection() != null && mainModel.getCollection().size() > 0 || mainModel.getLearned() != null && mainModel.getLearned().size() > 0);
    }

    public void setCollectType(int collectType) {
        this.collectType= collectType;
    }

    /**
     * Full mode returns 3 fixed rows (banner, categories, collect) and adds the title row only
     * when recommendations exist, so 0 recommendations gives 3 rows and 5 gives 4 + 5 = 9.
     * Recommend-only mode returns just the recommendation count.
     */
    @Override
    public int getItemCount() {
        if (mainModel == null)
            return 0;
        if (recommendOnly) {
            if (mainModel.getRecommend() != null)
                return mainModel.getRecommend().size();
            else
                return 0;
        }
        int recommendCount = 0;
        if (mainModel.getRecommend() != null)
            recommendCount = mainModel.getRecommend().size();
        return recommendCount > 0 ? 4 + recommendCount : 3;
    }

    /**
     * In recommend-only mode each row's id is its course id; in full mode it falls back to the
     * default from RecyclerView.Adapter.
     */
    @Override
    public long getItemId(int position) {
        if (recommendOnly)
            return mainModel.getRecommend().get(position).getId();
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Full layout: 0 banner, 1 categories, 2 collect, 3 recommend title, 4 and on are courses.
        // The collect row has its own type while both lists are empty, so the first learned or
        // collected course gets a new, filled holder instead of the empty one.
        if (recommendOnly)
            return TYPE_ITEM;
        if (position == 0)
            return TYPE_BANNER;
        else if (position == 1)
            return TYPE_CATE;
        else if (position == 2)
            return hasCollect() ? TYPE_COLLECT : TYPE_COLLECT_EMPTY;
        else if (position == 3)
            return TYPE_RECOMMEND_TITLE;
        else
            return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 仅显示推荐时，位置换算到推荐项的下标
        position = recommendOnly ? position + 4 : position;
        if (holder instanceof BannerViewHolder) {
            //nothing
        } else if (holder instanceof CateViewHolder) {
            // The category row ignores position and rebuilds its whole list from mainModel on
            // every bind.
            CateViewHolder cateViewHolder = (CateViewHolder) holder;
            // Side padding only on tablets: dp2px(200), cut to a third unless the screen is wide
            // and not compact. Example: if dp2px(200) gives 600 px, a narrow tablet gets 200 px on
            // each side.
            int padding = 0;
            if (isTablet) {
                padding = DensityUtil.dp2px(200);
                if (isCompact || !isWide) {
                    padding /= 3;
                }
            }
            cateViewHolder.recyclerView.setPadding(padding, 0, padding, 0);
            // A fresh copy is used so that appending the guide entry never changes mainModel's own
            // category list; the guide entry with id -1 always comes last, even when cates is
            // null.
            ArrayList<CourseCateModel> cateModels = new ArrayList<>();
            if (mainModel.getCates() != null)
                cateModels.addAll(mainModel.getCates());
            cateModels.add(new CourseCateModel(-1, activity.getString(R.string.use_guide)));
            // Replaces the 5 or 6 spans chosen when the holder was built with the span count from
            // the latest updateLayout.
            if (cateViewHolder.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) cateViewHolder.recyclerView.getLayoutManager()).setSpanCount(cateSpanCount);
            }
            cateViewHolder.cateAdapter.setCategories(cateModels);
        } else if (holder instanceof CollectViewHolder) {
            CollectViewHolder collectViewHolder = (CollectViewHolder) holder;
            // The collect adapter is null when the holder was created with no learned and no
            // collected courses. Such a row stays at zero height until the lists fill and the
            // row's type changes.
            if (collectViewHolder.collectedAdapter != null) {
                // Rebinding passes the adapter's current collectType, so the tab the user picked
                // survives a refresh. updateTab is called without animation so the indicator jumps
                // straight into place.
                collectViewHolder.collectedAdapter.updateData(collectType, this.collectType == 7 ? mainModel.getCollection() : mainModel.getLearned(), isWide, isCompact);
                collectViewHolder.updateTab(collectType, false);
            }
        } else if (holder instanceof RecommendTitleViewHolder) {
            //empty
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ArrayList<CourseModel> recommendModels = mainModel.getRecommend();

            // position here is already shifted by 4 in recommend-only mode, so the first
            // recommended course is always at index 0 in both modes.
            CourseModel model = recommendModels.get(position - 4);
            try {
                GlideUtil.getContextManager(activity).load(model.getCoverUrl()).apply(requestOptions).into(itemHolder.cover);
                // Cover height is worked out from the screen width, not from the measured cell.
                // The gap count is spanCount + 1: one gap between each pair of columns plus the
                // two outer edges. Example: a 1080 px screen, 3 spans and a 36 px gap give 1080 -
                // 36 * 4 = 936, so each cover is 312 px wide and 312 * 9 / 16 = 175 px high.
                int totalWidth = UserSession.screenWidth;
                int paddingWidth = DensityUtil.dp2px(isTablet ? 16 : 12);
                int realWidth = totalWidth - paddingWidth * (spanCount + 2 - 1);

                int imageWidth = realWidth / spanCount;
                int imageHeight = (int) (imageWidth * 9f / 16f);
                itemHolder.cover.getLayoutParams().height = imageHeight;
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            itemHolder.name.setText(model.getName());
            itemHolder.typeCount.setText(String.format(ResourceStrings.getString(R.string.type_and_count ),
                    CourseLevelFormatter.format(model.getCourseLevel()),
                    NumberFormatter.formatCount(model.getLearnedCount())));
            // payType 2 shows the VIP-free badge and payType 1 shows the free badge; any other
            // value shows neither. The picture-text badge is hidden only when the course type is
            // 1.
            itemHolder.vipFree.setVisibility(model.getPayType() == 2 ? View.VISIBLE : View.GONE);
            itemHolder.free.setVisibility(model.getPayType() == 1 ? View.VISIBLE : View.GONE);
            itemHolder.pictureText.setVisibility(model.getType() == 1 ? View.GONE : View.VISIBLE);
            // The click handler reads the course from this tag, so the tag must be reset on every
            // bind or a reused row would open the previous course.
            holder.itemView.setTag(model);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_all_course:
                // The current collectType is passed along, so the full list opens on the tab the
                // strip is showing.
                CourseNavigator.openAllCourses(activity, collectType);
                break;
            case R.id.layout_course_list:
                // The tag check skips clicks on a course row that has not been bound yet.
                if (v.getTag() instanceof CourseModel) {
                    CourseNavigator.openCourse(activity, (CourseModel) v.getTag(), true);
                }
                break;
        }
    }

    /**
     * Shared by every course cover: shows the error drawable when loading fails and applies
     * CircleCoverTransform(5). As a field initializer it runs at construction, so it is ready
     * before the first bind even though it is declared lower down.
     */
    public RequestOptions requestOptions = new RequestOptions()
            .error(R.drawable.ic_img_load_error)
            .transform(new CircleCoverTransform(5));

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.banner_layout, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == TYPE_CATE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_course_cate, parent, false);
            return new CateViewHolder(view);
        } else if (viewType == TYPE_COLLECT || viewType == TYPE_COLLECT_EMPTY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_main_collect, parent, false);
            return new CollectViewHolder(view);
        } else if (viewType == TYPE_RECOMMEND_TITLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_course_recommend_title, parent, false);
            return new RecommendTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_course_list, parent, false);
            return new CourseMainAdapter.ItemViewHolder(view);
        }
    }

    /**
     * 轮播banner
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public Banner banner;
        public View bannerParent;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerParent = itemView.findViewById(R.id.banner_parent);
            banner = itemView.findViewById(R.id.banner_view);
            // The carousel is set up once, in the constructor, from the banners present at that
            // moment; later binds do nothing for this row.
            ArrayList<net.evretro.hsjpro.model.result.Banner> banners = mainModel.getBanners();
            if (banners != null) {
                ArrayList<String> picUrls = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> clickUrls = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    net.evretro.hsjpro.model.result.Banner image = banners.get(i);
                    String url = image.getPicUrl();
                    String title = image.getName();
                    String clickUrl = image.getClickUrl();
                    picUrls.add(url);
                    titles.add(title);
                    clickUrls.add(clickUrl);
                }

                // The view was inflated against the RecyclerView parent, so its params are
                // RecyclerView.LayoutParams, which allow margins to be set.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) (bannerParent.getLayoutParams());
                // A present but empty banner list collapses the row to zero height. A list with
                // items gets a 12 dp side margin and a height of 3/8 of the screen width, for
                // example 1080 * 3 / 8 = 405 px.
                if (hasBanners()) {
                    params.setMargins(DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12), 0);
                    params.width = UserSession.screenWidth - DensityUtil.dp2px(12) * 2;
                    params.height = (int) ((UserSession.screenWidth * 3f) / 8);
                    banner.setBannerStyle(1);
                    GlideImageLoader imageLoader = new GlideImageLoader();
                    banner.setImageLoader(imageLoader);
                    banner.setImages(picUrls);
                    banner.setBannerTitles(titles);
                    banner.setDelayTime(5000);
                    banner.setIndicatorGravity(6);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Links are read from the lists captured above by tap position. Empty
                            // links are ignored, and an error toast shows only when the deep-link
                            // handler returns false for a non-empty link.
                            if (!TextUtils.isEmpty(clickUrls.get(position))) {
                                if (!DeepLinkHandler.handleUrlString(activity, clickUrls.get(position), titles.get(position)))
                                    ToastHelper.showWithType(StringDecoder.decode("j/rilu7Dic/3jM7kn87jid/HjcP3mN36hP33j8nNl/vnh+zch8/r"), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                            }
                        }
                    });
                    banner.start();
                } else {
                    params.height = 0;
                }

            }
        }
    }

    /**
     * 课程分类
     */
    public class CateViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public CourseCateItemAdapter cateAdapter;

        public CateViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Nested scrolling is turned off so the inner grid does not take scroll gestures from
            // the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            // Starting span count only; every bind resets it to cateSpanCount.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, OrientationChecker.isTablet() ? 6 : 5);
            recyclerView.setLayoutManager(layoutManager);
            cateAdapter = new CourseCateItemAdapter(activity);
            recyclerView.setAdapter(cateAdapter);
        }
    }

    /**
     * 已学与收藏模块
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {

        public TextView allCourse, learned, collected;
        public RecyclerView recyclerView;
        public View indicator;
        public CourseMainCollectedAdapter collectedAdapter;
        public RelativeLayout bgCollect;

        public CollectViewHolder(@NonNull View itemView) {
            super(itemView);
            allCourse = itemView.findViewById(R.id.tv_all_course);
            learned = itemView.findViewById(R.id.tv_learned);
            collected = itemView.findViewById(R.id.tv_collected);
            recyclerView = itemView.findViewById(R.id.looked_course_recyclerview);
            indicator = itemView.findViewById(R.id.indicator_view);
            bgCollect = itemView.findViewById(R.id.bg_collect);
            // Decided once, when the holder is created. This is why an empty strip uses its own
            // view type: a holder built empty never gets tabs or an adapter.
            boolean emptyCollect = !hasCollect();
            if (emptyCollect) {
                // Params can still be null before the view is attached, so a full-width,
                // zero-height set is created in that case.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params == null)
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.height = 0;
                itemView.setLayoutParams(params);
            } else {
                learned.setText(ResourceStrings.getString(R.string.has_learned));
                // Posted so it runs after layout, when the tab and indicator widths that updateTab
                // uses for the indicator position are known.
                learned.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTab(CourseMainAdapter.this.collectType, false);
                    }
                });
                collectedAdapter = new CourseMainCollectedAdapter(activity);
                View.OnClickListener tabListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.tv_collected:
                                // A click on the tab that is already selected does nothing, so the
                                // list is not reloaded and the indicator does not move.
                                if (CourseMainAdapter.this.collectType != 7) {
                                    if (collectedAdapter == null)
                                        break;
                                    updateTab(7, true);
                                    collectedAdapter.updateData(7, mainModel.getCollection(), isWide, isCompact);
                                }
                                break;
                            case R.id.tv_learned:
                                if (CourseMainAdapter.this.collectType != 6) {
                                    if (collectedAdapter == null)
                                        break;
                                    updateTab(6, true);
                                    collectedAdapter.updateData(6, mainModel.getLearned(), isWide, isCompact);
                                }
                                break;
                        }
                    }
                };

                allCourse.setOnClickListener(CourseMainAdapter.this);
                learned.setOnClickListener(tabListener);
                collected.setOnClickListener(tabListener);

                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                // Added once per holder in the constructor; adding it on each bind would pile up
                // spacing.
                recyclerView.addItemDecoration(new RightItemSpaceDecoration(DensityUtil.dp2px(isTablet ? 16 : 12)));
                recyclerView.setAdapter(collectedAdapter);
                int margin = DensityUtil.dp2px(isTablet ? 4 : 0);
                recyclerView.setPadding(margin, 0, margin, 0);
            }

        }

        /**
         * Styles the chosen tab bold in the name color and the other tab normal in the time color,
         * treating 6 as learned and any other value as collected. It then centers the indicator
         * under that tab: x2 = tab left in bgCollect + half the tab width - half the indicator
         * width. Example: tab left 100, tab width 80, indicator width 20 gives 130.
         */
        public final void updateTab(int type, boolean animation) {
            int x1 = indicator.getLeft();
            int x2;
            if (type == 6) {
                learned.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.name_text_color).data);
                collected.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.time_text_color).data);
                learned.setTypeface(Typeface.create(learned.getTypeface(), Typeface.BOLD));
                collected.setTypeface(Typeface.create(learned.getTypeface(), Typeface.NORMAL));
                x2 = OrientationChecker.getRectInParent(learned, bgCollect).left + learned.getWidth() / 2 - indicator.getWidth() / 2;
            } else {
                learned.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.time_text_color).data);
                collected.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.name_text_color).data);
                learned.setTypeface(Typeface.create(learned.getTypeface(), Typeface.NORMAL));
                collected.setTypeface(Typeface.create(learned.getTypeface(), Typeface.BOLD));
                x2 = OrientationChecker.getRectInParent(collected, bgCollect).left + collected.getWidth() / 2 - indicator.getWidth() / 2;
            }
            // This writes the adapter's own collectType, since the holder has no field of its own;
            // binds and the "all courses" link then use the new tab.
            collectType = type;
            indicator.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
            if (animation) {
                // Slides the indicator from its current left edge to x2 in 150 ms at a constant
                // speed, updating its left margin on each frame.
                ValueAnimator animator = ValueAnimator.ofFloat(x1, x2);
                animator.setDuration(150);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentX = (float) animation.getAnimatedValue();
                        params.leftMargin = (int) currentX;
                        indicator.setLayoutParams(params);
                    }
                });
                animator.start();
            } else {
                params.leftMargin = x2;
                indicator.setLayoutParams(params);
            }
        }
    }

    /**
     * 推荐课程标题
     */
    public class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

        public RecommendTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 推荐课程
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView name, typeCount, vipFree, free, pictureText;
        public TextView choiceness;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            typeCount = itemView.findViewById(R.id.tv_type_count);
            choiceness = itemView.findViewById(R.id.tv_choiceness);
            vipFree = itemView.findViewById(R.id.tv_vip_free);
            free = itemView.findViewById(R.id.tv_free);
            pictureText = itemView.findViewById(R.id.tv_tuwen);
            // All four badges use the same 2.67 dp rounded background; the picture-text badge
            // reuses the free badge's color.
            choiceness.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color._FFB94C)));
            vipFree.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.vip_free)));
            free.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));
            pictureText.setBackground(DrawableFactory.createRoundRect(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));
            // Sent to the adapter's onClick, which opens the course stored in this row's tag.
            itemView.setOnClickListener(CourseMainAdapter.this);
        }
    }
}
