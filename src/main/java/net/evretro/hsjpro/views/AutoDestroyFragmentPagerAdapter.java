package net.evretro.hsjpro.views;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import codec.StringDecoder;

public abstract class AutoDestroyFragmentPagerAdapter extends PagerAdapter {
    public static final String DEFAULT_TAG = StringDecoder.decode("");
    public final FragmentManager fragmentManager;

    public Fragment   currentPrimary;
    public FragmentTransaction curTransaction;

    public AutoDestroyFragmentPagerAdapter(FragmentManager fm) {
        curTransaction = null;
        currentPrimary = null;
        fragmentManager = fm;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return ((Fragment)obj).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewgroup, int index, Object obj) {
        Fragment fragment = (Fragment)obj;
        if(fragment != currentPrimary) {
            if(currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if(fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup viewgroup) {
        if(viewgroup.getId() == -1) {
            throw new IllegalStateException((new StringBuilder(StringDecoder.decode(""))).append(this).append(StringDecoder.decode("")).toString());
        } else {
            return;
        }
    }

    public long getItemId(int i) {
        return (long)i;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        curTransaction.detach(fragment);
        if (curTransaction != null) {
            curTransaction.remove(fragment);
        }
    }

    public abstract Fragment getItem(int i);

    @Override
    public void finishUpdate(ViewGroup viewgroup) {
        if(curTransaction != null) {
            try {
                curTransaction.commitAllowingStateLoss();
                curTransaction = null;
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public static String makeFragmentName(int viewId, long id) {
        return StringDecoder.decode("") +viewId + StringDecoder.decode("") + id;
    }
}
