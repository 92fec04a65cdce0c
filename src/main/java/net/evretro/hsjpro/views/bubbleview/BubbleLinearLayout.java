package net.evretro.hsjpro.views.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A LinearLayout drawn as a bubble (see BubbleStyle). */
public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private final BubbleImpl bubble;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubble = new BubbleImpl(this, context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bubble.updateBubble();
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        bubble.setArrowDirection(direction);
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return bubble.getArrowDirection();
    }

    @Override
    public void setArrowTo(View anchor) {
        bubble.setArrowTo(anchor);
    }

    @Override
    public void setArrowPosDelta(int delta) {
        bubble.setArrowPosDelta(delta);
    }

    @Override
    public void setArrowHeight(float height) {
        bubble.setArrowHeight(height);
    }

    @Override
    public void setArrowWidth(float width) {
        bubble.setArrowWidth(width);
    }

    @Override
    public void setCornerRadius(float radius) {
        bubble.setCornerRadius(radius);
    }

    @Override
    public void setFillColor(int color) {
        bubble.setFillColor(color);
    }

    @Override
    public void setArrowColor(int color) {
        bubble.setArrowColor(color);
    }

    @Override
    public void requestUpdateBubble() {
        bubble.updateBubble();
    }
}
