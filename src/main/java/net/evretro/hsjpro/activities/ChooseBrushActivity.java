/*
 * Hosts a brush picker made of one or two ChooseBrushFragment pages in a ViewPager, under a
 * MagicIndicator tab strip and a top bar whose right text shows the selected count against the
 * limit and confirms the choice. initView reads the limit and mode from the launching intent and
 * finds the views, then initData installs the pager adapter and a page listener, so initView must
 * run first. The adapter stores each fragment it creates or restores in storageSpaceFragment or
 * liuyebiFragment. The selection listener, the page listener and the confirm click all read those
 * two fields and check them for null first. launch builds the intent and starts the screen for a
 * result.
 */
package net.evretro.hsjpro.activities;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.ChooseBrushFragment;
import net.evretro.hsjpro.views.TopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import session.UserSession;

import device.OrientationChecker;

import theme.ThemeAttrResolver;



public class ChooseBrushActivity extends BaseActivity {

    public TopBar topBar;
    public ViewPager viewPager;
    /**
     * Kept in a field so a later initData call can remove the old listener before adding a new
     * one.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Upper bound on selections; initView can only lower it, never raise it above 1000.
     */
    public int maxSelectCount = 1000;
    public LinePagerIndicator lineIndicator;
    /**
     * Filled in by the pager adapter when page 0 (or the only page in mode 1) is created or
     * restored; null until then.
     */
    public ChooseBrushFragment storageSpaceFragment;
    /**
     * Filled in by the pager adapter for the liuyebi page; stays null in mode 1.
     */
    public ChooseBrushFragment liuyebiFragment;
    public CommonNavigator navigator;
    // 1: storage brushes only, 2: liuyebi only, 3: both tabs
    public int brushMode = 3;


    @Override
    public void initData(Bundle bundle) {
        // The launch intent goes to the adapter so every fragment it builds receives the same
        // extras.
        Intent brushIntent = getIntent();

        // Shows "0 of max" before any fragment has reported a selection count.
        updateCountText(0);

        // The margin is captured once for fragments the adapter creates later; fragments that
        // already exist get new margins through setViewSize.
        final int horiMarginNormal = getHoriMarginNormal();
        viewPager.setAdapter(
                new ChooseBrushPagerAdapter(getSupportFragmentManager(),
                        brushIntent, maxSelectCount, new ChooseBrushFragment.SelectionListener() {

                    @Override
                    public void onSelectionCountChanged(int selectionCount) {
                        updateCountText(selectionCount);
                    }

                    @Override
                    public boolean onSelectionCheck(boolean isSelect) {
                        // Any mode other than 1 or 2 is handled as two tabs, where a selection is
                        // refused if the other list already holds brushes. Example: the storage
                        // list has 2 selected and the check arrives with isSelect true, so false
                        // is returned. With a single tab, every check passes.
                        if (brushMode != 1 &&
                                brushMode != 2) {
                            if (isSelect && storageSpaceFragment != null &&
                                    !storageSpaceFragment.getSelectedBrushList().isEmpty()) {
                                return false;
                            } else if (!isSelect && liuyebiFragment != null &&
                                    !liuyebiFragment.getSelectedBrushList().isEmpty()) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                }, brushMode, horiMarginNormal));

        // Removing the previous listener keeps exactly one registered if initData runs again.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Refreshes the top bar count to the selection size of the fragment now shown, so
                // switching tabs never leaves the other tab's count on screen.
                if (brushMode == 1) {
                    if (storageSpaceFragment != null) {
                        updateCountText(storageSpaceFragment.getSelectedBrushList().size());
                    }
                } else if (brushMode == 2) {
                    if (liuyebiFragment != null) {
                        updateCountText(liuyebiFragment.getSelectedBrushList().size());
                    }
                } else {
                    // In two-tab mode page 0 is the storage fragment and page 1 the liuyebi
                    // fragment, the same mapping the adapter uses.
                    if (i == 0) {
                        if (storageSpaceFragment != null) {
                            updateCountText(storageSpaceFragment.getSelectedBrushList().size());
                        }
                    } else if (i == 1) {
                        if (liuyebiFragment != null) {
                            updateCountText(liuyebiFragment.getSelectedBrushList().size());
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Applies margins now that the adapter exists; at this point the fragment fields may still
        // be null, which setViewSize skips.
        setViewSize();
    }

    @Override
    public void initView() {
        Intent brushIntent = getIntent();

        // A missing or non-positive extra keeps the default. Example: an extra of 20 gives 20,
        // 5000 gives 1000, and 0 or no extra gives 1000.
        int maxSelectCount = 0;
        if (brushIntent != null) {
            maxSelectCount = brushIntent.getIntExtra(ChooseBrushFragment.maxSelectKey, maxSelectCount);
            // Mode defaults to 3 (both tabs) when the intent lacks this extra or there is no
            // intent at all.
            brushMode = brushIntent.getIntExtra(ChooseBrushFragment.titleKey, 3);
        }
        this.maxSelectCount = maxSelectCount <= 0 ? this.maxSelectCount :
                Math.min(maxSelectCount, this.maxSelectCount);

        topBar = findViewById(R.id.topbar);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        // Confirm is forwarded to the fragment on screen; if that fragment has not been created
        // yet, the click does nothing.
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushMode == 1) {
                    if (storageSpaceFragment != null) {
                        storageSpaceFragment.onConfirm();
                    }
                } else if (brushMode == 2) {
                    if (liuyebiFragment != null) {
                        liuyebiFragment.onConfirm();
                    }
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        if (storageSpaceFragment != null) {
                            storageSpaceFragment.onConfirm();
                        }
                    } else if (viewPager.getCurrentItem() == 1) {
                        if (liuyebiFragment != null) {
                            liuyebiFragment.onConfirm();
                        }
                    }
                }
            }
        });

        // Assigned before initMagicIndicator, which binds the indicator to this pager.
        viewPager = findViewById(R.id.viewpager);
        initMagicIndicator();
    }

