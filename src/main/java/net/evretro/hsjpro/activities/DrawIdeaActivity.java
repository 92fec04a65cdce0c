package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.DrawIdeaItemAdapter;
import net.evretro.hsjpro.fragments.DrawIdeaFragment;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

public class DrawIdeaActivity extends BaseActivity implements DrawIdeaItemAdapter.IdeaClickListener, ResultCallback<ResultBase> {

    private IdeaTypeAdapter pagerAdapter;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.iv_idea_add)
    AppCompatImageView iv_idea_add;
    @BindView(R.id.iv_search)
    AppCompatImageView iv_search;
    @BindView(R.id.top_back)
    View top_back;

    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private boolean isPickMode;

    public static void start(final Activity activity,int requestCode) {
        Intent intent = new Intent(activity, DrawIdeaActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draw_idea);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isPickMode = getIntent().getBooleanExtra(StringDecryptor.decrypt(""), false);
        }
        if (isPickMode) {
            iv_idea_add.setVisibility(View.GONE);
        }
        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.loading));
        initTabs();
    }

    @Override
    protected void initView() {
        new NetPresenter(this);
        EventBus.getDefault().register(this);
        int color = ThemeResolver.resolveAttr(this, R.attr.topbar_icon_color).data;
        iv_idea_add.setColorFilter(color);
        iv_search.setColorFilter(color);
    }

    @Override
    protected void bindListener() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPickMode) {
                    IdeaSearchActivity.startForResult(mActivity, isPickMode, false, 101);
                } else {
                    IdeaSearchActivity.start(mActivity, isPickMode, false);
                }
            }
        });
        top_back.setOnClickListener(v -> finish());
    }

    private void initTabs() {
        dismissBaseLoadingDialog();
        titles.clear();
        titles.add(StringDecryptor.decrypt(""));
        titles.add(StringDecryptor.decrypt(""));
        titles.add(StringDecryptor.decrypt(""));

        types.clear();
        types.add(3);
        types.add(1);
        types.add(5);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setRoundRadius(DensityUtils.dpToPx(1));
                indicator.setLineHeight(DensityUtils.dpToPx(2.7f));
                indicator.setColors(ThemeResolver.resolveAttr(DrawIdeaActivity.this, R.attr.colorAccent).data);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                ThemeSimplePagerTitleView simplePagerTitleView = new ThemeSimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(
                        ThemeResolver.resolveAttr(DrawIdeaActivity.this, R.attr.name_text_color).data);
                simplePagerTitleView.setSelectedColor(
                        ThemeResolver.resolveAttr(DrawIdeaActivity.this, R.attr.name_text_color).data);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        pagerAdapter = new IdeaTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onError(IParam param, ApiException e) {
        if (106011 == param.code()) {
            ToastHelper.show(e.getMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        param.code();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK&&requestCode==101){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    public class IdeaTypeAdapter extends FragmentPagerAdapter {
        public IdeaTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return (DrawIdeaFragment) super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            DrawIdeaFragment fragment = DrawIdeaFragment.newInstance(types.get(position), "", false);
            fragment.setItemClickListener(DrawIdeaActivity.this);
            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if(isPickMode){
            Intent intent=new Intent();
            intent.putExtra(StringDecryptor.decrypt(""),idea);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

}
