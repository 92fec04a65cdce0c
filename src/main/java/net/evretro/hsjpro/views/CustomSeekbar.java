/*
 * Wraps an inner VerticalSeekBar, found by id once inflation finishes, and gives it a custom track
 * and thumb. The track is a layer drawable: a theme-coloured base under a progress-coloured layer
 * clipped horizontally from the start edge, both with 2dp corners. The thumb image depends on
 * seekbarType and night mode. Touches within 100px above or below the bar are moved to its
 * vertical centre, clamped horizontally and forwarded to it. Theme changes and type changes
 * rebuild the drawables. Max, progress and listener calls delegate to the inner bar, so they need
 * onFinishInflate to have run.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class CustomSeekbar extends FrameLayout implements ThemeChangeListener {
    private Drawable thumbDrab;
    /**
     * Rebuilt on every init call but applied to the inner bar only by refreshDrawable.
     */
    private LayerDrawable mBg;
    private VerticalSeekBar mSeekbar;
    private int seekbarType = 0;//0是画笔粗细，1是不透明度
    public CustomSeekbar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Constructors pass false because the inner bar is not found until onFinishInflate, and
     * refreshDrawable needs it.
     */
    private void init(Context context, AttributeSet attrs) {
        init(context, attrs, false);
    }

    private void refreshDrawable() {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.thumb_stroke_width);
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();
        if(this.seekbarType == 0){
            thumbDrab = isNightMode ? getResources().getDrawable(R.mipmap.ic_brush_thumb_night):
                    getResources().getDrawable(R.mipmap.ic_brush_thumb);
        }else{
            thumbDrab = isNightMode ? getResources().getDrawable(R.mipmap.ic_opacity_thumb_night):
                    getResources().getDrawable(R.mipmap.ic_opacity_thumb);
        }

        mSeekbar.setThumb(thumbDrab);
        // The thumb offset equals the thumb stroke width from resources.
        mSeekbar.setThumbOffset(strokeWidth);
        // The old track bounds are captured and reapplied so the new drawable covers the same area
        // at once, without waiting for the next layout.
        Rect bounds = mSeekbar.getProgressDrawable().getBounds();
        mSeekbar.setProgressDrawable(mBg);
        mSeekbar.getProgressDrawable().setBounds(bounds);
    }

    public int getMax() {
        return mSeekbar.getMax();
    }

    public int getProgress() {
        return mSeekbar.getProgress();
    }

    public SeekBar getSeekBar() {
        return mSeekbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSeekbar = findViewById(R.id.hsj_seek_bar);
        refreshDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        mSeekbar.getHitRect(rect);
        // 在进度条上下 100px 范围内的触摸都转发给进度条，纵坐标固定到其中线
        if (event.getY() >= (rect.top - 100) && event.getY() <= (rect.bottom + 100)) {
            float y = rect.top + (rect.height()) / 2f;
            float dx = event.getX() - rect.left;
            // x is made relative to the bar and clamped to its width, e.g. bar left 20, width 200,
            // touch at 250 gives 230, then 200.
            dx = dx < 0 ? 0 : dx > rect.width() ? rect.width() : dx;
            MotionEvent ev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    event.getAction(), dx, y, event.getMetaState());
            return mSeekbar.onTouchEvent(ev);
        }
        // Touches farther than 100px from the bar are not consumed.
        return false;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        // Track colours and thumb are rebuilt for the new theme before the inner bar refreshes its
        // own mode.
        refresh();
        mSeekbar.refreshUiMode();
    }

    public void refresh() {
        init(getContext(), null, true);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekbar.setEnabled(enabled);
    }

    public void setMax(int max) {
        mSeekbar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekbar.setMyOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        mSeekbar.setProgressAndThumb(progress);
    }

    public void setSecondaryProgress(int progress) {
        mSeekbar.setSecondaryProgress(progress);
    }

    public void setSeekbarType(int type){
        // Rebuilds the drawables immediately, so this must be called after inflation.
        this.seekbarType = type;
        refresh();
    }

    private void init(Context context, AttributeSet attrs, boolean forceRefresh) {
        int bg = ThemeResolver.resolveAttr(context, R.attr.seekbar_bg).data;
        int progress = ResourceUtils.getColor(R.color.seekbar_progress);
        GradientDrawable mBase = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bg, bg});
        mBase.setCornerRadius(DensityUtils.dpToPx(2f));
        mBase.setGradientCenter(0f,0.75f);
        GradientDrawable mPro = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progress, progress});
        mPro.setGradientCenter(0f,0.75f);
        mPro.setCornerRadius(DensityUtils.dpToPx(2f));
        // The seek bar drives this layer's level from its progress, revealing a matching share of
        // the progress colour from the start edge.
        ClipDrawable clipDrawable = new ClipDrawable(mPro, Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[2];
        layers[0] = mBase;
        layers[1] = clipDrawable;
        mBg = new LayerDrawable(layers);
        // These ids let the progress bar find its layers when it updates levels; layer 1 is the
        // one tagged as primary progress.
        mBg.setId(0, android.R.id.secondaryProgress);
        mBg.setId(1, android.R.id.progress);
        // Only refresh and setSeekbarType pass true, since by then the inner bar exists.
        if (forceRefresh) {
            refreshDrawable();
        }
    }
}