    public final void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        // On tablets a quarter of the screen width pads each side, e.g. a width of 1600 gives 400
        // px left and right, so the adjusted tabs sit in the middle half.
        if (OrientationChecker.isTablet()) {
            int wh = UserSession.screenWidth / 4;
            navigator.setLeftPadding(wh);
            navigator.setRightPadding(wh);
        } else {
            navigator.setLeftPadding(0);
            navigator.setRightPadding(0);
        }
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        final String[] titles;
        // Only the two-tab layout resolves a theme colour for the underline; with one tab the line
        // keeps colour 0, which is transparent.
        int color = 0;
        if (brushMode == 1) {
            titles = new String[]{
                    getString(R.string.storage_space_brush),
            };
        } else {
            if (brushMode == 2) {
                titles = new String[]{
                        getString(R.string.liuyebi),
                };
            } else {
                titles = new String[]{
                        getString(R.string.storage_space_brush),
                        getString(R.string.liuyebi),
                };
                color = ThemeAttrResolver.resolveTypedValue(this,
                        R.attr.topbar_underline_color).data;
            }
        }

        final int finalColor = color;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Each call replaces lineIndicator, so the field refers to the indicator of the
                // most recently built navigator.
                lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                lineIndicator.setRoundRadius(DensityUtil.dp(1.0f));
                lineIndicator.setLineHeight(DensityUtil.dp(2.7f));
                lineIndicator.setColors(finalColor);
                return lineIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView clipPagerTitleView = new SimplePagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                clipPagerTitleView.setTextSize(16);
                clipPagerTitleView.setNormalColor
                        (ThemeAttrResolver.resolveTypedValue(ChooseBrushActivity.this,
                                R.attr.topbar_textColor_normal).data);
                clipPagerTitleView.setSelectedColor
                        (ThemeAttrResolver.resolveTypedValue(ChooseBrushActivity.this,
                                R.attr.topbar_textColor_sel).data);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding made with
                        // ViewPagerHelper then moves the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }
        });
    }


    public final void updateCountText(int count) {
        // The format string takes the current count first and the limit second.
        topBar.setRightText(String.format(
                ResourceStrings.getString(R.string.choose_brushs_sendim),
                count, maxSelectCount));
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        // navigator is null until initView has run, so a size change before that only resizes
        // views.
        if (navigator != null) {
            initMagicIndicator();
            int index = viewPager.getCurrentItem();
            // A freshly built navigator starts at the first tab. Jumping to page 0 and back fires
            // page-selection callbacks so the new indicator, and the count text, reach the current
            // page again. Nothing is needed when the current page is already 0.
            if (index != 0) {
                viewPager.setCurrentItem(0);
                viewPager.setCurrentItem(index);
            }
        }
        setViewSize();
    }


    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }


    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_choose_brush);
    }


    @Override
    public void setViewSize() {
        // Pushes the current margin to the top bar and to whichever fragments exist; a null
        // fragment is skipped and gets its margin from the adapter when created.
        super.setViewSize();
        final int horiMarginNormal = getHoriMarginNormal();
        topBar.setRightTextRightMargin(horiMarginNormal);
        if (storageSpaceFragment != null) {
            storageSpaceFragment.setMargin(horiMarginNormal);
        }
        if (liuyebiFragment != null) {
            liuyebiFragment.setMargin(horiMarginNormal);
        }
    }


    @Override
    public void bindListener() {

    }

    /**
     * Packs every option into intent extras that the fragments read by the ChooseBrushFragment
     * keys; the picked result comes back to the caller's onActivityResult under requestCode.
     */
    public static void launch(Activity activity, final int requestCode,
                              int brushMode, int maxNumber, boolean uploadDirectly,
                              int userType, boolean copyrightProtection, int titleRes) {
        Intent gotoIntent = new Intent(activity, ChooseBrushActivity.class);
        gotoIntent.putExtra(ChooseBrushFragment.modeKey, brushMode);
        gotoIntent.putExtra(ChooseBrushFragment.maxSelectKey, maxNumber);
        gotoIntent.putExtra(ChooseBrushFragment.uploadDirectlyKey, uploadDirectly);
        gotoIntent.putExtra(ChooseBrushFragment.userTypeKey, userType);
        gotoIntent.putExtra(ChooseBrushFragment.copyrightProtectionKey, copyrightProtection);
        gotoIntent.putExtra(ChooseBrushFragment.titleKey, titleRes);
        activity.startActivityForResult(gotoIntent, requestCode);
    }


    /**
     * Inner class, so it writes the activity's fragment fields directly; the listener, mode and
     * margin are fixed when it is built in initData.
     */
    public class ChooseBrushPagerAdapter extends FragmentPagerAdapter {
        public int maxCount = 0;
        public ChooseBrushFragment.SelectionListener listener;
        public int mode;
        public int horizontalMargin;
        public final Intent intent;

        public ChooseBrushPagerAdapter(FragmentManager fm, final Intent brushIntent,
                                       int maxCount, ChooseBrushFragment.SelectionListener listener,
                                       int mode, int horizontalMargin) {
            super(fm);
            this.intent = brushIntent;
            this.maxCount = maxCount;
            this.listener = listener;
            this.mode = mode;
            this.horizontalMargin = horizontalMargin;
        }

        @Override
        public int getCount() {
            // Only mode 3 gives two pages; every other mode shows one.
            return mode == 3 ? 2 : 1;
        }

        // fragment type 1 lists the storage brushes, type 4 the liuyebi brushes
        @Override
        public Fragment getItem(int position) {
            if (mode == 1) {
                storageSpaceFragment = ChooseBrushFragment.newInstance(intent,
                        1, maxCount, horizontalMargin);
                storageSpaceFragment.setListener(listener);
                return storageSpaceFragment;
            } else if (mode == 2) {
                liuyebiFragment = ChooseBrushFragment.newInstance(intent,
                        4, maxCount, horizontalMargin);
                liuyebiFragment.setListener(listener);
                return liuyebiFragment;
            } else {
                if (position == 0) {
                    storageSpaceFragment = ChooseBrushFragment.newInstance(intent,
                            1, maxCount, horizontalMargin);
                    storageSpaceFragment.setListener(listener);
                    return storageSpaceFragment;
                } else {
                    liuyebiFragment = ChooseBrushFragment.newInstance(intent,
                            4, maxCount, horizontalMargin);
                    liuyebiFragment.setListener(listener);
                    return liuyebiFragment;
                }
            }
        }

        /**
         * FragmentPagerAdapter reuses fragments it already holds without calling getItem, for
         * example after the activity is recreated. The fields and listeners are therefore set
         * again here, so they never point at a stale fragment. The same position-to-fragment
         * mapping as in getItem must be kept.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mode == 1) {
                // The cast holds because every page this adapter creates is a ChooseBrushFragment.
                storageSpaceFragment = (ChooseBrushFragment) super.instantiateItem(container, position);
                storageSpaceFragment.setListener(listener);
                return storageSpaceFragment;
            } else if (mode == 2) {
                liuyebiFragment = (ChooseBrushFragment) super.instantiateItem(container, position);
                liuyebiFragment.setListener(listener);
                return liuyebiFragment;
            } else {
                if (position == 0) {
                    storageSpaceFragment =
                            (ChooseBrushFragment) super.instantiateItem(container, position);
                    storageSpaceFragment.setListener(listener);
                    return storageSpaceFragment;
                } else {
                    liuyebiFragment = (ChooseBrushFragment) super.instantiateItem(container, position);
                    liuyebiFragment.setListener(listener);
                    return liuyebiFragment;
                }
            }
        }
    }

}
