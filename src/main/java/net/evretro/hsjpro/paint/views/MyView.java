/*
 * Plain view that, once setCanScale(true) is called, hands each touch event to the
 * ParentPicReferenceView set through setParentView and consumes it; otherwise it behaves like a
 * normal View.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;

public class MyView extends View {

    private ParentPicReferenceView parentView;
    /**
     * Off by default, so touches take the normal View path until it is enabled.
     */
    private boolean canScale = false;

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScale) {
            return super.onTouchEvent(event);
        }
        // 可缩放时把触摸事件交给父视图处理
        if (parentView != null) {
            parentView.onTouchEvent(event);
        }
        // True is returned even when no parent view is set, so the gesture is consumed either way
        // and this view keeps receiving its events.
        return true;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setParentView(ParentPicReferenceView parentView) {
        this.parentView = parentView;
    }
}
