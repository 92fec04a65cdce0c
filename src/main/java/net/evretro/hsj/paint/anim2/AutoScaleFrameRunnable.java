/*
 * Applies one zoom frame on the UI thread by turning the animator's absolute scale into a relative
 * factor for layout.scale around a fixed pivot.
 */
package net.evretro.hsj.paint.anim2;

import android.animation.ValueAnimator;

public class AutoScaleFrameRunnable implements Runnable {

    public final AutoScaleUpdateListener updateListener;
    public final ValueAnimator animator;

    public AutoScaleFrameRunnable(AutoScaleUpdateListener updateListener, ValueAnimator animator) {
        this.updateListener = updateListener;
        this.animator = animator;
    }

    @Override
    public void run() {

        float newScale = (float) this.animator.getAnimatedValue();
        // A mismatch means something else changed mScale since the last frame, so the animation is
        // cancelled rather than overriding that change.
        if (updateListener.touchGestureListener.layout.mScale == updateListener.lastScale) {
            // Example: mScale 0.5 and an animated value of 0.6 give a factor of 1.2.
            updateListener.touchGestureListener.layout.scale(newScale / updateListener.touchGestureListener.layout.mScale,
                    updateListener.pivotX,
                    updateListener.pivotY);
            this.updateListener.lastScale = updateListener.touchGestureListener.layout.mScale;
        } else {
            this.animator.cancel();
        }
    }
}
