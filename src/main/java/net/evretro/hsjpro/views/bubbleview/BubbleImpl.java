package net.evretro.hsjpro.views.bubbleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * What the bubble layouts share: the shape settings (from the bb_* layout attributes or setters; the fill
 * defaults to the theme's panel colour), the background drawable, and padding that keeps the children out of the arrow.
 */
class BubbleImpl {
    private final View view;
    private final BubbleDrawable drawable = new BubbleDrawable();
    private View arrowTo;
    private int arrowPosDelta;
    private final int[] basePadding = new int[4];

    BubbleImpl(View view, Context context, AttributeSet attrs) {
        this.view = view;
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleStyle);
        drawable.direction = BubbleStyle.ArrowDirection.values()[a.getInt(R.styleable.BubbleStyle_bb_arrowDirection, 0)];
        drawable.arrowHeight = a.getDimension(R.styleable.BubbleStyle_bb_arrowHeight, 6 * density);
        drawable.arrowWidth = a.getDimension(R.styleable.BubbleStyle_bb_arrowWidth, 10 * density);
        drawable.cornerRadius = a.getDimension(R.styleable.BubbleStyle_bb_cornerRadius, 4 * density);
        drawable.fillColor = a.getColor(R.styleable.BubbleStyle_bb_fillColor, ThemeResolver.resolveAttr(context, R.attr.paint_setting_view_bg_color).data);
        drawable.borderColor = a.getColor(R.styleable.BubbleStyle_bb_borderColor, drawable.fillColor);
        drawable.borderWidth = a.getDimension(R.styleable.BubbleStyle_bb_borderWidth, 0);
        a.recycle();
        basePadding[0] = view.getPaddingLeft();
        basePadding[1] = view.getPaddingTop();
        basePadding[2] = view.getPaddingRight();
        basePadding[3] = view.getPaddingBottom();
        view.setBackground(drawable);
        updatePadding();
    }

    private void updatePadding() {
        int h = (int) drawable.arrowHeight;
        BubbleStyle.ArrowDirection d = drawable.direction;
        view.setPadding(basePadding[0] + (d == BubbleStyle.ArrowDirection.LEFT ? h : 0),
                basePadding[1] + (d == BubbleStyle.ArrowDirection.UP ? h : 0),
                basePadding[2] + (d == BubbleStyle.ArrowDirection.RIGHT ? h : 0),
                basePadding[3] + (d == BubbleStyle.ArrowDirection.DOWN ? h : 0));
    }

    void setArrowDirection(BubbleStyle.ArrowDirection direction) {
        drawable.direction = direction;
        updatePadding();
    }

    BubbleStyle.ArrowDirection getArrowDirection() {
        return drawable.direction;
    }

    void setArrowTo(View anchor) {
        arrowTo = anchor;
    }

    void setArrowPosDelta(int delta) {
        arrowPosDelta = delta;
    }

    void setArrowHeight(float height) {
        drawable.arrowHeight = height;
        updatePadding();
    }

    void setArrowWidth(float width) {
        drawable.arrowWidth = width;
    }

    void setCornerRadius(float radius) {
        drawable.cornerRadius = radius;
    }

    void setFillColor(int color) {
        drawable.fillColor = color;
    }

    void setArrowColor(int color) {
        drawable.borderColor = color;
    }

    /** Places the arrow at the anchor's centre (the middle of the side without one) and redraws. */
    void updateBubble() {
        boolean vertical = drawable.direction == BubbleStyle.ArrowDirection.LEFT || drawable.direction == BubbleStyle.ArrowDirection.RIGHT;
        float center = vertical ? view.getHeight() / 2f : view.getWidth() / 2f;
        if (arrowTo != null && arrowTo.getWidth() > 0) {
            int[] self = new int[2];
            int[] anchor = new int[2];
            view.getLocationOnScreen(self);
            arrowTo.getLocationOnScreen(anchor);
            center = vertical ? anchor[1] - self[1] + arrowTo.getHeight() / 2f
                    : anchor[0] - self[0] + arrowTo.getWidth() / 2f;
        }
        drawable.arrowCenter = center + arrowPosDelta;
        drawable.invalidateSelf();
    }
}
