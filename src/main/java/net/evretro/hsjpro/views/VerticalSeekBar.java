/*
 * Shows a standard seek bar standing vertically. Measuring swaps the width and height specs, size
 * changes are passed on swapped, and drawing rotates the canvas by -90 degrees and shifts it back
 * by the height. Touch handling is replaced: a press jumps the progress to the touched height, and
 * moves then change it relative to the last point. The step size shrinks as the finger moves
 * sideways away from the center line. Callbacks go to the listener set through
 * setMyOnSeekBarChangeListener.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * Fractional progress carried between move events, so slow drags still add up to whole steps.
     */
    private float decimalValue;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private float originY;
    /**
     * Divisor for drag sensitivity, never below 1.
     */
    private float rate;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The -90 degree rotation turns the horizontal bar upright, and translating by minus the
        // height brings it back into the visible bounds.
        canvas.rotate(-90.0f);
        canvas.translate((float) (-getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width so the parent lays the track out along the view's long axis.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // Of the remaining actions, only a cancel reaches the listener, as a stop-tracking call.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_CANCEL && this.mOnSeekBarChangeListener != null) {
                this.mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.originY = y;
                // The top of the view maps to max and the bottom to 0. Example: max 100, height
                // 400 and y 100 give 100 - 25 = 75.
                setProgress(getMax() - ((int) ((((float) getMax()) * y) / ((float) getHeight()))));
                // rate = max(floor(horizontal distance from center / 50dp) * 4, 1). Example: 120dp
                // off center gives floor(2.4) = 2, so rate is 8. Within 50dp of the center, rate
                // is 1.
                this.rate = (float) Math.max(Math.floor((double) (Math.abs(x - (((float) getWidth()) / 2.0f)) / com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(50.0f))) * 4.0, 1.0d);
                this.decimalValue = 0.0f;
            } else {
                // The vertical drag is converted to progress units, divided by rate, and the
                // carried fraction is added. Dragging down gives a positive value, which lowers
                // the progress.
                float delt = ((((y - this.originY) * ((float) getMax())) / this.rate) / ((float) getHeight())) + this.decimalValue;
                if (Math.abs(delt) >= 1.0f) {
                    // Example: a value of 2.3 lowers the progress by 2 and carries 0.3. The origin
                    // only moves once a whole step is applied, so smaller moves keep measuring
                    // from the same point.
                    this.decimalValue = (float) (((double) delt) - Math.floor((double) delt));
                    setProgress((int) (((double) getProgress()) - Math.floor((double) delt)));
                    this.rate = (float) Math.max(Math.floor((double) (Math.abs(x - (((float) getWidth()) / 2.0f)) / com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(50.0f))) * 4.0, 1.0d);
                    this.originY = y;
                }
            }
            // Re-runs the size logic with the current size so the thumb is repositioned for the
            // new progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.mOnSeekBarChangeListener != null) {
                    this.mOnSeekBarChangeListener.onStartTrackingTouch(this);
                    this.mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.mOnSeekBarChangeListener != null) {
                    this.mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
            } else if (this.mOnSeekBarChangeListener != null) {
                this.mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true);
            }
        }
        return true;
    }

    /**
     * Uses the same size re-run to redraw the thumb without changing progress.
     */
    public void refreshUiMode() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setMyOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
    }

    /**
     * Setting the progress directly does not move the rotated thumb, so the size logic is re-run
     * here as well.
     */
    public void setProgressAndThumb(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
