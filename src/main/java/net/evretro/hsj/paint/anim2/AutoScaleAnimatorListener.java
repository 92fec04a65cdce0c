/*
 * Ends a double-tap zoom animation on the layout. On cancel or end it calls scaleEnd, clears the
 * stored animator and resets autoScaling. On end, it also checks whether the drag type is still
 * the 5 that TouchGestureListener set when the zoom began. If so, it resets the drag type to 0 and
 * reattaches the item touch helpers that were detached before scaling.
 */
package net.evretro.hsj.paint.anim2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

public class AutoScaleAnimatorListener extends AnimatorListenerAdapter {

    public final TouchGestureListener touchGestureListener;

    public AutoScaleAnimatorListener(TouchGestureListener touchGestureListener) {
        this.touchGestureListener = touchGestureListener;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);

        // Android calls onAnimationEnd after onAnimationCancel, so reattaching the touch helpers
        // is left to that method.
        touchGestureListener.layout.scaleEnd();
        touchGestureListener.layout.mAutoScaleAnimator = null;
        touchGestureListener.layout.autoScaling = false;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        touchGestureListener.layout.scaleEnd();
        touchGestureListener.layout.mAutoScaleAnimator = null;
        // The drag type is restored only if it still holds the value set at the start of the zoom.
        if (touchGestureListener.layout.mDragType == 5) {
            touchGestureListener.layout.setDragType(0);

            // 缩放结束后重新挂上 timeline 各 item 的拖拽处理
            for (RecyclerView gif_rv : touchGestureListener.layout.gif_rvs) {
                touchGestureListener.layout.attachItemTouchHelper(gif_rv);
            }

            if (touchGestureListener.layout.trackListItemTouchHelper != null) {
                touchGestureListener.layout.trackListItemTouchHelper
                        .attachToRecyclerView(touchGestureListener.layout.gif_rv_wrapper);
            }
        }
        // autoScaling is cleared last, after the drag handling is back in place.
        touchGestureListener.layout.autoScaling = false;

    }
}
