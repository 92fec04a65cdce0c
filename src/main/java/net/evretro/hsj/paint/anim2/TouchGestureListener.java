/*
 * Handles timeline gestures for GifScrollLinearLayout. A double tap that passes
 * isDoubleTapCandidate, the gesture setting and the layout's scale checks detaches item drag
 * handling and animates mScale over 300 ms toward 1 or 0.5625. AutoScaleUpdateListener and
 * AutoScaleAnimatorListener then drive the frames and restore the layout state. onDown resets the
 * frame-drag fields, and a single tap off a track selects the frame under the scale event's x
 * position.
 */
package net.evretro.hsj.paint.anim2;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import gesture.GestureSettings;

public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GifScrollLinearLayout layout;

    /**
     * The down event that started the current candidate; it is set to null once the finger moves
     * past the touch slop.
     */
    public MotionEvent downEvent;
    public float downX;
    public float downY;
    public long downTime;

    public TouchGestureListener(GifScrollLinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Returns true only for an action other than down or move, such as up. This requires that the
     * finger stayed within the touch slop and that the action came within 80% of the double-tap
     * timeout after the down. If the timeout were 300 ms, the limit would be 240 ms.
     */
    public final boolean isDoubleTapCandidate(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = event;
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downEvent != null) {
                    if (Math.hypot(event.getX() - downX, event.getY() - downY)
                            >= ViewConfiguration.get(layout.getContext()).getScaledTouchSlop()) {
                        downEvent = null;
                    }
                }
                break;
            default:
                // This branch covers up, cancel and any other action after the down.
                if (downEvent != null && System.currentTimeMillis() - downTime <= 0.8D * ViewConfiguration.getDoubleTapTimeout()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        if (!isDoubleTapCandidate(event)) {
            return true;
        }
        if (!GestureSettings.INSTANCE.isGestureEnabled(null, GestureHandleItemType.ANIM, GestureType.DOUBLE_TAP)) {
            return true;
        }
        // In multi-select mode the event is reported as not handled, unlike the other early exits.
        if (layout.isMutiSelect)
            return false;
        // At scale 1 the double tap is consumed without animating.
        if (layout.mScale == 1f) {
            return true;
        }

        // While a zoom animation runs, further double taps are consumed and ignored.
        if (layout.mAutoScaleAnimator == null) {
            if (!layout.checkCanScale(GestureType.DOUBLE_TAP)) {
                return false;
            }

            layout.stopScroll();

            // 缩放过程中先解除 timeline 各 item 的拖拽处理
            for (RecyclerView gif_rv : layout.gif_rvs) {
                layout.detachItemTouchHelper(gif_rv);
            }

            if (layout.trackListItemTouchHelper != null) {
                layout.trackListItemTouchHelper.attachToRecyclerView(null);
            }
            layout.autoScaling = true;
            // Drag type 5 is the value AutoScaleAnimatorListener checks for before restoring drag
            // handling.
            layout.setDragType(5);

            layout.scaleBegin(event.getX(), event.getY());

            final float finalScale;
            // Scales at or above 0.5625 animate to 1, smaller ones to 0.5625; for example, 0.7
            // goes to 1 and 0.3 goes to 0.5625.
            if (layout.mScale >= 0.5625f) {
                finalScale = 1f;
            } else {
                finalScale = 0.5625f;
            }

            layout.mAutoScaleAnimator = ValueAnimator.ofFloat(layout.mScale, finalScale);
            layout.mAutoScaleAnimator.addListener(new AutoScaleAnimatorListener(this));
            layout.mAutoScaleAnimator.addUpdateListener(new AutoScaleUpdateListener(this, event));
            layout.mAutoScaleAnimator.setDuration(300).start();
        }
        return true;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch clears the drag state left by an earlier frame drag.
        layout.dragActiveFrameItemType = 0;
        layout.dragFrameContentList = null;
        layout.dragFrameIndex = 0;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (layout.mTouchDownOnTrack) {
            return false;
        }
        // The frame is found from mScaleEvent's x position rather than from the tap event passed
        // in.
        int frameIndex = layout.getFrameIndexByPosX(layout.scrollProxyRv, layout.mScaleEvent.getX());
        // Nothing is selected when no frame lies under that position or no gifMakeData is set.
        if (layout.gifMakeData != null && frameIndex >= 0)
            layout.gifMakeData.selectFrame(frameIndex, null, null, true, false);
        return true;
    }

}
