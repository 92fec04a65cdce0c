package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;

public class CustomSeekbarHorizontal extends FrameLayout implements ThemeChangeListener {

    private SeekBar mSeekbar;
    private LayerDrawable mBg;

    private int seekbarType =0;

    private void init(Context context, AttributeSet attrs) {
        init(context, attrs, false);
    }

    private void refreshDrawable() {
        //refresh thumb drawable
        final int outBorderWidth =DensityUtil.dp2px
                (2);

        StateListDrawable thumb = new StateListDrawable();
        //pressed

         thumb.addState(new int[]{android.R.attr.state_pressed},
                 getResources().getDrawable(
                         ThemeResolver.resolveAttribute(getContext(),R.attr.seekbar_thumb_big)
                                 .resourceId
                 )
         );

         thumb.addState(new int[]{},getResources().getDrawable(
                 ThemeResolver.resolveAttribute(getContext(),R.attr.seekbar_thumb_small)
                         .resourceId
         ));

        mSeekbar.setThumb(thumb);
        mSeekbar.setThumbOffset(outBorderWidth);

        Rect r = mSeekbar.getProgressDrawable().getBounds();
        mSeekbar.setProgressDrawable(mBg);
        mSeekbar.getProgressDrawable().setBounds(r);
    }

    public CustomSeekbarHorizontal(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSeekbarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSeekbarHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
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
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekBarRect = new Rect();

                mSeekbar.getHitRect(seekBarRect);

                if (event.getY() >= seekBarRect.top - 100 && event.getY() <= seekBarRect.bottom +
                        100) {

                    float y = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) x = 0;
                    else if (x > seekBarRect.width()) x = seekBarRect.width();

                    MotionEvent eventForSeekbar = MotionEvent.obtain(event.getDownTime(), event
                            .getEventTime(),
                            event.getAction(), x, y, event.getMetaState());

                    return mSeekbar.onTouchEvent(eventForSeekbar);
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mUiMode) {
          refresh();
    }

    public void refresh(){
        init(getContext(),null,true);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekbar.setEnabled(enabled);
    }

    public void setGradientColors(int[] colors, boolean atDown, boolean refresh) {
        if (colors == null || colors.length == 0) {
            return;
        }

        int[] colorCandidate = colors;


        {

            // fill in colors in mSeekbar
            GradientDrawable dra = new GradientDrawable(GradientDrawable.Orientation
                    .LEFT_RIGHT, colorCandidate);
            dra.setCornerRadius(DensityUtils.dpToPx(2));
            dra.setGradientCenter(0, 0.75f);

            int accent =
                    ThemeResolver.resolveAttribute(getContext(), R
                            .attr.seekbar_bg2).data;



            GradientDrawable dra2 = new GradientDrawable(GradientDrawable.Orientation
                    .TOP_BOTTOM, new int[]{atDown ? accent : 0, atDown ? accent : 0});
            dra2.setGradientCenter(0, 0.75f);

            dra2.setCornerRadius(DensityUtils.dpToPx(2));
            Drawable[] drawables = new Drawable[]{
                    dra,
                    new ClipDrawable(dra2, Gravity.START, ClipDrawable.HORIZONTAL),

            };
            mBg = new LayerDrawable(drawables);
            mBg.setId(0, android.R.id.secondaryProgress);
            mBg.setId(1, android.R.id.progress);
            if (refresh) {
                refreshDrawable();
            }
        }
    }

    public void setMax(int max) {
        mSeekbar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekbar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        mSeekbar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        mSeekbar.setSecondaryProgress(secondaryProgress);
    }

    public void setSeekbarType(int type){
        this.seekbarType=type;
        refresh();
    }

    public void setThumb(Drawable thumb) {
        mSeekbar.setThumb(thumb);
    }

    private void init(Context context, AttributeSet attrs, boolean refresh) {
        int bgColor = ThemeResolver.resolveAttribute(context,R.attr.seekbar_bg).data;

        setGradientColors(new int[]{bgColor, bgColor}, true, refresh);
    }
}
