package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.views.ClearEditText;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class IdeaSearchActivity extends BaseActivity implements View.OnClickListener, DrawIdeaItemAdapter.IdeaClickListener,
        DrawIdeaFragment.PageCountListener {

    @BindView(R.id.search_back)
    AppCompatImageView search_back;
    @BindView(R.id.search_edittext)
    ClearEditText search_edittext;
    @BindView(R.id.beginSearch)
    AppCompatImageView beginSearch;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    private List<Integer> types = new ArrayList<>();
    private List<DrawIdeaFragment> fragments = new ArrayList<>();

    private SearchIdeaTypeAdapter typeAdapter;
    private boolean returnResult;
    private boolean multiTab;

    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;

    public static void start(Context context, boolean forSelect, boolean multiTab) {
        Intent intent = new Intent(context, IdeaSearchActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), forSelect);
        intent.putExtra(StringDecryptor.decrypt(""), multiTab);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, boolean forSelect, boolean multiTab, int reqCode) {
        Intent intent = new Intent(activity, IdeaSearchActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), forSelect);
        intent.putExtra(StringDecryptor.decrypt(""), multiTab);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            returnResult = getIntent().getBooleanExtra(StringDecryptor.decrypt(""), false);
            multiTab = getIntent().getBooleanExtra(StringDecryptor.decrypt(""), false);
        }
        setupTabs();
    }

    private void setupTabs() {
        titles.clear();
        types.clear();
        if (multiTab) {
            titles.add(StringDecryptor.decrypt(""));
            titles.add(StringDecryptor.decrypt(""));
            titles.add(StringDecryptor.decrypt(""));
            types.add(1);
            types.add(2);
            types.add(3);
        } else {
            titles.add(StringDecryptor.decrypt(""));
            types.add(1);
            magicIndicator.setVisibility(View.GONE);
        }

        // 适配器
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setRoundRadius(DensityUtils.dpToPx(1.0F));
                indicator.setLineHeight(DensityUtils.dpToPx(2.7f));
                indicator.setColors(ThemeResolver.resolveColor(mActivity, R.attr.topbar_underline_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView simplePagerTitleView = new ThemeSimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ThemeResolver.resolveColor(mActivity, R.attr.topbar_textColor_normal));
                simplePagerTitleView.setSelectedColor(ThemeResolver.resolveColor(mActivity, R.attr.topbar_textColor_sel));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        };

        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // viewpager
        typeAdapter = new SearchIdeaTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(typeAdapter);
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
        viewPager.setCurrentItem(0);
    }

    private void performSearch() {
        if (TextUtils.isEmpty(search_edittext.getText()) || TextUtils.isEmpty(search_edittext.getText().toString())) {
            ToastHelper.show(StringDecryptor.decrypt(""),
                    ToastHelper.ToastType.ERROR);
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            DrawIdeaFragment fragment = fragments.get(i);
            fragment.search(search_edittext.getText().toString());
        }
    }

    @Override
    protected void initView() {
        search_edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(search_edittext);
            }
        }, 200);
    }

    @Override
    protected void bindListener() {
        search_back.setOnClickListener(this);
        beginSearch.setOnClickListener(this);
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                hideSoftInput();
                finish();
                break;
            case R.id.beginSearch:
                performSearch();
                break;
        }
    }

    @Override
    public void onIdeaClick(DrawIdea idea) {
        if (returnResult) {
            Intent intent = new Intent();
            intent.putExtra(StringDecryptor.decrypt(""), idea);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCountLoaded(int count) {
        titles.clear();
        if (count > 0) {
            titles.add(StringDecryptor.decrypt("") + count);
        } else {
            titles.add(StringDecryptor.decrypt(""));
        }
        titles.add(StringDecryptor.decrypt(""));
        titles.add(StringDecryptor.decrypt(""));
        navigatorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_idea_search);
    }

    public class SearchIdeaTypeAdapter extends FragmentPagerAdapter {

        public SearchIdeaTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Fragment getItem(int position) {
            DrawIdeaFragment fragment;
            if (multiTab) {
                fragment = DrawIdeaFragment.newSearchInstance(search_edittext.getText().toString(), true, types.get(position));
            } else {
                fragment = DrawIdeaFragment.newInstance(types.get(position), search_edittext.getText().toString(), true);
            }
            fragment.setItemClickListener(IdeaSearchActivity.this);
            if (!fragments.contains(fragment)) {
                fragments.add(fragment);
            }
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DrawIdeaFragment fragment = (DrawIdeaFragment) super.instantiateItem(container, position);
            fragment.setItemClickListener(IdeaSearchActivity.this);
            if (!fragments.contains(fragment)) {
                fragments.add(fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
}
