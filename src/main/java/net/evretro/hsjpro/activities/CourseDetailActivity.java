package net.evretro.hsjpro.activities;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenvano.painttools.utils.ToastHelper;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CourseSubmitDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.CourseDirectoryFragment;
import net.evretro.hsjpro.fragments.CourseIntroFragment;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.result.CourseDetailResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.course.CourseDetailParam;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.views.NoScrollViewPager;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.evretro.paintlib.model.CourseModelParcelable;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import device.DeviceHelper;

import codec.StringDecoder;

import navigation.CourseNavigator;

import common.ScreenMetrics;
import config.ShareUrls;

import listener.VideoPlayerListener;

import helpers.ScreenModeHelper;
import permissions.PermissionHelper;
import prefs.CloudLayoutPrefs;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;



import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.RequestCallback;

import events.PermissionGrantedEvent;
import events.VideoListRefreshEvent;

import logging.LogUtils;

import net.evretro.hsjpro.managers.ActivityStack;
import manager.PlayerController;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class CourseDetailActivity
        extends BaseActivity
        implements VideoPlayerListener, View.OnClickListener, CourseSubmitDialog.SubmitListener, RequestCallback<CourseDetailResult>, EasyPermissions.PermissionCallbacks
{
    public static int loginRequestCode = 60004;
    public MagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public FrameLayout landscapeVideoContainer;
    public RelativeLayout bgView;
    public FrameLayout videoContainerParent;
    public FrameLayout videoContainer;
    public TextView loadingVideoText;
    public View bottomLayout;
    public View singleView;
    public View submitViewPad;
    public View submitView;
    public View practiseLayout;
    public View draftView;
    public ImageView closeButton;
    public View gotoPractiseView;
    public ImageView shareButton;
    public View backButton;
    public View contentView;
    public View magicIndicatorParent;
    public View divider;
    public int courseId;
    public ViewGroup leftContent;
    public ViewGroup rightContent;
    public View verticalLine;
    public NoScrollViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public CourseModel course;
    public NetPresenter netPresenter;
    public CourseIntroFragment introFragment;
    public CourseDirectoryFragment directoryFragment;
    public FrameLayout floatVideoContainer;
    public WindowManager windowManager;
    public PlayerController videoPlayer;
    public boolean loadFinished;
    public OrientationEventListener orientationListener;
    public ObjectAnimator practiseAnimator;
    public final int editRequestCode = 60002;
    public final int secondaryRequestCode = 60003;
    public final int MSG_REFRESH_STATE = 60005;
    public final int MSG_HIDE_LOADING = 60006;
    public final String stringKey = StringDecoder.decode("");
    public boolean skipNextResume = true;
    public ArrayList<String> pageTitles = new ArrayList<>();
    public boolean isFullScreen = false;
    public float widthRatio = 1.0F;
    public float heightRatio = 1.0F;
    public boolean reloadedFromIntent = false;
    public boolean isWideScreen = false;
    public boolean isTablet = false;
    public boolean useSidebarLayout = false;
    public boolean isDeviceLandscape = false;
    public boolean landscapeLocked = false;
    public boolean orientationTriggered = false;
    public boolean portraitAllowed = true;
    public boolean landscapeAllowed = true;
    public boolean forceLayout = false;
    public ArrayList<ThemeSimplePagerTitleView> titleViews = new ArrayList<>();
    public ArrayList<LinePagerIndicator> indicators = new ArrayList<>();
    public Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(@NonNull Message paramAnonymousMessage)
        {
            switch (paramAnonymousMessage.what)
            {
                case 60006:
                    loadingVideoText.setVisibility(View.GONE);
                    handler.removeMessages(MSG_HIDE_LOADING);
                    break;
                case 60005:
                    if ((!isFinishing()) && (!isDestroyed())) {
                        CourseNavigator.reportCourseView(course);
                    }
                    handler.removeMessages(MSG_REFRESH_STATE);
                    break;
            }
            return true;
        }
    });

    public static CourseDirectoryFragment setDirectoryFragment(CourseDetailActivity paramCourseDetailActivity, CourseDirectoryFragment paramCourseDirectoryFragment)
    {
        paramCourseDetailActivity.directoryFragment = paramCourseDirectoryFragment;
        return paramCourseDirectoryFragment;
    }

    public static boolean isRotationLocked(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.checkRotationLocked();
    }

    public static CourseModel getCourse(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.course;
    }

    public static boolean setOrientationTriggered(CourseDetailActivity paramCourseDetailActivity, boolean paramBoolean)
    {
        paramCourseDetailActivity.orientationTriggered = paramBoolean;
        return paramBoolean;
    }

    public static boolean isOrientationTriggered(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.orientationTriggered;
    }

    public static boolean isLandscapeLocked(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.landscapeLocked;
    }

    public static boolean setLandscapeLocked(CourseDetailActivity paramCourseDetailActivity, boolean paramBoolean)
    {
        paramCourseDetailActivity.landscapeLocked = paramBoolean;
        return paramBoolean;
    }

    public static boolean setPortraitAllowed(CourseDetailActivity paramCourseDetailActivity, boolean paramBoolean)
    {
        paramCourseDetailActivity.portraitAllowed = paramBoolean;
        return paramBoolean;
    }

    public static boolean isPortraitAllowed(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.portraitAllowed;
    }

    public static boolean isLandscapeAllowed(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.landscapeAllowed;
    }

    public static PlayerController getVideoPlayer(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.videoPlayer;
    }

    public static boolean setLandscapeAllowed(CourseDetailActivity paramCourseDetailActivity, boolean paramBoolean)
    {
        paramCourseDetailActivity.landscapeAllowed = paramBoolean;
        return paramBoolean;
    }

    public static ObjectAnimator setPractiseAnimator(CourseDetailActivity paramCourseDetailActivity, ObjectAnimator paramObjectAnimator)
    {
        paramCourseDetailActivity.practiseAnimator = paramObjectAnimator;
        return paramObjectAnimator;
    }

    public static View getPractiseLayout(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.practiseLayout;
    }

    public static CourseIntroFragment getIntroFragment(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.introFragment;
    }

    public static CourseIntroFragment setIntroFragment(CourseDetailActivity paramCourseDetailActivity, CourseIntroFragment paramCourseIntroFragment)
    {
        paramCourseDetailActivity.introFragment = paramCourseIntroFragment;
        return paramCourseIntroFragment;
    }

    public static boolean isSidebarLayout(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.useSidebarLayout;
    }

    public static TextView getLoadingVideoText(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.loadingVideoText;
    }

    public static CourseDirectoryFragment getDirectoryFragment(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.directoryFragment;
    }

    public static void refreshPractiseState(CourseDetailActivity paramCourseDetailActivity)
    {
        paramCourseDetailActivity.updatePractiseButtons();
    }

    public static ArrayList getIndicators(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.indicators;
    }

    public static FrameLayout getFloatVideoContainer(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.floatVideoContainer;
    }

    public static MagicIndicator getMagicIndicator(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.magicIndicator;
    }

    public static NoScrollViewPager getViewPager(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.viewPager;
    }

    public static boolean isFullScreenMode(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.isFullScreen;
    }

    public static WindowManager getWindowManager2(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.windowManager;
    }

    public static Handler getHandler(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.handler;
    }

    public static ArrayList getTitleViews(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.titleViews;
    }

    public static FrameLayout setFloatVideoContainer(CourseDetailActivity paramCourseDetailActivity, FrameLayout paramFrameLayout)
    {
        paramCourseDetailActivity.floatVideoContainer = paramFrameLayout;
        return paramFrameLayout;
    }

    public static ArrayList getPageTitles(CourseDetailActivity paramCourseDetailActivity)
    {
        return paramCourseDetailActivity.pageTitles;
    }

    @Override
    public void onError(IParam paramIParam, ApiException paramApiException)
    {
        dismissBaseLoadingDialog();
        loadFinished = true;
        ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason), new Object[] { !TextUtils.isEmpty(paramApiException.getMessage()) ? StringDecoder.decode("") + paramApiException.getMessage() : "" }));
    }

    @Override
    public void openVipCenter()
    {
        VipCenterActivity.launchForResult(mActivity, 125, loginRequestCode);
    }

    @Override
    public void onFullScreenToggle()
    {
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        if (videoPlayer == null) {
            return;
        }
        if (!isFullScreen) {
            isDeviceLandscape = isLandscapeDevice();
        }
        orientationTriggered = true;
        if (isFullScreen)
        {
            isFullScreen = false;
            if (isDeviceLandscape)
            {
                Configuration localConfiguration = new Configuration();
                localConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
                applyConfigurationChange(localConfiguration);
            }
            else if (!isLandscapeDevice())
            {
                Configuration localConfiguration2 = new Configuration();
                localConfiguration2.orientation = Configuration.ORIENTATION_PORTRAIT;
                applyConfigurationChange(localConfiguration2);
            }
            if (!isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            landscapeLocked = false;
            landscapeAllowed = false;
            return;
        }
        isFullScreen = true;
        Configuration localConfiguration1 = new Configuration();
        localConfiguration1.orientation = Configuration.ORIENTATION_LANDSCAPE;
        applyConfigurationChange(localConfiguration1);
        if ((!isTablet) && (!isLandscapeDevice())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        landscapeLocked = true;
        portraitAllowed = false;
    }

    @Override
    public void hideLoadingDelayed()
    {
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 500L);
    }

    @Override
    public void bindListener()
    {
        submitView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        gotoPractiseView.setOnClickListener(this);
        draftView.setOnClickListener(this);
        singleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void finish()
    {
        if (handler != null)
        {
            handler.removeMessages(MSG_REFRESH_STATE);
            handler.removeMessages(MSG_HIDE_LOADING);
        }
        if (videoPlayer != null)
        {
            videoPlayer.destroy();
            videoPlayer.detach();
            videoPlayer = null;
        }
        super.finish();
    }

    @Override
    public int getStatusBarColor()
    {
        return ResourceStrings.getColor(R.color.bg_topbar_night);
    }

    @Override
    public void initData(Bundle paramBundle)
    {
        initFloatWindow();
        if (getIntent() != null) {
            courseId = getIntent().getIntExtra(StringDecoder.decode(""), 0);
        }
        if (courseId <= 0)
        {
            ToastHelper.showNormal(StringDecoder.decode(""));
            backToMain();
            return;
        }
        loadCourseDetail(false);
    }

    @Override
    public void initView()
    {
        initOrientationListener();
        pageTitles.clear();
        pageTitles.add(ResourceStrings.getString(R.string.course_intro));
        pageTitles.add(ResourceStrings.getString(R.string.course_folder));
        TalkingDataSDK.onEvent(mActivity, StringDecoder.decode(""), 0.0, null);
        isTablet = ScreenModeHelper.isTablet();
        isWideScreen = ScreenModeHelper.isWideScreen();
        useSidebarLayout = ((isTablet) && (isWideScreen) && (!ScreenModeHelper.isSplitScreen(this)));
        netPresenter = new NetPresenter(this);
        EventBus.getDefault().register(this);
        backButton = findViewById(R.id.iv_back);
        leftContent = ((ViewGroup)findViewById(R.id.left_content));
        rightContent = ((ViewGroup)findViewById(R.id.right_content));
        verticalLine = findViewById(R.id.line_vertical);
        bgView = ((RelativeLayout)findViewById(R.id.bg_view));
        closeButton = ((ImageView)findViewById(R.id.iv_close));
        shareButton = ((ImageView)findViewById(R.id.iv_share));
        contentView = findViewById(R.id.bg_content);
        landscapeVideoContainer = ((FrameLayout)findViewById(R.id.flVideoContainerLandScape));
        loadingVideoText = ((TextView)findViewById(R.id.tv_loading_video));
        videoContainerParent = ((FrameLayout)findViewById(R.id.flVideoContainer_parent));
        videoContainer = ((FrameLayout)findViewById(R.id.flVideoContainer));
        bottomLayout = findViewById(R.id.layout_bottom);
        submitView = findViewById(R.id.submit_view);
        submitView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp(17.0F), ThemeAttrResolver.resolve(mActivity, R.attr.colorAccent).data));
        submitViewPad = findViewById(R.id.submit_view_pad);
        practiseLayout = findViewById(R.id.ll_practise);
        draftView = findViewById(R.id.draft_view);
        singleView = findViewById(R.id.single_view);
        gotoPractiseView = findViewById(R.id.tv_goto_practise);
        practiseLayout.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp(70.0F), ThemeAttrResolver.resolve(mActivity, R.attr.paint_setting_item_bg_color).data));
        gotoPractiseView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp(70.0F), ThemeAttrResolver.resolve(mActivity, R.attr.colorAccent).data));
        viewPager = ((NoScrollViewPager)findViewById(R.id.viewPager));
        magicIndicator = ((MagicIndicator)findViewById(R.id.magic_indicator));
        magicIndicatorParent = findViewById(R.id.magic_indicator_parent);
        divider = findViewById(R.id.line);
        initViewPager();
        updateLayoutMode(false);
    }

    @Override
    public void onDraftSelected(final boolean get)
    {
        runWithStoragePermission(new Runnable()
        {
            @Override
            public void run()
            {
                if (getVideoPlayer(CourseDetailActivity.this) != null) {
                    getVideoPlayer(CourseDetailActivity.this).pause();
                }
                CourseModelParcelable localCourseModelParcelable = new CourseModelParcelable();
                localCourseModelParcelable.setId(getCourse(CourseDetailActivity.this).getId());
                localCourseModelParcelable.setName(getCourse(CourseDetailActivity.this).getName());
                localCourseModelParcelable.setSelect(true);
                DraftActivity.launch(mActivity, 7, editRequestCode, getCourse(CourseDetailActivity.this).getType() == 1 && get, localCourseModelParcelable);
            }
        }, 1);
    }

    @Override
    public void onSingleSelected(final boolean get)
    {
        runWithStoragePermission(new Runnable()
        {
            @Override
            public void run()
            {
                if (getVideoPlayer(CourseDetailActivity.this) != null) {
                    getVideoPlayer(CourseDetailActivity.this).pause();
                }
                PaintVariables localPaintVariables = new PaintVariables();
                localPaintVariables.setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT).setFixDraft(false).setActiveId(PaintVariables.ACTIVE_ID_NONE).setActiveName(PaintVariables.ACTIVE_NAME_NONE);
                CourseModelParcelable localCourseModelParcelable = new CourseModelParcelable();
                localCourseModelParcelable.setId(getCourse(CourseDetailActivity.this).getId());
                localCourseModelParcelable.setName(getCourse(CourseDetailActivity.this).getName());
                localCourseModelParcelable.setSelect(true);
                PaintActivity.launchWithVariables(mActivity, null, localPaintVariables, getCourse(CourseDetailActivity.this).getType() == 1 && get, localCourseModelParcelable, editRequestCode);
            }
        }, 2);
    }

    public void backToMain()
    {
        int i = ActivityStack.getInstance().activityStack.size();
        if ((i <= 1) || ((i == 2) && !(ActivityStack.getInstance().activityStack.firstElement() instanceof MainActivity)))
        {
            Intent localIntent = new Intent(this, MainActivity.class);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(localIntent);
        }
        finish();
    }

    public final void runWithStoragePermission(final Runnable paramRunnable, final int paramInt)
    {
        PermissionHelper.checkStoragePermission(this, new PermissionHelper.PermissionCallback()
        {
            @Override
            public void onHasPermission()
            {
                paramRunnable.run();
            }

            @Override
            public void onNotHasPermission(String[] permissions)
            {
                DialogHelper.showSdPermissionDialog(mActivity, ResourceStrings.getString(paramInt == 1 ? R.string.permission_draft_title : R.string.permission_sd_tips_desc), ResourceStrings.getString(paramInt == 1 ? R.string.permission_draft_desc_2 : R.string.permission_sd_tips_content), NextStepType.SINGLE_DRAW.ordinal(), null);
            }
        });
    }

    public final boolean checkRotationLocked()
    {
        return Settings.System.getInt(getContentResolver(), StringDecoder.decode(""), 0) != 1;
    }

    /**
     * 初始化方向监听器
     */
    public final void initOrientationListener()
    {
        orientationListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                if (isFullScreenMode(CourseDetailActivity.this)) {
                    return;
                }
                if (isRotationLocked(CourseDetailActivity.this)) {
                    return;
                }
                if (((orientation >= 0) && (orientation < 45)) || (orientation >= 315))
                {
                    if (isOrientationTriggered(CourseDetailActivity.this))
                    {
                        if ((!isLandscapeLocked(CourseDetailActivity.this)) || (isPortraitAllowed(CourseDetailActivity.this)))
                        {
                            setLandscapeAllowed(CourseDetailActivity.this, true);
                            setOrientationTriggered(CourseDetailActivity.this, false);
                            setLandscapeLocked(CourseDetailActivity.this, false);
                        }
                    }
                    else if (isLandscapeLocked(CourseDetailActivity.this))
                    {
                        setLandscapeLocked(CourseDetailActivity.this, false);
                    }
                }
                else if ((orientation >= 225) || ((orientation >= 45) && (orientation <= 135)))
                {
                    if (isOrientationTriggered(CourseDetailActivity.this))
                    {
                        if ((isLandscapeLocked(CourseDetailActivity.this)) || (isLandscapeAllowed(CourseDetailActivity.this)))
                        {
                            setPortraitAllowed(CourseDetailActivity.this, true);
                            setOrientationTriggered(CourseDetailActivity.this, false);
                            setLandscapeLocked(CourseDetailActivity.this, true);
                        }
                    }
                    else if (!isLandscapeLocked(CourseDetailActivity.this))
                    {
                        setLandscapeLocked(CourseDetailActivity.this, true);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    public final void applyConfigurationChange(Configuration paramConfiguration)
    {
        ViewGroup.LayoutParams localLayoutParams = landscapeVideoContainer.getLayoutParams();
        localLayoutParams.width = ScreenMetrics.screenWidth;
        localLayoutParams.height = ScreenMetrics.screenHeight;
        if ((videoPlayer == null) || (videoContainer == null) || (landscapeVideoContainer == null)) {
            return;
        }
        if (isFullScreen)
        {
            landscapeVideoContainer.setBackgroundColor(ResourceStrings.getColor(R.color.bg_color_night));
            videoPlayer.setContainer(landscapeVideoContainer, false, false).apply();
            transferScreen(true);
        }
        else
        {
            landscapeVideoContainer.setBackgroundColor(0);
            videoPlayer.setContainer(videoContainer, false, false);
            if ((loadFinished) && (course != null) && (course.isVideo())) {
                videoPlayer.apply();
            }
            transferScreen(false);
            if (DeviceHelper.isPad(this))
            {
                forceLayout = true;
                updateLayoutMode(true);
            }
        }
        videoPlayer.setFullScreenFlag(StringDecoder.decode(""), isFullScreen);
        FrameLayout localFrameLayout = isFullScreen ? landscapeVideoContainer : videoContainer;
        videoPlayer.setSize(isFullScreen, localFrameLayout.getWidth(), localFrameLayout.getHeight());
    }

    public final boolean isLandscapeDevice()
    {
        return DeviceHelper.isPad(mActivity);
    }

    public final void initViewPager()
    {
        if (introFragment != null) {
            return;
        }
        titleViews.clear();
        indicators.clear();
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return getPageTitles(CourseDetailActivity.this).size();
            }

            @Override
            public IPagerTitleView getTitleView(Context paramAnonymousContext, final int paramAnonymousInt)
            {
                ThemeSimplePagerTitleView localThemeSimplePagerTitleView = new ThemeSimplePagerTitleView(paramAnonymousContext);
                localThemeSimplePagerTitleView.setText((CharSequence)getPageTitles(CourseDetailActivity.this).get(paramAnonymousInt));
                localThemeSimplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                localThemeSimplePagerTitleView.setPadding(0, 0, 0, 0);
                localThemeSimplePagerTitleView.setNormalColor(ThemeAttrResolver.resolve(paramAnonymousContext, R.attr.normal_text_color).data);
                localThemeSimplePagerTitleView.setSelectedColor(ThemeAttrResolver.resolve(paramAnonymousContext, R.attr.colorAccent).data);
                localThemeSimplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View paramAnonymous2View)
                    {
                        getViewPager(CourseDetailActivity.this).setCurrentItem(paramAnonymousInt);
                    }
                });
                getTitleViews(CourseDetailActivity.this).add(localThemeSimplePagerTitleView);
                return localThemeSimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context paramAnonymousContext)
            {
                LinePagerIndicator localLinePagerIndicator = new LinePagerIndicator(paramAnonymousContext);
                localLinePagerIndicator.setMode(1);
                localLinePagerIndicator.setRoundRadius(DensityUtil.dp(1.0F));
                localLinePagerIndicator.setLineHeight(DensityUtil.dp(2.7F));
                localLinePagerIndicator.setColors(ThemeAttrResolver.resolve(paramAnonymousContext, R.attr.colorAccent).data);
                getIndicators(CourseDetailActivity.this).add(localLinePagerIndicator);
                return localLinePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        if (viewPager.getAdapter() != null)
        {
            // 通过反射清空 FragmentManager 内部缓存的两个集合
            Class localClass = getSupportFragmentManager().getClass();
            try
            {
                Field localField = localClass.getDeclaredField(StringDecoder.decode(""));
                localField.setAccessible(true);
                ((ArrayList)localField.get(getSupportFragmentManager())).clear();
                Field localField2 = localClass.getDeclaredField(StringDecoder.decode(""));
                localField2.setAccessible(true);
                ((HashMap)localField2.get(getSupportFragmentManager())).clear();
                viewPager.getAdapter().notifyDataSetChanged();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int paramAnonymousInt)
            {
                getMagicIndicator(CourseDetailActivity.this).onPageScrollStateChanged(paramAnonymousInt);
            }

            @Override
            public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2) {}

            @Override
            public void onPageSelected(int paramAnonymousInt)
            {
                getMagicIndicator(CourseDetailActivity.this).onPageSelected(paramAnonymousInt);
                refreshPractiseState(CourseDetailActivity.this);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onSuccess(IParam paramIParam, CourseDetailResult paramCourseDetailResult)
    {
        dismissBaseLoadingDialog();
        // 只处理课程详情请求的结果
        if (114008 != paramIParam.code()) {
            return;
        }
        loadFinished = true;
        CourseDetailParam localCourseDetailParam = (CourseDetailParam)paramIParam;
        CourseModel localCourseModel = paramCourseDetailResult.getData();
        if (localCourseModel == null) {
            return;
        }
        course = localCourseModel;
        if (localCourseDetailParam.buyVipSuccess)
        {
            if (videoPlayer != null)
            {
                loadingVideoText.setVisibility(View.VISIBLE);
                videoPlayer.setCourse(localCourseModel, false).refresh(true);
            }
            if (directoryFragment != null) {
                directoryFragment.setCourseData(this, paramCourseDetailResult.getData());
            }
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_REFRESH_STATE, 5000L);
        updateLayoutMode(false);
        if (localCourseModel.getType() == 1)
        {
            loadingVideoText.setVisibility(View.VISIBLE);
            videoContainerParent.setVisibility(View.VISIBLE);
            resetPlayerInstance();
            initVideoPlayer();
        }
        else
        {
            videoContainerParent.setVisibility(View.GONE);
        }
        updateShareButtons();
        initViewPager();
        if (localCourseModel.getType() == 1)
        {
            viewPager.setCanScroll(true);
            viewPager.setOffscreenPageLimit(4);
        }
        else
        {
            viewPager.setCurrentItem(0);
            viewPager.setCanScroll(false);
            viewPager.setOffscreenPageLimit(3);
        }
        if (introFragment != null) {
            introFragment.bindCourse(paramCourseDetailResult.getData(), useSidebarLayout);
        }
        if (directoryFragment != null) {
            directoryFragment.setCourseData(this, paramCourseDetailResult.getData());
        }
    }

    public final void loadCourseDetail(boolean paramBoolean)
    {
        showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.loading));
        loadFinished = false;
        CourseDetailParam localCourseDetailParam = new CourseDetailParam(courseId, paramBoolean);
        netPresenter.request(localCourseDetailParam);
    }

    public final void updateShareButtons()
    {
        if (pageTitles != null)
        {
            if ((course != null) && (closeButton != null))
            {
                if (course.getType() == 1)
                {
                    closeButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    return;
                }
                closeButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void initVideoPlayer()
    {
        updateVideoSize();
        videoPlayer = PlayerController.getInstance();
        videoPlayer.attach(this).setContainer(videoContainer, false, true).setCourse(course, false).setOwner(this).setCompact(false).setSidebarMode(!useSidebarLayout);
        if ((loadFinished) && (course != null) && (course.isVideo()))
        {
            videoPlayer.apply();
        }
    }

    public final void updatePlayerView()
    {
        if (videoPlayer == null) {
            return;
        }
        PlayerController localPlayerController = videoPlayer.attach(this);
        FrameLayout localFrameLayout = isFullScreen ? landscapeVideoContainer : videoContainer;
        localPlayerController.setContainer(localFrameLayout, false, false).setCourse(course, false).setInteractive(false).setOwner(this).apply();
    }

    public final void setMagicIndicatorVisible(boolean paramBoolean, int paramInt)
    {
        if (paramBoolean)
        {
            magicIndicator.setVisibility(paramInt);
            return;
        }
        magicIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 跳到某一个位置
     */
    public void seekVideo(int paramInt)
    {
        if (videoPlayer != null) {
            videoPlayer.seekTo(paramInt, true);
        }
    }

    public void removeFloatVideo()
    {
        if ((floatVideoContainer != null) && (windowManager != null))
        {
            windowManager.removeViewImmediate(floatVideoContainer);
            floatVideoContainer = null;
        }
    }

    public final void resetPlayerInstance()
    {
        if (PlayerController.getInstance() == null) {
            return;
        }
        PlayerController.getInstance().detach();
    }

    public final void initFloatWindow()
    {
        if (windowManager == null) {
            windowManager = getWindowManager();
        }
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getFloatVideoContainer(CourseDetailActivity.this) == null)
                {
                    setFloatVideoContainer(CourseDetailActivity.this, new FrameLayout(CourseDetailActivity.this));
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(getWindow().getAttributes());
                    //设置背景透明
                    layoutParams.format = PixelFormat.TRANSLUCENT;
                    //不可聚焦、不可触摸，并禁止截屏
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    //不使用窗口动画
                    layoutParams.windowAnimations = 0;
                    //设置宽高
                    layoutParams.width = 10;
                    layoutParams.height = 10;
                    //设置框框的位置
                    layoutParams.x = 200;
                    layoutParams.y = 200;
                    getWindowManager2(CourseDetailActivity.this).addView(getFloatVideoContainer(CourseDetailActivity.this), layoutParams);
                }
                getFloatVideoContainer(CourseDetailActivity.this).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 侧边栏宽度：屏幕宽度的三分之一，且不超过 360dp
     */
    public final int getVideoMaxWidth()
    {
        return Math.min(ScreenMetrics.screenWidth / 3, DensityUtil.dp(360.0F));
    }

    public final void togglePractiseLayout(boolean paramBoolean)
    {
        if (practiseAnimator != null) {
            return;
        }
        if (paramBoolean)
        {
            practiseLayout.setVisibility(View.VISIBLE);
            practiseAnimator = ObjectAnimator.ofFloat(practiseLayout, StringDecoder.decode(""), new float[] { DensityUtil.dp(140.0F), 0.0F }).setDuration(300L);
            practiseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            practiseAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator paramAnonymousAnimator)
                {
                    setPractiseAnimator(CourseDetailActivity.this, null);
                }
            });
            practiseAnimator.start();
            return;
        }
        practiseAnimator = ObjectAnimator.ofFloat(practiseLayout, StringDecoder.decode(""), new float[] { 0.0F, DensityUtil.dp(140.0F) }).setDuration(300L);
        practiseAnimator.setInterpolator(new DecelerateInterpolator());
        practiseAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator paramAnonymousAnimator)
            {
                getPractiseLayout(CourseDetailActivity.this).setVisibility(View.GONE);
                setPractiseAnimator(CourseDetailActivity.this, null);
            }
        });
        practiseAnimator.start();
    }

    public final void updatePractiseButtons()
    {
        if (ScreenModeHelper.isTablet())
        {
            submitViewPad.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        submitViewPad.setVisibility(View.GONE);
        submitView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public final void updateVideoSize()
    {
        int i = 0;
        if (useSidebarLayout) {
            i = getVideoMaxWidth();
        }
        int j = ScreenMetrics.screenWidth - i;
        // 16:9 的视频高度
        int k = (int)(j * 0.5625F);
        ViewGroup.LayoutParams localLayoutParams1 = videoContainerParent.getLayoutParams();
        localLayoutParams1.width = j;
        localLayoutParams1.height = useSidebarLayout ? ScreenMetrics.screenHeight : k;
        FrameLayout.LayoutParams localLayoutParams2 = (FrameLayout.LayoutParams)videoContainer.getLayoutParams();
        localLayoutParams2.width = j;
        localLayoutParams2.height = k;
        localLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
        ViewGroup.LayoutParams localLayoutParams3 = landscapeVideoContainer.getLayoutParams();
        localLayoutParams3.width = ScreenMetrics.screenWidth;
        localLayoutParams3.height = ScreenMetrics.screenHeight;
    }

    public final void updateLayoutMode(boolean paramBoolean)
    {
        if ((orientationTriggered) && (!forceLayout))
        {
            return;
        }
        forceLayout = false;
        boolean bool = false;
        if (course != null) {
            bool = course.isVideo();
        }
        leftContent.setBackgroundColor(0);
        ((ViewGroup)contentView.getParent()).removeView(contentView);
        ViewGroup.LayoutParams localLayoutParams1 = leftContent.getLayoutParams();
        ViewGroup.LayoutParams localLayoutParams2 = rightContent.getLayoutParams();
        if (bool)
        {
            viewPager.setCanScroll(true);
            int k;
            if (useSidebarLayout)
            {
                k = getVideoMaxWidth();
                rightContent.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                rightContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewGroup.LayoutParams localLayoutParams4 = magicIndicator.getLayoutParams();
                magicIndicator.setPadding(0, 0, 0, 0);
                localLayoutParams4.width = DensityUtil.dp(140.0F);
                if (videoPlayer != null) {
                    videoPlayer.setSidebarMode(false);
                }
                backButton.setVisibility(View.VISIBLE);
            }
            else
            {
                rightContent.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
                leftContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams localLayoutParams3 = magicIndicator.getLayoutParams();
                magicIndicator.setPadding(DensityUtil.dp(40.0F), 0, DensityUtil.dp(40.0F), 0);
                localLayoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (videoPlayer != null) {
                    videoPlayer.setSidebarMode(true);
                }
                backButton.setVisibility(View.GONE);
                k = 0;
            }
            leftContent.setPadding(0, 0, 0, 0);
            localLayoutParams1.width = (ScreenMetrics.screenWidth - k);
            localLayoutParams2.width = k;
        }
        else
        {
            viewPager.setCanScroll(false);
            int j = getVideoMaxWidth();
            if ((ScreenModeHelper.isTablet()) && (ScreenModeHelper.isWideScreen()))
            {
                if (ScreenModeHelper.isSplitScreen(this))
                {
                    if (ScreenModeHelper.isLargeScreen(this)) {
                        j /= 3;
                    } else {
                        j /= 4;
                    }
                }
            }
            else
            {
                j = 0;
            }
            localLayoutParams1.width = ScreenMetrics.screenWidth;
            leftContent.setPadding(j / 2, 0, j / 2, 0);
            localLayoutParams2.width = 0;
            rightContent.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
            leftContent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if ((paramBoolean) && (course != null) && (introFragment != null)) {
            introFragment.loadRichText();
        }
        updatePractiseButtons();
        setMagicIndicatorVisible(bool, 0);
    }

    public final void shareCourse()
    {
        if (course == null)
        {
            ToastHelper.showNormal(StringDecoder.decode(""));
            return;
        }
        OnekeyShare localOnekeyShare = new OnekeyShare();
        localOnekeyShare.disableSSOWhenAuthorize();
        final String courseName = course.getName();
        String introduction = course.getDescription();
        String shareTitle = TextUtils.isEmpty(introduction) ? StringDecoder.decode("") : introduction;
        final String shareUrl = ShareUrls.shareUrlPrefix + course.getId();
        localOnekeyShare.setCustomerLogo(ImageUtils.loadBitmap(this, R.mipmap.copy_link_url), StringDecoder.decode(""), new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                ClipboardManager localClipboardManager = (ClipboardManager)getSystemService(StringDecoder.decode(""));
                ClipData localClipData = ClipData.newPlainText(StringDecoder.decode(""), shareUrl);
                localClipboardManager.setPrimaryClip(localClipData);
                ToastHelper.showWithType(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.TOAST_TYPE_INFO);
            }
        });
        localOnekeyShare.setTitle(courseName);
        localOnekeyShare.setTitleUrl(shareUrl);
        localOnekeyShare.setText(shareTitle);
        localOnekeyShare.setImageUrl(ShareUrls.shareLogoUrl);
        localOnekeyShare.setUrl(shareUrl);
        localOnekeyShare.setSite(courseName);
        localOnekeyShare.setSiteUrl(shareUrl);
        localOnekeyShare.show(this, true, true);
    }

    @Override
    public void onShare()
    {
        shareCourse();
    }

    @Override
    public boolean getFullScreen()
    {
        return false;
    }

    @Override
    public void onVideoLoading()
    {
        loadingVideoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPlayChanged(boolean paramBoolean) {}

    @Override
    public void onPlayerVisibilityChanged(boolean paramBoolean) {}

    @Override
    public void onPlayerSizeChanged(int paramInt1, int paramInt2) {}

    @Override
    public void onActivityResult(int paramInt1, int paramInt2,
                                    @Nullable Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        if (paramInt1 == loginRequestCode)
        {
            loadCourseDetail(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (isFullScreen)
        {
            onFullScreenToggle();
            return;
        }
        backToMain();
    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
            case R.id.submit_view:
                if (course == null) {
                    return;
                }
                Bundle localBundle = new Bundle();
                boolean bool = course.getType() == 1;
                localBundle.putBoolean(StringDecoder.decode(""), bool);
                BaseDialogFragment.removeFragment(getSupportFragmentManager(), StringDecoder.decode(""));
                CourseSubmitDialog localCourseSubmitDialog = new CourseSubmitDialog();
                localCourseSubmitDialog.setArguments(localBundle);
                localCourseSubmitDialog.setListener(this);
                localCourseSubmitDialog.show(getSupportFragmentManager(), StringDecoder.decode(""));
                return;
            case R.id.tv_goto_practise:
                togglePractiseLayout(practiseLayout.getVisibility() != View.VISIBLE);
                return;
            case R.id.draft_view:
                practiseLayout.setVisibility(View.GONE);
                if (course == null) {
                    return;
                }
                onDraftSelected(course.getType() == 1);
                return;
            case R.id.single_view:
                practiseLayout.setVisibility(View.GONE);
                if (course == null) {
                    return;
                }
                onSingleSelected(course.getType() == 1);
                return;
            case R.id.iv_back:
                backToMain();
                return;
            case R.id.iv_close:
                backToMain();
                return;
            case R.id.iv_share:
                shareCourse();
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        applyConfigurationChange(paramConfiguration);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeFloatVideo();
    }

    @Override
    public void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        if (introFragment != null) {
            introFragment.scrollToTop();
        }
        if (directoryFragment != null) {
            directoryFragment.scrollToTop();
        }
        if (paramIntent != null)
        {
            int i = paramIntent.getIntExtra(StringDecoder.decode(""), 0);
            if (i != courseId)
            {
                courseId = i;
                reloadedFromIntent = true;
                loadCourseDetail(false);
            }
            else if (viewPager != null)
            {
                viewPager.setCurrentItem(0);
            }
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + paramIntent.getIntExtra(StringDecoder.decode(""), 0));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onPermissionsDenied(int paramInt, @NonNull List<String> paramList)
    {
        CloudLayoutPrefs.setSyncPending(true);
        setHasRequestStoragePermission(paramList, true);
        ToastHelper.showResourceWithType(R.string.request_permissions_error, ToastHelper.ToastType.TOAST_TYPE_WARNING);
    }

    @Override
    public void onPermissionsGranted(int paramInt, @NonNull List<String> paramList)
    {
        EventBus.getDefault().post(new PermissionGrantedEvent(paramList));
        CloudLayoutPrefs.setSyncPending(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (skipNextResume)
        {
            skipNextResume = false;
            return;
        }
        if (videoPlayer == null) {
            return;
        }
        if (!reloadedFromIntent)
        {
            updatePlayerView();
            videoPlayer.resume();
            if (directoryFragment != null) {
                directoryFragment.notifyAdapterChanged();
            }
            return;
        }
        reloadedFromIntent = false;
    }

    @Override
    public void onWinSizeChanged()
    {
        super.onWinSizeChanged();
        isTablet = ScreenModeHelper.isTablet();
        isWideScreen = ScreenModeHelper.isWideScreen();
        useSidebarLayout = ((isTablet) && (isWideScreen) && (!ScreenModeHelper.isSplitScreen(this)));
        if (orientationTriggered)
        {
            ViewGroup.LayoutParams localLayoutParams = landscapeVideoContainer.getLayoutParams();
            int i = ScreenMetrics.screenWidth;
            localLayoutParams.width = i;
            localLayoutParams.height = ScreenMetrics.screenHeight;
            if (videoPlayer != null)
            {
                boolean bool = isFullScreen;
                videoPlayer.setSize(bool, !bool ? videoContainer.getWidth() : i, isFullScreen ? localLayoutParams.height : videoContainer.getHeight());
                landscapeVideoContainer.requestLayout();
            }
            forceLayout = true;
            updateLayoutMode(true);
            updateVideoSize();
            return;
        }
        viewPager.setCurrentItem(0);
        updateLayoutMode(true);
        updateShareButtons();
        if ((course != null) && (course.getType() == 1)) {
            initVideoPlayer();
        }
        if (introFragment != null) {
            introFragment.bindCourse(course, useSidebarLayout);
        }
        if (directoryFragment != null)
        {
            directoryFragment.setCourseData(this, course);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVideoList(VideoListRefreshEvent paramVideoListRefreshEvent)
    {
        if (directoryFragment != null) {
            directoryFragment.notifyAdapterChanged();
        }
    }

    @Override
    public void setActiContentView()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_course_detail);
    }

    @Override
    public void setStatusBarDarkMode(boolean isDarkMode)
    {
        super.setStatusBarDarkMode(false);
    }

    public class PagerAdapter
            extends FragmentPagerAdapter
    {
        public PagerAdapter(FragmentManager paramFragmentManager)
        {
            super(paramFragmentManager);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup paramViewGroup, int paramInt, @NonNull Object paramObject)
        {
            super.destroyItem(paramViewGroup, paramInt, paramObject);
        }

        @Override
        public int getCount()
        {
            return getPageTitles(CourseDetailActivity.this).size();
        }

        @Override
        public Fragment getItem(int paramInt)
        {
            if (paramInt == 0) {
                return CourseIntroFragment.newInstance();
            }
            return CourseDirectoryFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int paramInt)
        {
            return (CharSequence)getPageTitles(CourseDetailActivity.this).get(paramInt);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if (position == 0)
            {
                setIntroFragment(CourseDetailActivity.this, (CourseIntroFragment)super.instantiateItem(container, position));
                getIntroFragment(CourseDetailActivity.this).bindCourse(getCourse(CourseDetailActivity.this), isSidebarLayout(CourseDetailActivity.this));
                return getIntroFragment(CourseDetailActivity.this);
            }
            setDirectoryFragment(CourseDetailActivity.this, (CourseDirectoryFragment)super.instantiateItem(container, position));
            getDirectoryFragment(CourseDetailActivity.this).setCourseData(CourseDetailActivity.this, getCourse(CourseDetailActivity.this));
            return getDirectoryFragment(CourseDetailActivity.this);
        }
    }
}
