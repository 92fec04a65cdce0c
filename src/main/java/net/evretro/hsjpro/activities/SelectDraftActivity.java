package net.evretro.hsjpro.activities;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.SelectDraftFragment;
import net.evretro.hsjpro.model.result.DraftCategaryIdsResult;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.template.GetTemplateCategaryIdsParam;
import net.evretro.hsjpro.views.AutoDestroyFragmentPagerAdapter;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.evretro.hsjpro.views.TopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import device.DeviceHelper;

import codec.StringDecoder;

import links.LinkOpener;

import devicetype.DeviceTypeUtils;

import theme.ThemeAttrResolver;



import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import event.DownloadTemplateEvent;

public class SelectDraftActivity extends BaseActivity implements RequestCallback<DraftCategaryIdsResult> {

    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, SelectDraftActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }


    public NetPresenter netPresenter;

    public ViewPager viewPager;
    public TopBar topBar;
    public MagicIndicator magicIndicator;

    public ArrayList<DraftCategaryIdsResult.DraftCategaryIdModel> draftCategories = new ArrayList<>();
    public CommonNavigator navigator;
    public PagerAdapter pagerAdapter;
    public int pendingDraftPosition = -1;


    @Override
    public void bindListener() {
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalkingDataSDK.onEvent(mActivity, StringDecoder.decode(""), 0.0D, null);
                String url = StringDecoder.decode("");
                LinkOpener.open(mActivity, url, "");
            }
        });
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        pagerAdapter.refreshFragments();
        updatePagePadding();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        TalkingDataSDK.onEvent(mActivity, StringDecoder.decode(""), 0.0D, null);
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return draftCategories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setRoundRadius(DensityUtil.toPx(1.0f));
                indicator.setLineHeight(DensityUtil.toPx(2.7f));
                indicator.setColors(ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ThemeSimplePagerTitleView indicator = new ThemeSimplePagerTitleView(context);
                indicator.setText(draftCategories.get(position).getName());
                indicator.setTextSize(15f);

                indicator.setNormalColor(ThemeAttrResolver.resolve(context, R.attr.normal_text_color).data);
                indicator.setSelectedColor(ThemeAttrResolver.resolve(context, R.attr.item_text_color).data);
                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });


        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);


        GetTemplateCategaryIdsParam param = new GetTemplateCategaryIdsParam();
        netPresenter.request(param);

    }

    @Override
    public void initView() {
        netPresenter = new NetPresenter(this);
        topBar = (TopBar) findViewById(R.id.topbar);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_select_draft);

    }

    @Override
    public void onSuccess(IParam param, DraftCategaryIdsResult result) {
        if (115001 == param.code()) {
            ArrayList<DraftCategaryIdsResult.DraftCategaryIdModel> data = result.getData();
            ArrayList<DraftCategaryIdsResult.DraftCategaryIdModel> temp;
            if (data == null) {
                temp = new ArrayList<>();
            } else {
                temp = data;
            }

            draftCategories.clear();
            draftCategories.addAll(temp);

            updatePagePadding();
            pagerAdapter.notifyDataSetChanged();
            navigator.notifyDataSetChanged();
        }
    }

    public final void updatePagePadding() {
        int categoryCount = draftCategories.size();
        int padding = 0;
        if (DeviceTypeUtils.isTablet()) {
            if (DeviceHelper.isPad(this)) {
                if (categoryCount <= 4) {
                    padding = DensityUtil.toPx(200.0f);
                } else if (categoryCount <= 6) {
                    padding = DensityUtil.toPx(160.0f);
                } else if (categoryCount <= 8) {
                    padding = DensityUtil.toPx(80.0f);
                } else {
                    padding = 0;
                }
            } else {
                if (categoryCount <= 4) {
                    padding = DensityUtil.toPx(60.0f);
                } else if (categoryCount <= 6) {
                    padding = DensityUtil.toPx(30.0f);
                } else if (categoryCount <= 8) {
                    padding = DensityUtil.toPx(10.0f);
                } else {
                    padding = 0;
                }
            }
        }

        magicIndicator.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onFailure(IParam param, ApiException e) {
        String displayMessage = "";
        if (e != null && !TextUtils.isEmpty(e.getDisplayMessage())) {
            displayMessage = StringDecoder.decode("") + e.getDisplayMessage();
        }
        ToastHelper.showNormal(String.format(ResourceStrings.get(R.string.load_fail_with_reason), displayMessage));
    }

    public class PagerAdapter extends AutoDestroyFragmentPagerAdapter {

        public List<SelectDraftFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void refreshFragments() {
            for (SelectDraftFragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.onConfigChanged();
                }
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SelectDraftFragment fragment = (SelectDraftFragment) object;
            fragments.remove(fragment);
        }

        @Override
        public int getCount() {

            return draftCategories == null ? 0 : draftCategories.size();
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = SelectDraftFragment.newInstance(draftCategories.get(position).getId(), position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            fragments.add((SelectDraftFragment) fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }


    }

    public void setPendingDraftPosition(int draftId) {
        this.pendingDraftPosition = draftId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4021) {
            if (pendingDraftPosition >= 0) {
                EventBus.getDefault().post(new DownloadTemplateEvent(pendingDraftPosition));
                pendingDraftPosition = -1;
            }
        }
    }
}
