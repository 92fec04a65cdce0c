package net.evretro.hsjpro.adapter;

import net.evretro.hsjpro.managers.DeepLinkHandler;

import net.evretro.hsjpro.launch.LoginGuard;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.model.result.Banner;
import net.evretro.hsjpro.model.result.MainFoundResult;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.utils.GlideImageLoader;
import net.evretro.hsjpro.views.MutilsBanner;
import net.evretro.hsjpro.views.decoration.FoundItemSpaceDecoration;


import codec.StringDecoder;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import device.DeviceHelper;

import navigation.CourseNavigator;

import session.UserSession;


import config.AppConfig;
import helpers.ScreenModeHelper;
import prefs.CloudLayoutPrefs;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class FoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public int TYPE_BANNER = 1;
    public static int TYPE_COURSE = 2;
    public static int TYPE_PRODUCT = 3;
    public MainFoundResult.MainFoundModel model;
    public Activity activity;
    public int bannerCount = 1;
    public int spanCount;
    public ColorfulTheme.ColorfulBuilder themeBuilder;
    public List<ImageView> indicatorViews = new ArrayList<>();
    public RecyclerView recyclerView;
    public int cornerRadius = DensityUtil.dp(0.0f);
    public RequestOptions requestOptions;

    public FoundAdapter(Activity activity, RecyclerView recyclerView, int spanCount, int bannerCount) {
        this.activity = activity;
        this.spanCount = spanCount;
        this.bannerCount = bannerCount;
        this.recyclerView = recyclerView;
        this.requestOptions = new RequestOptions().error(R.mipmap.pencil_ico).fitCenter();
        if (themeBuilder == null) {
            themeBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
    }

    public void updateColumns(int spanCount, int bannerCount) {
        this.bannerCount = bannerCount;
        setSpanCount(spanCount);
    }

    public final void setupIndicators(BannerHolder holder, int size) {
        indicatorViews.clear();
        holder.indicator.removeAllViews();
        holder.indicator.setVisibility(size > bannerCount ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(holder.indicator.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp(5.0f), DensityUtil.dp(5.0f));
            if (i == 0) {
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.blue_radius_main_found));
            } else {
                lp.leftMargin = DensityUtil.dp(5.0f);
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.gray_radius_main_found));

            }
            indicatorViews.add(imageView);
            holder.indicator.addView(imageView, lp);
        }
        holder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (size > 0) {
                    int i = holder.banner.toRealPosition(holder.banner.getLastPosition());
                    indicatorViews.get(i % size).setImageResource(holder.banner.getIndicatorUnSelectedResId());
                    indicatorViews.get(position % size).setImageResource(holder.banner.getIndicatorSelectedResId());
                    holder.banner.setLastPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setModel(MainFoundResult.MainFoundModel model) {
        this.model = model;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        if (model == null) return 0;
        int bannerCount = AppConfig.bannerHidden || AppConfig.courseHidden ? 0 : 1;
        bannerCount = model.getCourse() == null || model.getCourse().size() <= 0 ? bannerCount : bannerCount + 1;
        bannerCount = model.getProduct() == null || model.getProduct().size() <= 0 ? bannerCount : bannerCount + 1;
        return bannerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (AppConfig.bannerHidden || AppConfig.courseHidden) {
            if (position == 0) {
                return model != null && model.getCourse() != null && model.getCourse().size() > 0 ? TYPE_COURSE : TYPE_PRODUCT;
            }
        } else {
            if (position == 0) {
                return TYPE_BANNER;
            }
            if (position == 1) {
                return model != null && model.getCourse() != null && model.getCourse().size() > 0 ? TYPE_COURSE : TYPE_PRODUCT;
            }
        }
        return TYPE_PRODUCT;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int paddingMargin = DensityUtil.dp(12.0f);
        int leftMargin = DensityUtil.dp(12.0f);
        int recyclerPaddingMargin = 0;
        if (ScreenModeHelper.isPadMode()) {
            if (DeviceHelper.isTablet(activity)) {
                paddingMargin = DensityUtil.dp(18.0f);
                recyclerPaddingMargin = DensityUtil.dp(14.0f);
                leftMargin = DensityUtil.dp(40.0f);
            } else {
                paddingMargin = DensityUtil.dp(16.0f);
                recyclerPaddingMargin = DensityUtil.dp(12.0f);
                leftMargin = DensityUtil.dp(28.0f);
            }
        }
        int rightMargin = leftMargin;
        if (getItemViewType(position) == TYPE_BANNER) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            if (bannerHolder.itemView != null) {
                Drawable drawable = DrawableFactory.createRadiiDrawable(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, ThemeAttrResolver.resolve(activity, R.attr.main_found_item_bg_color).data);
                bannerHolder.itemView.setBackground(drawable);
            }
            final List<Banner> banners = UserSession.banners;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerHolder.banner.getLayoutParams();
            if (banners != null && banners.size() > 0) {
                final List<String> urls = new ArrayList<>();
                final List<String> titles = new ArrayList<>();
                final List<String> links = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    Banner banner = banners.get(i);
                    urls.add(banner.getPicUrl());
                    titles.add(banner.getName());
                    links.add(banner.getLinkUrl());
                }
                int paddingMargin2 = DensityUtil.dp(6.0f);
                lp.width = UserSession.screenWidth - (recyclerPaddingMargin + paddingMargin) * 2 + (paddingMargin2 * 2);
                // Banner height is 3/8 of a single item's width (integer per-item width) plus extra space
                lp.height = DensityUtil.dp(10.0f) + (int) ((lp.width - paddingMargin * bannerCount - (recyclerPaddingMargin + paddingMargin) * 2) / bannerCount * 3.0f / 8);
                lp.leftMargin = (recyclerPaddingMargin + paddingMargin) - paddingMargin2;
                lp.rightMargin = lp.leftMargin;
                bannerHolder.banner.setLayoutParams(lp);
                bannerHolder.banner.setIsPadLand(OrientationChecker.isPadLandscape() && bannerCount > 1)
                        .setMutilCount(bannerCount)
                        .setBannerStyle(1)
                        .setImageLoader(new GlideImageLoader())
                        .setImages(urls)
                        .setBannerTitles(titles)
                        .setDelayTime(5000)
                        .setPageMargin(paddingMargin)
                        .setContentWidth(lp.width)
                        .setIndicatorGravity(6)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int pos) {
                                Map<String, Object> map = new HashMap<>();
                                map.put(StringDecoder.decode(""), "" + titles.get(pos));
                                TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, map);
                                if (!TextUtils.isEmpty(links.get(pos))) {
                                    if (!DeepLinkHandler.handleUrlString(activity, links.get(pos), titles.get(pos))) {
                                        ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                                    }
                                }
                            }
                        })
                        .start();
                bannerHolder.banner.setVisibility(View.VISIBLE);
                layoutParams.width = UserSession.screenWidth;
                layoutParams.height = lp.height + (urls.size() > bannerCount ? DensityUtil.dp(28.0f) : 0) + DensityUtil.dp(8.0f);
                bannerHolder.indicator.getLayoutParams().height = urls.size() > bannerCount ? DensityUtil.dp(20.0f) : 0;
                if (urls.size() > bannerCount) {
                    bannerHolder.itemView.setPadding(0, 0, 0, 0);
                } else {
                    layoutParams.height += DensityUtil.dp(20.0f);
                    bannerHolder.itemView.setPadding(0, 0, 0, DensityUtil.dp(20.0f));
                }
            } else {
                lp.height = 0;
                layoutParams.height = 0;
                bannerHolder.indicator.setVisibility(View.GONE);
            }
            bannerHolder.itemView.setLayoutParams(layoutParams);
            setupIndicators(bannerHolder, banners == null ? 0 : banners.size());
        } else if (getItemViewType(position) == TYPE_COURSE) {
            CourseHolder courseHolder = (CourseHolder) holder;
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, spanCount);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            courseHolder.recyclerView.setLayoutManager(linearLayoutManager);
            if (courseHolder.recyclerView.getItemDecorationCount() > 0) {
                try {
                    for (int i = 0; i < courseHolder.recyclerView.getItemDecorationCount(); i++) {
                        courseHolder.recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
            }
            courseHolder.recyclerView.addItemDecoration(new FoundItemSpaceDecoration(spanCount, paddingMargin));
            MainItemAdapter mainItemAdapter = new MainItemAdapter(activity, spanCount, TYPE_COURSE);
            mainItemAdapter.setCourses(model.getCourse());
            mainItemAdapter.setColumnCount(spanCount);
            ((CourseHolder) holder).recyclerView.setAdapter(mainItemAdapter);
            LinearLayout.LayoutParams recyclerLp = (LinearLayout.LayoutParams) courseHolder.recyclerView.getLayoutParams();
            recyclerLp.leftMargin = recyclerLp.rightMargin = recyclerPaddingMargin + paddingMargin / 2;
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) courseHolder.titleIcon.getLayoutParams();
            iconLp.leftMargin = leftMargin;
            RelativeLayout.LayoutParams moreLp = (RelativeLayout.LayoutParams) courseHolder.moreText.getLayoutParams();
            moreLp.rightMargin = rightMargin - DensityUtil.dp(12.0f);
            Drawable drawable = DrawableFactory.createRadiusDrawable(cornerRadius, ThemeAttrResolver.resolve(activity, R.attr.main_found_item_bg_color).data);
            courseHolder.itemView.setBackground(drawable);
            ViewGroup.LayoutParams itemLp = courseHolder.itemView.getLayoutParams();
            if (itemLp != null) {
                itemLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                courseHolder.itemView.setLayoutParams(itemLp);
            }

            ((CourseHolder) holder).moreText.setTag(TYPE_COURSE);
        } else if (getItemViewType(position) == TYPE_PRODUCT) {
            MarketHolder marketHolder = (MarketHolder) holder;
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity, spanCount);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            marketHolder.recyclerView.setLayoutManager(linearLayoutManager);
            if (marketHolder.recyclerView.getItemDecorationCount() > 0) {
                try {
                    for (int i = 0; i < marketHolder.recyclerView.getItemDecorationCount(); i++) {
                        marketHolder.recyclerView.removeItemDecorationAt(i);
                    }
                } catch (Exception e) {
                }
            }
            marketHolder.recyclerView.addItemDecoration(new FoundItemSpaceDecoration(spanCount, paddingMargin));
            MainItemAdapter mainItemAdapter = new MainItemAdapter(activity, spanCount, TYPE_PRODUCT);
            mainItemAdapter.setProducts(model.getProduct());
            mainItemAdapter.setColumnCount(spanCount);
            ((MarketHolder) holder).recyclerView.setAdapter(mainItemAdapter);
            LinearLayout.LayoutParams recyclerLp = (LinearLayout.LayoutParams) marketHolder.recyclerView.getLayoutParams();
            recyclerLp.leftMargin = recyclerLp.rightMargin = recyclerPaddingMargin + paddingMargin / 2;
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) marketHolder.titleIcon.getLayoutParams();
            iconLp.leftMargin = leftMargin;
            RelativeLayout.LayoutParams moreLp = (RelativeLayout.LayoutParams) marketHolder.moreText.getLayoutParams();
            moreLp.rightMargin = rightMargin - DensityUtil.dp(12.0f);
            Drawable drawable = DrawableFactory.createRadiusDrawable(cornerRadius, ThemeAttrResolver.resolve(activity, R.attr.main_found_item_bg_color).data);
            marketHolder.itemView.setBackground(drawable);
            ViewGroup.LayoutParams itemLp = marketHolder.itemView.getLayoutParams();
            if (itemLp != null) {
                itemLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                marketHolder.itemView.setLayoutParams(itemLp);
            }
            marketHolder.moreText.setTag(TYPE_PRODUCT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            if (view.getTag() instanceof Integer) {
                int type = (int) view.getTag();
                if (type == TYPE_COURSE) {
                    TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, null);
                    CourseNavigator.openCourseList(activity);
                } else if (type == TYPE_PRODUCT) {
                    TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, null);
                    if (!LoginGuard.requireLogin(activity)) {
                        int mode = CloudLayoutPrefs.isCloudLayout() ? 1 : 0;
                        String url = net.evretro.hsjpro.common.AppConfig.webBase + StringDecoder.decode("") + mode;
                        WebViewActivity.startWithOptions(activity, "", url, true);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.banner_layout_found, null);
            return new BannerHolder(view);
        } else if (viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_found_course, null);
            return new CourseHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_found_course, null);
            return new MarketHolder(view);
        }
    }

    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (themeBuilder != null) {
            themeBuilder.build().setTheme(uiMode);
        }
        notifyDataSetChanged();
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        public LinearLayout indicator;
        public MutilsBanner banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.mutilPages);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    public class CourseHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView moreText, titleText;
        public ImageView titleIcon;

        public CourseHolder(@NonNull final View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            moreText = itemView.findViewById(R.id.tv_more);
            titleIcon = itemView.findViewById(R.id.iv_title);
            recyclerView = itemView.findViewById(R.id.recyclerview);
            moreText.setOnClickListener(FoundAdapter.this);
            if (themeBuilder == null) {
                themeBuilder = new ColorfulTheme.ColorfulBuilder(activity);
            }
            themeBuilder.addTextColor(R.attr.name_text_color, titleText)
                    .addTextColor(R.attr.normal_text_color, moreText)
                    .addBackground(itemView, R.attr.main_found_item_bg_color, DensityUtil.dp(8.0f));
        }
    }

    public class MarketHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView moreText, titleText;
        public ImageView titleIcon;

        public MarketHolder(@NonNull final View itemView) {
            super(itemView);
            titleIcon = itemView.findViewById(R.id.iv_title);
            titleIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_home_market));
            titleText = itemView.findViewById(R.id.tv_title);
            titleText.setText(ResourceStrings.getString(R.string.market));
            moreText = itemView.findViewById(R.id.tv_more);
            recyclerView = itemView.findViewById(R.id.recyclerview);
            moreText.setOnClickListener(FoundAdapter.this);
            Drawable drawable = DrawableFactory.createRadiusDrawable(DensityUtil.dp(8.0f),
                    ThemeAttrResolver.resolve(activity, R.attr.main_found_item_bg_color).data);
            itemView.setBackground(drawable);
            if (themeBuilder == null) {
                themeBuilder = new ColorfulTheme.ColorfulBuilder(activity);
            }
            themeBuilder.addTextColor(R.attr.name_text_color, titleText)
                    .addTextColor(R.attr.normal_text_color, moreText)
                    .addBackground(itemView, R.attr.main_found_item_bg_color, DensityUtil.dp(8.0f));
        }
    }

    public class MarketItemSpaceDecoration extends RecyclerView.ItemDecoration {
        public int rightSpace;
        public int bottomSpace;
        public int spanCount;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = 0;
            }
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;
        }
    }
}
