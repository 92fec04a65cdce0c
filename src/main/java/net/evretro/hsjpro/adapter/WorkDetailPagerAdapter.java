/*
 * Hands a caller-supplied list of fragments to a ViewPager through FragmentStatePagerAdapter,
 * which can drop and restore page state as pages move off screen. A null list yields zero pages.
 */
package net.evretro.hsjpro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class WorkDetailPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;

    public WorkDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position comes from the pager and stays below getCount.
        return fragments.get(position);
    }
}
