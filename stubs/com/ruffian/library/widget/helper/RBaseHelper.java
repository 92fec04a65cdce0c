// Stand-in for RWidgetHelper (com.ruffian.library.widget), not served by the registry.
// RBaseHelper: a view's rounded, state-coloured background (normal / pressed / selected / disabled),
// its border, and (for text views) its state text colours.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import stubsupport.StyledAttrs;

public class RBaseHelper {
    private static final String[] ATTRS = {
            "corner_radius", "corner_radius_top_left", "corner_radius_top_right",
            "corner_radius_bottom_left", "corner_radius_bottom_right",
            "background_normal", "background_pressed", "background_selected", "background_unable",
            "border_width_normal", "border_color_normal", "border_color_pressed", "border_color_selected",
            "text_color_normal", "text_color_pressed", "text_color_selected", "text_color_unable"};

    private final View view;
    private boolean hasBackground;
    private float topLeft, topRight, bottomLeft, bottomRight;
    private int bgNormal, bgPressed, bgSelected, bgUnable;
    private int borderWidth, borderNormal, borderPressed, borderSelected;
    private boolean hasTextColor;
    private int textNormal, textPressed, textSelected, textUnable;

    public RBaseHelper(Context context, View view, AttributeSet attrs) {
        this.view = view;
        StyledAttrs a = StyledAttrs.obtain(context, attrs, ATTRS);
        float radius = a.dimen(0, 0);
        topLeft = a.dimen(1, radius);
        topRight = a.dimen(2, radius);
        bottomLeft = a.dimen(3, radius);
        bottomRight = a.dimen(4, radius);
        hasBackground = a.has(5) || a.has(6) || a.has(7) || a.has(8) || a.has(10);
        bgNormal = a.color(5, 0);
        bgPressed = a.color(6, bgNormal);
        bgSelected = a.color(7, bgNormal);
        bgUnable = a.color(8, bgNormal);
        borderWidth = (int) a.dimen(9, 0);
        borderNormal = a.color(10, 0);
        borderPressed = a.color(11, borderNormal);
        borderSelected = a.color(12, borderNormal);
        hasTextColor = view instanceof TextView && a.has(13);
        if (hasTextColor) {
            textNormal = a.color(13, 0);
            textPressed = a.color(14, textNormal);
            textSelected = a.color(15, textNormal);
            textUnable = a.color(16, textNormal);
        }
        a.recycle();
        if (hasBackground) applyBackground();
        if (hasTextColor) applyTextColor();
    }

    private GradientDrawable shape(int color, int border) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (borderWidth > 0) d.setStroke(borderWidth, border);
        return d;
    }

    private void applyBackground() {
        hasBackground = true;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(bgUnable, borderNormal));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(bgPressed, borderPressed));
        states.addState(new int[]{android.R.attr.state_selected}, shape(bgSelected, borderSelected));
        states.addState(new int[]{}, shape(bgNormal, borderNormal));
        view.setBackground(states);
    }

    private void applyTextColor() {
        ((TextView) view).setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{textUnable, textPressed, textSelected, textNormal}));
    }

    /** setBackgroundColorNormal; the other states follow unless set apart. */
    public RBaseHelper setBackgroundColorNormal(int color) {
        if (bgPressed == bgNormal) bgPressed = color;
        if (bgSelected == bgNormal) bgSelected = color;
        if (bgUnable == bgNormal) bgUnable = color;
        bgNormal = color;
        applyBackground();
        return this;
    }

    public RBaseHelper setBackgroundColorPressed(int color) {
        bgPressed = color;
        applyBackground();
        return this;
    }

    public RBaseHelper setTextColorNormal(int color) {
        if (view instanceof TextView) {
            if (!hasTextColor) {
                textPressed = textSelected = textUnable = color;
                hasTextColor = true;
            }
            textNormal = color;
            applyTextColor();
        }
        return this;
    }

    /** setCornerRadius(all corners) */
    public RBaseHelper setCornerRadius(float radius) {
        return setCornerRadius(radius, radius, radius, radius);
    }

    /** setCornerRadius(topLeft, topRight, bottomRight, bottomLeft) */
    public RBaseHelper setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        if (hasBackground) applyBackground();
        else roundViewBackground();
        return this;
    }

    /** With no colour of its own the helper keeps the view's background, given the new corners. */
    private void roundViewBackground() {
        Drawable bg = view.getBackground();
        if (bg instanceof ColorDrawable) view.setBackground(shape(((ColorDrawable) bg).getColor(), borderNormal));
        else if (bg instanceof GradientDrawable) ((GradientDrawable) bg.mutate()).setCornerRadii(
                new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    public RBaseHelper setCornerRadiusTopLeft(float radius) {
        return setCornerRadius(radius, topRight, bottomRight, bottomLeft);
    }

    public RBaseHelper setCornerRadiusTopRight(float radius) {
        return setCornerRadius(topLeft, radius, bottomRight, bottomLeft);
    }

    public RBaseHelper setCornerRadiusBottomRight(float radius) {
        return setCornerRadius(topLeft, topRight, radius, bottomLeft);
    }

    public RBaseHelper setCornerRadiusBottomLeft(float radius) {
        return setCornerRadius(topLeft, topRight, bottomRight, radius);
    }

    /** The corner radii (top-left, top-right, bottom-right, bottom-left), for views that clip to them. */
    public float[] getCornerRadii() {
        return new float[]{topLeft, topRight, bottomRight, bottomLeft};
    }
}
