package net.evretro.hsjpro.views.bubbleview;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding a bubble, placed next to an anchor view as a RelativePosition says and kept
 * inside the screen less the bubble padding; the bubble's arrow points at the anchor.
 */
public class BubblePopup extends PopupWindow {
    private final BubbleStyle bubbleView;
    private final Rect padding = new Rect();
    private int arrowOffset;
    private boolean cancelOnTouch = true;

    public BubblePopup(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelOnTouchOutside(true);
        // a tap on the bubble that no control in it takes
        contentView.setOnClickListener(v -> {
            if (cancelOnTouch) {
                dismiss();
            }
        });
    }

    public void setPopupSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** The least distance kept between the popup and the screen edges. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    /** A tap inside the popup that no control in it takes closes it (on by default). */
    public void setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
    }

    /** A touch outside the popup closes it (on by default). */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    public void setAnimationEnabled(boolean enabled) {
        setAnimationStyle(enabled ? -1 : 0);
    }

    /** Shifts the arrow along its side by this many pixels. */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
    }

    /** Shows the popup on the given side of the anchor with its arrow pointing at it. */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction) {
        int h = 0;
        int v = 0;
        switch (direction) {
            case LEFT: h = 2; break;
            case RIGHT: h = 1; break;
            case UP: v = 2; break;
            case DOWN: v = 1; break;
            default: break;
        }
        showArrowTo(anchor, new RelativePosition(h, v), 0, 0);
    }

    /**
     * Shows the popup placed against the anchor: horizontally 0 centred, 1 to its left, 2 to its
     * right, 3 aligned with its left edge, 4 with its right edge; vertically 0 centred, 1 above,
     * 2 below, 3 aligned with its top, 4 with its bottom; the margins move it away from the anchor.
     */
    public void showArrowTo(View anchor, RelativePosition position, int marginH, int marginV) {
        bubbleView.setArrowDirection(position.getArrowDirection());
        bubbleView.setArrowTo(anchor);
        bubbleView.setArrowPosDelta(arrowOffset);
        View content = getContentView();
        int width = getWidth();
        int height = getHeight();
        if (width < 0 || height < 0) {
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (width < 0) width = content.getMeasuredWidth();
            if (height < 0) height = content.getMeasuredHeight();
        }
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + anchor.getWidth();
        int bottom = top + anchor.getHeight();
        int x;
        switch (position.getHorizontalPos()) {
            case 1: x = left - width - marginH; break;
            case 2: x = right + marginH; break;
            case 3: x = left + marginH; break;
            case 4: x = right - width - marginH; break;
            default: x = (left + right - width) / 2 + marginH; break;
        }
        int y;
        switch (position.getVerticalPos()) {
            case 1: y = top - height - marginV; break;
            case 2: y = bottom + marginV; break;
            case 3: y = top + marginV; break;
            case 4: y = bottom - height - marginV; break;
            default: y = (top + bottom - height) / 2 + marginV; break;
        }
        View root = anchor.getRootView();
        x = Math.max(padding.left, Math.min(x, root.getWidth() - padding.right - width));
        y = Math.max(padding.top, Math.min(y, root.getHeight() - padding.bottom - height));
        if (isShowing()) {
            update(x, y, width, height);
        } else {
            showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        }
        content.post(bubbleView::requestUpdateBubble);
    }
}
