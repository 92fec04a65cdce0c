package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

import net.evretro.hsjpro.R;

/**
 * The discover page's banner: on a tablet in landscape it shows mutilCount pictures side by side (pages
 * pageMargin apart inside contentWidth); the adapter draws its own dot indicator from the last page
 * position and the dot drawables.
 */
public class MutilsBanner extends Banner {
    private boolean padLand;
    private int mutilCount = 1;
    private int lastPosition;

    public MutilsBanner(Context context) {
        super(context);
    }

    public MutilsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutilsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MutilsBanner setIsPadLand(boolean padLand) {
        this.padLand = padLand;
        return this;
    }

    public MutilsBanner setMutilCount(int count) {
        this.mutilCount = Math.max(1, count);
        return this;
    }

    public MutilsBanner setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
        return this;
    }

    public MutilsBanner setContentWidth(int width) {
        viewPager.getLayoutParams().width = width;
        viewPager.requestLayout();
        return this;
    }

    @Override
    protected float getPageWidth() {
        return padLand ? 1f / mutilCount : 1f;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getIndicatorSelectedResId() {
        return R.drawable.blue_radius_main_found;
    }

    public int getIndicatorUnSelectedResId() {
        return R.drawable.gray_radius_main_found;
    }

    @Override
    public MutilsBanner setBannerStyle(int bannerStyle) {
        super.setBannerStyle(bannerStyle);
        return this;
    }

    @Override
    public MutilsBanner setImageLoader(ImageLoaderInterface imageLoader) {
        super.setImageLoader(imageLoader);
        return this;
    }

    @Override
    public MutilsBanner setImages(List<?> imageUrls) {
        super.setImages(imageUrls);
        return this;
    }

    @Override
    public MutilsBanner setBannerTitles(List<String> titles) {
        super.setBannerTitles(titles);
        return this;
    }

    @Override
    public MutilsBanner setDelayTime(int delayTime) {
        super.setDelayTime(delayTime);
        return this;
    }

    @Override
    public MutilsBanner setIndicatorGravity(int gravity) {
        super.setIndicatorGravity(gravity);
        return this;
    }

    @Override
    public MutilsBanner setOnBannerListener(OnBannerListener listener) {
        super.setOnBannerListener(listener);
        return this;
    }
}
