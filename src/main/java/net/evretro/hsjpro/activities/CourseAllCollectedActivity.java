/*
 * Shows two pages of course lists in a pager, with two text labels acting as tabs and a sliding
 * indicator view beneath them. The launch intent carries a tab code: 6 selects the first page and
 * 7 the second. initData reads that code, wires the pager, and posts the first selection until
 * after layout, so label positions are known. While the user drags, page-scroll callbacks move the
 * indicator between the two label centres, and scroll-state changes restyle the labels through
 * selectTab. The adapter records each fragment it creates in a shared set, and a window size
 * change walks that set to notify every fragment.
 */
package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;
import UiUtils.DensityUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Iterator;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.AllCollectedCourseFragment;

import codec.StringDecoder;

import device.OrientationChecker;

import theme.ThemeAttrResolver;

public class CourseAllCollectedActivity extends BaseActivity implements View.OnClickListener {
    // 6: learned tab (page 0), 7: collected tab (page 1)
    public int tabType = 0;

    public ImageView backButton;
    public View collectBackground;
    public View indicatorView;
    public TextView learnedLabel;
    public TextView collectedLabel;
    public ViewPager viewPager;
    public CourseListAdapter adapter;
    /**
     * Holds the previous positionOffset, so a repeated callback with an unchanged offset does not
     * move the indicator again.
     */
    public float lastScrollOffset = 0;
    /**
     * Filled by the adapter's getItem and read by onWinSizeChanged; nothing here removes entries.
     */
    public HashSet fragments = new HashSet();

    public static void  launch(Context context, int tabType) {
        Intent intent = new Intent(context, CourseAllCollectedActivity.class);
        // The extra key must match the one initData reads, or the activity falls back to the first
        // tab.
        intent.putExtra(StringDecoder.decode("HAoaFQ=="), tabType);
        context.startActivity(intent);
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_collected_course);
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.viewPager);
        collectBackground = findViewById(R.id.bg_collect);
        learnedLabel = findViewById(R.id.tv_learned);
        collectedLabel = findViewById(R.id.tv_collected);
        indicatorView = findViewById(R.id.indicator_view);

        // The params object is changed in place before the first layout pass, so no
        // setLayoutParams call follows.
        if (OrientationChecker.isLandscape()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collectedLabel.getLayoutParams();
            params.leftMargin = DensityUtil.dpToPx(60);
        }
    }

    @Override
    public void bindListener() {
        backButton.setOnClickListener(this);
        learnedLabel.setOnClickListener(this);
        collectedLabel.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing extra defaults to 6, and an explicit -1 is also mapped to 6, so only 7
            // opens the second page.
            tabType = getIntent().getIntExtra(StringDecoder.decode("HAoaFQ=="), 6);
        }

        if (tabType == -1) {
            tabType = 6;
        }

        adapter = new CourseListAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
                // With two pages, an offset strictly between 0 and 1 only occurs while on page 0,
                // so position is not needed; whole-page positions are left to selectTab.
                if (lastScrollOffset != positionOffset && positionOffset > 0 && positionOffset < 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();

                    // currentX centres the indicator under the first label, and stepX is the
                    // distance to the same point under the second. For example, a first label at
                    // left 0 with width 100, an indicator of width 20 and a second label at left
                    // 150 with width 100 give currentX 40 and stepX 150, so an offset of 0.5
                    // yields a margin of 115.
                    int currentX = learnedLabel.getLeft() + learnedLabel.getWidth() / 2 - indicatorView.getWidth() / 2;
                    int stepX = (collectedLabel.getLeft() + collectedLabel.getWidth() / 2 - indicatorView.getWidth() / 2) - currentX;
                    // Snapping near-complete offsets to 1 lands the indicator exactly under the
                    // second label.
                    if (positionOffset > 0.999) {
                        positionOffset = 1;
                    }
                    params.leftMargin = (int)(currentX + stepX * positionOffset);
                    indicatorView.setLayoutParams(params);
                }
                lastScrollOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On idle, the labels are restyled and the indicator snaps to its final place;
                // while settling, only the labels change early and the indicator keeps following
                // onPageScrolled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    selectTab(viewPager.getCurrentItem() == 0 ? 6 : 7, true);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    selectTab(viewPager.getCurrentItem() == 0 ? 6 : 7, false);
                }
            }
        });
        viewPager.setAdapter(adapter);

        learnedLabel.setText(ResourceStrings.getString(R.string.has_learned));

        // Posting defers the page switch until the views have been measured, because selectTab
        // reads widths and bounds that are zero before layout.
        learnedLabel.post(new Runnable() {
            @Override
            public void run() {
                if (tabType == 7) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                selectTab(tabType, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the current tab does nothing; otherwise the pager scroll drives the state
        // callbacks, which call selectTab.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_learned:
                if (tabType != 6) {
                    viewPager.setCurrentItem(0);
                }
                break;

            case R.id.tv_collected:
                if (tabType != 7) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    public final void selectTab(int type, boolean isImmediate) {
        // 已学
        int indicatorLeft;

        // The chosen label gets name_text_color in bold, the other gets time_text_color in normal
        // weight. The indicator margin is computed from the chosen label's bounds relative to
        // collectBackground.
        if (type == 6) {
            learnedLabel.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.name_text_color).data);
            collectedLabel.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.time_text_color).data);
            learnedLabel.setTypeface(Typeface.create(learnedLabel.getTypeface(), Typeface.BOLD));
            collectedLabel.setTypeface(Typeface.create(learnedLabel.getTypeface(), Typeface.NORMAL));

            View parentView = collectBackground;
            Rect rect = OrientationChecker.getBoundsInParent(learnedLabel, parentView);
            indicatorLeft = rect.left + learnedLabel.getWidth() / 2 - indicatorView.getWidth() / 2;
        } else {
            learnedLabel.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.time_text_color).data);
            collectedLabel.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.name_text_color).data);
            learnedLabel.setTypeface(Typeface.create(learnedLabel.getTypeface(), Typeface.NORMAL));
            collectedLabel.setTypeface(Typeface.create(learnedLabel.getTypeface(), Typeface.BOLD));

            View parentView = collectBackground;
            Rect rect = OrientationChecker.getBoundsInParent(collectedLabel, parentView);
            indicatorLeft = rect.left + collectedLabel.getWidth() / 2 - indicatorView.getWidth() / 2;
        }

        tabType = type;

        // When not immediate, only the colours, weights and tabType change, and the indicator
        // stays where onPageScrolled left it.
        if (isImmediate) {
            indicatorView.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            params.leftMargin = indicatorLeft;
            indicatorView.setLayoutParams(params);
        }
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();

        Iterator ir = fragments.iterator();
        while (ir.hasNext()) {
            AllCollectedCourseFragment frag = (AllCollectedCourseFragment) ir.next();
            // Each recorded fragment is told about the new window size so it can refresh its own
            // layout.
            if (frag != null) {
                frag.onConfigChanged();
            }
        }
    }

    public class CourseListAdapter extends FragmentPagerAdapter {
        public CourseListAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position, 0 or 1, tells each fragment which list it shows. FragmentPagerAdapter
            // calls this only when the fragment manager has no fragment stored for that position.
            AllCollectedCourseFragment fragment = AllCollectedCourseFragment.newInstance(position);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AllCollectedCourseFragment frag = (AllCollectedCourseFragment) super.instantiateItem(container, position);
            return frag;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }
    }
}
