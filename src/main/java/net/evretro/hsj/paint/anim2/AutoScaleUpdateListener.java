/*
 * Keeps the double-tap position as a fixed zoom pivot and the starting scale, then posts every
 * animator frame to the layout's uiHandler as an AutoScaleFrameRunnable.
 */
package net.evretro.hsj.paint.anim2;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

public class AutoScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final TouchGestureListener touchGestureListener;
    public final MotionEvent event;
    public final float pivotX;
    public final float pivotY;
    /**
     * Holds the scale after the last applied frame; AutoScaleFrameRunnable compares it with mScale
     * to detect outside changes.
     */
    public float lastScale;

    public AutoScaleUpdateListener(TouchGestureListener touchGestureListener, MotionEvent event) {
        this.touchGestureListener = touchGestureListener;
        this.event = event;
        this.pivotX = event.getX();
        this.pivotY = event.getY();
        this.lastScale = touchGestureListener.layout.mScale;


    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        touchGestureListener.layout.uiHandler.post(new AutoScaleFrameRunnable(this, animation));
    }
}
