package net.evretro.hsjpro.views.bubbleview;

import android.view.View;

/**
 * A view drawn as a bubble: a rounded box with an arrow on one side pointing at another view.
 */
public interface BubbleStyle {

    enum ArrowDirection {
        NONE, LEFT, UP, RIGHT, DOWN
    }

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    /** The arrow points at the centre of this view (on the arrow's side). */
    void setArrowTo(View anchor);

    /** Shifts the arrow along its side by this many pixels. */
    void setArrowPosDelta(int delta);

    void setArrowHeight(float height);

    void setArrowWidth(float width);

    void setCornerRadius(float radius);

    void setFillColor(int color);

    /** The outline colour (the arrow included). */
    void setArrowColor(int color);

    /** Redraws the bubble after its settings or its place changed. */
    void requestUpdateBubble();
}
