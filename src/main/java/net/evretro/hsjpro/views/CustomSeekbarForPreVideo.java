package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;

public class CustomSeekbarForPreVideo extends FrameLayout {

    private SeekBar mSeekbar;
    private LayerDrawable mBg;

    private void init(Context context, AttributeSet attrs) {
        init(context, attrs, false);
    }

    private void refreshDrawable() {
        //refresh thumb drawable
        final int outBorderWidth = getResources().getDimensionPixelSize(R
                .dimen.thumb_stroke_width_min);
        int radius = (getResources().getDimensionPixelSize(R.dimen
                .thumb_solid_width) + outBorderWidth);
        int color0 = ThemeResolver.resolveAttribute(getContext(), R.attr.colorAccent).data;

        int triColor = Color.argb(100, Color.red(color0), Color.green(color0), Color.blue(color0));
        StateListDrawable thumb = new StateListDrawable();
        //pressed
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color0);//内部颜色
        shape.setSize(radius, radius);
        shape.setStroke(outBorderWidth, triColor);//外边框宽度和颜色
        shape.setCornerRadius(radius / 2);
        thumb.addState(new int[]{android.R.attr.state_pressed}, shape);

        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color0);//内部颜色
        shape.setSize(radius, radius);
        shape.setStroke(outBorderWidth, 0x00000000);//外边框宽度和颜色
        shape.setCornerRadius(radius / 2);
        thumb.addState(new int[]{}, shape);

        mSeekbar.setThumb(thumb);
        mSeekbar.setThumbOffset(outBorderWidth);

        Rect r = mSeekbar.getProgressDrawable().getBounds();
        mSeekbar.setProgressDrawable(mBg);
        mSeekbar.getProgressDrawable().setBounds(r);
    }

    public CustomSeekbarForPreVideo(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSeekbarForPreVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSeekbarForPreVideo(Context context, AttributeSet attrs, int defStyle) {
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

    public void refresh() {
        init(getContext(), null, true);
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
            dra.setCornerRadius(DensityUtils.dpToPx(3));
            dra.setGradientCenter(0, 0.75f);

            int accent =
                    ThemeResolver.resolveAttribute(getContext(), R
                            .attr.colorAccent).data;
            GradientDrawable dra2 = new GradientDrawable(GradientDrawable.Orientation
                    .TOP_BOTTOM, new int[]{atDown ? accent : 0, atDown ? accent : 0});
            dra2.setGradientCenter(0, 0.75f);

            dra2.setCornerRadius(DensityUtils.dpToPx(3));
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

    public void setThumb(Drawable thumb) {
        mSeekbar.setThumb(thumb);
    }

    private void init(Context context, AttributeSet attrs, boolean refresh) {

        TypedValue typedValuex = null;
        int bgColor;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                    .CustomSeekbar);
            final int seekbarType = typedArray.getInt(0, 0);
            if (seekbarType == 0) {
                typedValuex = ThemeResolver.resolveAttribute(context, R.attr.progressbar_bg);
                bgColor = typedValuex.data;
            } else if (seekbarType == 1) {

                bgColor = context.getResources().getColor(R.color.progressbar_bg_color);

            } else {
                bgColor = context.getResources().getColor(R.color.progressbar_bg_color_night);
            }


            typedArray.recycle();

        } else {
            typedValuex = ThemeResolver.resolveAttribute(context, R.attr.progressbar_bg);
            bgColor = typedValuex.data;

        }
        setGradientColors(new int[]{bgColor, bgColor}, true, refresh);
    }
}
