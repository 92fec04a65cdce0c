package net.evretro.hsjpro.activities;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import UiUtils.DensityUtil;
import net.evretro.hsjpro.utils.JsonUtils;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.fragments.VipCenterFragment;
import net.evretro.hsjpro.fragments.VipHuaweiFragment;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.VipHuaweiModel;
import net.evretro.hsjpro.model.result.user.HHUser;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.MaskImageView;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.paintlib.views.GlideTransform;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import codec.StringDecoder;

import net.evretro.hsjpro.launch.LoginGuard;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import config.AppConfig;
import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import net.evretro.hsjpro.api.LoginApi;



import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import events.SuccessEvent;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipCenterActivity extends BaseActivity {
    public static final String EXTRA_INDEX = StringDecoder.decode("");

    public static final String EXTRA_FOR_RESULT = StringDecoder.decode("");

    @BindView(R.id.topbar)
    public TopBar topbar;
    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    @BindView(R.id.member_head)
    public MaskImageView member_head;
    @BindView(R.id.user_nick)
    public TextView user_nick;
    @BindView(R.id.member_type)
    public TextView member_type;
    @BindView(R.id.header_view)
    public View header_view;
    @BindView(R.id.iv_bg_head_view)
    public ImageView iv_bg_head_view;

    public VipHuaweiFragment huaweiFragment;
    public VipCenterFragment centerFragment;


    public VipPagerAdapter pagerAdapter;

    public VipHuaweiModel huaweiModel;
    public final int requestCode = 2111;

    public int initialIndex = 0;
    public boolean forResult = false;
    public static final String EXTRA_SOURCE = StringDecoder.decode("");
    public static final String EXTRA_OPEN_SECOND_TAB = StringDecoder.decode("");
    public boolean autoSelectSecondTab = false;

    public static void launchSelectingTab(Context ctx, int index, boolean autoSelectSecondTab) {
        Intent i = new Intent(ctx, VipCenterActivity.class);
        i.putExtra(EXTRA_INDEX, index);
        i.putExtra(EXTRA_OPEN_SECOND_TAB, autoSelectSecondTab);
        ctx.startActivity(i);
    }

    public static void launchAtIndex(Context ctx, int index) {
        Intent i = new Intent(ctx, VipCenterActivity.class);
        i.putExtra(EXTRA_INDEX, index);
        ctx.startActivity(i);
    }

    public static void launchForResult(Activity activity, int index, int requestCode) {
        Intent i = new Intent(activity, VipCenterActivity.class);
        i.putExtra(EXTRA_INDEX, index);
        i.putExtra(EXTRA_FOR_RESULT, true);
        activity.startActivityForResult(i, requestCode);
    }

    public static void launchForResultFromFragment(Fragment fragment, int index, int requestCode) {
        Intent i = new Intent(fragment.getContext(), VipCenterActivity.class);
        i.putExtra(EXTRA_INDEX, index);
        i.putExtra(EXTRA_FOR_RESULT, true);
        fragment.startActivityForResult(i, requestCode);
    }

    public CommonNavigator commonNavigator;

    public ArrayList<String> tabTitles = new ArrayList<>();

    @Override
    public void initView() {
        topbar.setBgColor(ThemeAttrResolver.resolveAttr(this, R.attr.main_content_bg_color).data);
        updateHeaderLayout();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            initialIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
            forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
            autoSelectSecondTab = getIntent().getBooleanExtra(EXTRA_OPEN_SECOND_TAB, false);
        }
        tabTitles.add(ResourceStrings.getString(R.string.vip_right));
        if (AppConfig.isHuawei) {
            tabTitles.add(ResourceStrings.getString(R.string.vip_right_huawei));
        } else if (AppConfig.isOppo && Dictionary.INSTANCE.getOppoGiftPackageValue() == 1) {
            if (AppConfig.isOneplus){
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_oneplus));
            }else {
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_oppo));
            }
        } else if (AppConfig.isLenovo && Dictionary.INSTANCE.getLenovoGiftPackageValue() == 1) {
            if (AppConfig.isMotorola){
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_motorola));
            }else {
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_lenovo));
            }
        } else if (AppConfig.isUgee && Dictionary.INSTANCE.getUgeeGiftPackageValue() == 1) {
            tabTitles.add(ResourceStrings.getString(R.string.vip_right_ugee));
        } else if (AppConfig.isXiaomi && Dictionary.INSTANCE.getXiaomiGiftPackageValue() == 1) {
            tabTitles.add(ResourceStrings.getString(R.string.vip_right_xiaomi));
        } else if ((AppConfig.isXppen || AppConfig.isHanvon) && Dictionary.INSTANCE.getXppenGiftPackageValue() == 1) {
            if (AppConfig.isXppen) {
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_xppen));
            } else {
                tabTitles.add(ResourceStrings.getString(R.string.vip_right_hanvon));
            }
        } else if (AppConfig.isDahuajia && Dictionary.INSTANCE.getUgeeGiftPackageValue() == 1) {
            tabTitles.add(ResourceStrings.getString(R.string.vip_right_dahuajia));
        }
        if (!LoginGuard.launchForResult(this, requestCode)) {
            setupContent();
            fetchUserInfo();
        }
    }


    @Override
    public void bindListener() {
        EventBus.getDefault().register(this);
        topbar.setRightIconClickListener(view -> openQuestionPage(view));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void learnDeviceVipGetSuccess(SuccessEvent event){
        bindUser(AppState.loginUser);
    }

    public final void bindUser(LoginUser user){
        user_nick.setText(user.getNick());
        int vipHeight = DensityUtil.dp(18);
        int vipWidth = DensityUtil.dp(36);
        Drawable drawable;
        if (user.getVipId() == 0) {
            drawable = getResources().getDrawable(R.drawable.vip_none);
            member_type.setText(StringDecoder.decode(""));
            vipWidth = vipHeight;
        } else {
            drawable = getResources().getDrawable(user.getVipId() >= 3 ? R.drawable.vip_year : R.drawable.vip_gold);
            if (user.getVipId() < 3) {
                vipWidth = vipHeight;
            }
            member_type.setText(formatExpireDate(user.getVipExpireTime()));
        }
        drawable.setBounds(0, 0, vipWidth, vipHeight);
        user_nick.setCompoundDrawables(null, null, drawable, null);
    }

    public final String formatExpireDate(String str) {
        SimpleDateFormat oldFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
        SimpleDateFormat newFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
        Date parseTime;
        try {
            parseTime = oldFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
        return newFormat.format(parseTime);
    }

    public final void fetchUserInfo() {
        RetrofitClient.getInstance()
                .createApi(LoginApi.class)
                .getPerson(AppState.loginUser.getId(), AppState.loginUser.getId(), 0)
                .enqueue(new Callback<LoginUser>() {
                    @Override
                    public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                        LoginUser serverUser = response.body();
                        if (serverUser != null&&serverUser.getId() == AppState.loginUser.getId()) {
                            AppState.loginUser.setNick(serverUser.getNick());
                            AppState.loginUser.setRealName(serverUser.getRealName());
                            AppState.loginUser.setAvatar(serverUser.getAvatar());
                            AppState.loginUser.setSex(serverUser.getSex());
                            AppState.loginUser.setCreateTime(serverUser.getCreateTime());
                            AppState.loginUser.setAddr(serverUser.getAddr());
                            AppState.loginUser.setInstruction(serverUser.getInstruction());
                            AppState.loginUser.setAttentionCount(serverUser.getAttentionCount());
                            AppState.loginUser.setFansCount(serverUser.getFansCount());
                            AppState.loginUser.setWorksCount(serverUser.getWorksCount());
                            AppState.loginUser.setPaintAlbumCount(serverUser.getPaintAlbumCount());
                            AppState.loginUser.setFactionCount(serverUser.getFactionCount());
                            AppState.loginUser.setGiftCount(serverUser.getGiftCount());
                            AppState.loginUser.setLevel(serverUser.getLevel());
                            AppState.loginUser.setCertificationSig(serverUser.getCertificationSig());
                            AppState.loginUser.setCertificationDes(serverUser.getCertificationDes());
                            AppState.loginUser.setStatus(1);
                            AppState.loginUser.setVipId(serverUser.getVipId());
                            AppState.loginUser.setVipLevel(serverUser.getVipLevel());
                            AppState.loginUser.setVipStartTime(serverUser.getVipStartTime());
                            AppState.loginUser.setVipExpireTime(serverUser.getVipExpireTime());
                            AppState.loginUser.setVipPackage(serverUser.getVipPackage());
                            AppState.loginUser.combineProfile(serverUser.getProfile());
                            AppState.loginUser.setHeadBox(serverUser.getHeadBox());
                            if (!TextUtils.isEmpty(serverUser.getZone())) AppState.loginUser.setZone(serverUser.getZone());
                        }
                        invokeSetupContent(VipCenterActivity.this);
                    }

                    @Override
                    public void onFailure(Call<LoginUser> call, Throwable t) {
                        ToastHelper.showNormal(StringDecoder.decode("")+t.getMessage());
                    }

                });
    }

    public final void updateHeaderLayout() {
        header_view.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp(6), Color.parseColor(System.getProperty("hsjpro.color", StringDecoder.decode("")))));

        if (ScreenModeHelper.isTabletMode()) {
            int border = DensityUtil.dp(30);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header_view.getLayoutParams();
            layoutParams.setMargins(border, 0, border, 0);
            header_view.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header_view.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dp(20), 0, DensityUtil.dp(20), 0);
            layoutParams.height = DensityUtil.dp(86);
            header_view.setLayoutParams(layoutParams);
        }
        int v = DensityUtil.dp(86);
        int h = v * 739 / 255;
        ViewGroup.LayoutParams layoutParams = iv_bg_head_view.getLayoutParams();
        layoutParams.width = h;
        layoutParams.height = v;
    }

    public final void setupContent() {
        ArrayList<HHUser.UserPrivateItem> profile = AppState.loginUser.getProfile();
        if (profile != null) {
            for (int i = 0; i < profile.size(); i++) {
                if (profile.get(i).getType() == 43 && AppConfig.isHuawei
                        || profile.get(i).getType() == 48 && AppConfig.isOppo
                        || profile.get(i).getType() == 53 && AppConfig.isLenovo
                        || profile.get(i).getType() == 57 && AppConfig.isUgee
                        || profile.get(i).getType() == 61 && AppConfig.isXiaomi
                        || profile.get(i).getType() == 62 && (AppConfig.isXppen || AppConfig.isHanvon)
                        || profile.get(i).getType() == 57 && AppConfig.isDahuajia) {
                    huaweiModel = JsonUtils.fromJson(VipHuaweiModel.class, profile.get(i).getVal());
                    break;
                }
            }
        }
        topbar.showRightIcon();
        LoginUser user = AppState.loginUser;
        try {
            // 阻止图片变形，防止拉伸
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.fitCenter();
            requestOptions.placeholder(R.mipmap.default_head_image);
            requestOptions.error(R.mipmap.default_head_image);
            GlideTransform glideTransform = new GlideTransform();
            requestOptions.transform(glideTransform);
            GlideUtil.getActivityManager(this)
                    .load(user.getAvatar())
                    .apply(requestOptions)
                    .into(member_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        bindUser(user);
        commonNavigator = new CommonNavigator(mActivity);
        if (tabTitles.size() > 1) {
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitles.size();
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(1);
                    indicator.setRoundRadius(DensityUtil.dp(1));
                    indicator.setLineHeight(DensityUtil.dp(2.7f));
                    indicator.setColors(ResourceStrings.getColor(R.color._FFE265));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ThemeSimplePagerTitleView colorTransitionPagerTitleView = new ThemeSimplePagerTitleView(context);
                    colorTransitionPagerTitleView.setText(tabTitles.get(index));
                    colorTransitionPagerTitleView.setTextSize(15);
                    colorTransitionPagerTitleView.setNormalColor(ThemeAttrResolver.resolveAttr(context, R.attr.normal_text_color).data);
                    colorTransitionPagerTitleView.setSelectedColor(ThemeAttrResolver.resolveAttr(context, R.attr.item_text_color).data);
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            magicIndicator.setVisibility(View.VISIBLE);
        } else {
            magicIndicator.setVisibility(View.GONE);
        }

        if (huaweiFragment != null) {
            Bundle bundle = huaweiFragment.getArguments();
            if (bundle != null) {
                bundle.putParcelable(StringDecoder.decode(""), huaweiModel);
            }
        }

        pagerAdapter = new VipPagerAdapter(getSupportFragmentManager());

        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
        if (tabTitles.size() > 1 && autoSelectSecondTab) { // 直接打开第二个标签页
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 652) {
                this.setResult(RESULT_OK);
                this.finish();
            } else if (requestCode == this.requestCode) {
                fetchUserInfo();
            }
        }
    }

    @Override
    public void setActiContentView() {
        this.setContentView(R.layout.activity_vip_center);
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    private void openQuestionPage(View v) {
        WebViewActivity.startWithOptions(mActivity,
                                    ResourceStrings.getString(R.string.question),
                                    StringDecoder.decode(
                                            ""),
                                    true);
    }

    public class VipPagerAdapter extends FragmentPagerAdapter {

        public VipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {

            if (i == 0) {
                centerFragment = VipCenterFragment.newInstance(initialIndex, forResult, tabTitles.size() > 1);
                return centerFragment;
            } else {
                huaweiFragment = VipHuaweiFragment.newInstance(huaweiModel);
                return huaweiFragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    public static void invokeSetupContent(VipCenterActivity activity) {
        activity.setupContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipBuySuccess(LoginUser user) {
        if (user != null) {
            bindUser(user);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();

        if (centerFragment != null) {
            centerFragment.onConfigChanged();
        }
        updateHeaderLayout();
    }
}
