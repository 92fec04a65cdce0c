/*
 * Hosts the search result pages in a ViewPager with a tab strip. When the type is 1 it shows only
 * the topic page and hides the tabs; otherwise it shows two pages, and the second one is the topic
 * list. The adapter's instantiateItem keeps the topic fragment it gets from the FragmentManager in
 * topicFragment and passes it the current keyword. setKeyword, clearTopics and refreshIfVisible
 * forward to that fragment whenever it exists. The type is read from the arguments in onCreateView
 * before the adapter is attached, so getCount and getItem already see the right mode.
 */
package net.evretro.hsjpro.fragments;

import UiUtils.ResourceStrings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

public class SearchContentFragment extends Fragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public String keyword;
    public SearchTopicFragment topicFragment;
    public SearchContentPagerAdapter pagerAdapter;
    /**
     * 1 selects the single-page, topic-only mode; any other value gives two pages.
     */
    public int type = 0;

    /**
     * The keyword is stored so that a topic page created later still receives it in
     * instantiateItem. A live topic fragment only marks itself for reload here; the reload happens
     * in refreshWhenVisible.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (topicFragment != null) {
            topicFragment.setKeyword(keyword);
        }
    }

    public class SearchContentPagerAdapter extends FragmentPagerAdapter {
        /**
         * In two-page mode the array length, 2, is the page count, and index 1 labels the topic
         * page.
         */
        public String[] titles = new String[]{StringDecoder.decode("j+fClvrY"), ResourceStrings.getString(R.string.topics)};

        public SearchContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (type == 1) {
                return 1;
            }
            return titles.length;
        }

        @Override
        public Fragment getItem(int i) {
            // In single-page mode the topic fragment is built through newInstance so it reads the
            // same type from its arguments. In two-page mode position 1 uses the plain
            // constructor, so its type stays 0.
            if (type == 1) {
                return SearchTopicFragment.newInstance(type);
            }
            switch (i) {
                case 0:
                    // Position 0 has no content here and getItem returns an empty fragment.
                    return new Fragment();
                case 1:
                    return new SearchTopicFragment();
            }

            // getCount is at most 2, so only positions 0 and 1 reach the switch.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (type == 1) {
                return ResourceStrings.getString(R.string.topics);
            }
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (type == 1) {
                topicFragment = (SearchTopicFragment) super.instantiateItem(container, position);
                topicFragment.setKeyword(keyword);
                return topicFragment;
            }
            switch (position) {
                case 0:
                    return super.instantiateItem(container, position);
                default: {
                    // Every position other than 0 is cast to SearchTopicFragment, which holds only
                    // while getItem returns one there.
                    topicFragment = (SearchTopicFragment) super.instantiateItem(container, position);
                    topicFragment.setKeyword(keyword);
                    return topicFragment;
                }
            }
        }
    }

    public void clearTopics() {
        if (topicFragment != null) {
            topicFragment.clearList();
        }
    }

    public SearchTopicFragment getTopicFragment() {
        return topicFragment;
    }

    /**
     * Before onCreateView has run there is no pager and nothing happens. Otherwise only the topic
     * page is refreshed, and only when it is current or in single-page mode. refreshWhenVisible
     * reloads only if the keyword changed.
     */
    public void refreshIfVisible() {
        if (viewPager == null) return;
        if (type == 1) {
            if (topicFragment != null) {
                topicFragment.refreshWhenVisible();
            }
            return;
        }

        if (viewPager.getCurrentItem() == 0) {
            return;
        } else if (viewPager.getCurrentItem() == 1) {
            if (topicFragment != null) {
                topicFragment.refreshWhenVisible();
            }
        } else {
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_content, null);
        if (getArguments() != null) {
            // The key matches the one written by SearchTopicFragment.newInstance. Bundle.getInt
            // gives 0 when the key is absent, which means two-page mode.
            type = getArguments().getInt(StringDecoder.decode("GxYLAhEHNQkADQ=="));
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new SearchContentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Builds the tabs from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the topic page triggers its pending reload; selecting page 0 does
                // nothing.
                if (type == 1) {
                    if (topicFragment != null)
                        topicFragment.refreshWhenVisible();
                    return;
                }
                if (position == 0) {
                } else if (position == 1) {
                    if (topicFragment != null)
                        topicFragment.refreshWhenVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
