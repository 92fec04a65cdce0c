/*
 * Draws selection graphics over a horizontal RecyclerView of animation frames, treating each
 * child's layout position minus one as its frame index. onDraw opens an offscreen layer and paints
 * the adapter's sticky track header. onDrawOver closes that layer, then draws rounded outlines for
 * selected frame ranges and a thin edge marker at the focused frame. When no frame is focused, it
 * also outlines the controller's current frame or active window. Ranges are half-open pairs, with
 * the first value inclusive and the second exclusive. All drawing shares one Paint and one scratch
 * Rect, so each step sets color, width and style again before use.
 */
package net.evretro.hsj.paint.anim2;

import UiUtils.DensityUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.smssdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import net.evretro.paintlib.anim.model.AnimController;

import adapter.SelectionDecorationProvider;

import theme.ThemeAttrResolver;

public class SelectionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Range outlined in single-select mode; it changes only through setCurrentRange while
     * trackingEnabled is true, or through extendCurrentRange.
     */
    public Pair<Integer, Integer> currentRange = null;
    public GifScrollLinearLayout scrollLayout;
    public AnimController animController;
    public boolean handlesHidden;
    public boolean suppressSelection;
    public boolean trackingEnabled;
    /**
     * Ranges outlined when globalSelectMode is on; addSelectedRange keeps out pairs whose bounds
     * equal an existing entry.
     */
    public final List<Pair<Integer, Integer>> selectedRanges;
    public Paint paint;
    public int selectionColor, frameColor;
    /**
     * 0 puts the edge marker on the focused frame's left side and makes shiftFocus move backwards;
     * any other value uses the right side and moves forwards.
     */
    public int direction;
    /**
     * Focused frame index; a negative value hides the edge marker and lets drawTrackHeader run.
     */
    public int focusPosition = -1;
    public Bitmap edgeBitmap;
    /**
     * Static, so changing it switches the mode for every instance at once.
     */
    public static boolean globalSelectMode = false;
    public int strokeWidth, borderWidth;
    public final int cornerRadius;
    /**
     * Shared by all draw methods; each one overwrites it with getDecoratedBoundsWithMargins before
     * reading it.
     */
    public final Rect scratchRect = new Rect();
    /**
     * Save count returned by saveLayer in onDraw and consumed by restoreToCount in onDrawOver.
     */
    public int layerId;

    public SelectionDecoration(GifScrollLinearLayout layout, AnimController controller) {
        selectedRanges = new ArrayList<>();
        this.scrollLayout = layout;
        this.animController = controller;
        cornerRadius = DensityUtil.dpToPx(8.0F);
        paint = new Paint();
        // Both colors resolve the same theme attribute; selectionColor is used for range outlines
        // and the edge marker, frameColor for the current-frame outline.
        selectionColor = ThemeAttrResolver.resolveAttr(layout.getContext(), R.attr.colorAccent).data;
        frameColor = ThemeAttrResolver.resolveAttr(layout.getContext(), R.attr.colorAccent).data;
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = DensityUtil.dpToPx(2.0F);
        borderWidth = DensityUtil.dpToPx(2.0F);
    }

    public static void setGlobalSelectMode (boolean globalSelectMode) {
        SelectionDecoration.globalSelectMode = globalSelectMode;
    }

    public void setHandlesHidden(boolean hidden) {
        handlesHidden = hidden;
    }

    public final void drawRangeOutline(Canvas canvas, RecyclerView parent, Pair<Integer, Integer> range, int position) {
        if(parent.getChildCount() == 0 || range == null) return;
        // An outline is drawn only when the focus lies outside the range; with no focus (-1) and a
        // start of 0 or more, the test passes.
        if(position < range.getFirst() || position >= range.getSecond()) {
            View view = null;
            // find the first visible child inside the range
            int layout = -1;
            for(int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder itemHolder = parent.getChildViewHolder(child);
                // Layout position minus one gives the frame index, as in every other draw method
                // here.
                int childLayout = itemHolder.getLayoutPosition() - 1;
                if(childLayout >= range.getFirst() && childLayout < range.getSecond()) {
                    view = child;
                    layout = childLayout;
                    break;
                }
            }
            // No visible child falls inside the range, so nothing is drawn.
            if(layout == -1) return;
            canvas.save();
            parent.getLayoutManager().getDecoratedBoundsWithMargins(view, scratchRect);
            int w = scratchRect.width();
            scratchRect.right += Math.round(view.getTranslationX());
            // The right edge is extended from the found child to the range's last frame, and the
            // left edge is derived from it. Example: range (3,6), first visible frame 4, width
            // 100, bounds 400..500, so right becomes 600 and left 600-300=300.
            scratchRect.right += (range.component2() - layout - 1) * w;
            scratchRect.left = scratchRect.right - w * (range.component2() - range.component1());
            // Pulls the outline in by borderWidth-1 on every side of the cell area.
            scratchRect.inset(borderWidth - 1, borderWidth - 1);
            paint.setColor(selectionColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(scratchRect.left, scratchRect.top, scratchRect.right, scratchRect.bottom,
                    cornerRadius, cornerRadius, paint);
            canvas.restore();
        }
    }

    public void shiftFocus(int dn) {
        if(direction == 0) focusPosition -= dn;
        else focusPosition += dn;
    }

    public final void drawTrackHeader(Canvas canvas, RecyclerView parent, int position) {
        // Child index 1 serves as the reference cell, so at least two children are needed; the
        // outline is drawn only when no frame is focused.
        if(parent.getChildCount() < 2) return;
        if(position >= 0) return;
        View child = parent.getChildAt(1);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        int layout = holder.getLayoutPosition() - 1;
        int w = child.getWidth(), left, right;
        // By default the window is just the current frame, [index, index+1); a non-null active
        // track size replaces it.
        left = animController.getCurrentFrameIndex();
        right = left + 1;
        Pair<Integer, Integer> activeWindow = animController.getActiveTrackSize();
        if(activeWindow != null) {
            left = activeWindow.component1();
            right = activeWindow.component2();
        }
        // The window lies wholly outside the visible children, so nothing is drawn.
        if(right < layout || left >= layout + parent.getChildCount()) return;
        parent.getLayoutManager().getDecoratedBoundsWithMargins(child, scratchRect);
        paint.setColor(frameColor);
        paint.setStrokeWidth(borderWidth);
        scratchRect.inset(borderWidth - 1, borderWidth - 1);
        // Edges are shifted by whole cell widths from the reference cell. Example: reference frame
        // 5 at 500..600, window (7,9), width 100, so the outline spans 700..900, covering frames 7
        // and 8.
        canvas.drawRoundRect(scratchRect.left + (left - layout) * w, scratchRect.top,
                scratchRect.right + (right - layout - 1) * w, scratchRect.bottom,
                cornerRadius, cornerRadius, paint);
        // draw the adapter's corner view centered on the outline's top-right corner
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        SelectionDecorationProvider collectAccess = adapter instanceof SelectionDecorationProvider ? (SelectionDecorationProvider) adapter : null;
        if(collectAccess != null) {
            // Moves the rect onto the window's last frame so its right and top edges mark the
            // outline's top-right corner.
            scratchRect.offset((right - layout - 1) * w, 0);
            View cornerView = collectAccess.getCornerView(scratchRect);
            if(cornerView != null) {
                canvas.save();
                // The translation places the corner view's center on that corner by subtracting
                // half its measured size.
                canvas.translate(scratchRect.right - cornerView.getMeasuredWidth() / 2f,
                        scratchRect.top - cornerView.getMeasuredHeight() / 2f);
                cornerView.draw(canvas);
                canvas.restore();
            }
        }
    }

    public final void drawEdgeIndicator(Canvas canvas, RecyclerView parent, int position) {
        if(focusPosition < 0) return;
        if(parent.getChildCount() == 0) return;
        View child = parent.getChildAt(0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        int firstLayout = holder.getLayoutPosition() - 1;
        // The marker is drawn only if the focused frame is among the visible children; its child
        // index is the offset from the first visible frame.
        if(position >= firstLayout && position < firstLayout + parent.getChildCount()) {
            child = parent.getChildAt(position - firstLayout);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, scratchRect);
            paint.setColor(selectionColor);
            paint.setStrokeWidth(borderWidth);
            if(direction == 0) {
                canvas.drawBitmap(edgeBitmap, scratchRect.left, scratchRect.top, paint);
            } else {
                // On the right side the marker is shifted left by 16dp, which matches the bitmap
                // width of twice the 8dp cornerRadius, up to rounding.
                canvas.drawBitmap(edgeBitmap, scratchRect.right - DensityUtil.dpToPx(16.0F), scratchRect.top, paint);
            }
        }
    }

    public final void drawStickyHeader(Canvas canvas, RecyclerView parent) {
        if(parent.getChildCount() < 2) return;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        SelectionDecorationProvider collectAccess = adapter instanceof SelectionDecorationProvider ? (SelectionDecorationProvider) adapter : null;
        if(collectAccess == null) return;
        RecyclerView.ViewHolder trackHeader = collectAccess.getHeaderHolder(parent);
        // Nothing is drawn when the adapter has no header holder or its view is not visible.
        if(trackHeader == null || trackHeader.itemView.getVisibility() != View.VISIBLE) return;
        View child = parent.getChildAt(0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        int firstLayout = holder.getLayoutPosition() - 1;
        int leftBound = (int) (scrollLayout.getTrackListHeaderOffsetScale());// stick to left edge
        int cover = parent.getChildAt(0).getRight();
        // Counts how many frame widths past the first child's right edge the header offset
        // reaches. Example: offset 300, right edge 100, width 100 gives (200/100+1)=3, so track is
        // firstLayout+3 and moveLeft is 100+300=400.
        int track = firstLayout + Math.max(0, (int) ((scrollLayout.getTrackListHeaderOffsetScale() - cover) /
                scrollLayout.getFrameItemWidth() + 1));
        int moveLeft = cover + Math.max(0, (int) ((scrollLayout.getTrackListHeaderOffsetScale() - cover) /
                scrollLayout.getFrameItemWidth() + 1)) *
                scrollLayout.getFrameItemWidth();
        // track is -1 only when the first child is the leading item (frame -1) and the offset adds
        // nothing; the header is then kept right of that child using the first coordinate
        // scrollLayout writes into loc.
        if(track == -1) {
            int w = child.getMeasuredWidth();
            int[] loc = new int[2];
            scrollLayout.getLocationOnScreen(child, loc);
            leftBound = Math.max(leftBound, w + loc[0]);
        } else {
            // Any exception here, such as a missing tag or unknown track, leaves leftBound at the
            // offset computed above.
            try {
                String trackId = (String) parent.getTag(net.evretro.hsjpro.R.id.track_id);
                int trackIndex = animController.findTrackById(trackId).getIndex();
                if (track > trackIndex) {
                    if (track == 0) {
                        leftBound = Math.min(leftBound, moveLeft - scrollLayout.getFrameItemWidth());
                    } else {
                        // Moves the header far off to the left so it is not seen.
                        leftBound = -999999;
                    }
                } else if (track == trackIndex) {
                    // On the matching track, the header is pushed left so its right edge stops at
                    // moveLeft.
                    leftBound = Math.min(leftBound, moveLeft - trackHeader.itemView.getMeasuredWidth());
                }
            } catch (Exception ignored) {
            }
        }
        canvas.save();
        // The header sits above the first child's top, lowered by 10dp.
        canvas.translate(leftBound, child.getTop() - trackHeader.itemView.getMeasuredHeight() +
                DensityUtil.dpToPx(10.0F));
        trackHeader.itemView.draw(canvas);
        canvas.restore();
    }

    public void updateFocus(int position, int direction) {
        focusPosition = position;
        this.direction = direction;
        if(focusPosition >= 0) {
            // Marker bitmap is two corner radii wide and one frame item tall, and is rebuilt on
            // every call with a focus of 0 or more.
            edgeBitmap = Bitmap.createBitmap(cornerRadius * 2, scrollLayout.getFrameItemHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(edgeBitmap);
            paint.setStyle(Paint.Style.FILL);
            RectF fillRect = new RectF();
            fillRect.set(0, 0, edgeBitmap.getWidth(), edgeBitmap.getHeight());
            paint.setColor(selectionColor);
            bgCanvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
            // shift the rectangle sideways and cut it out of the filled shape, leaving a thin edge
            fillRect.offset(DensityUtil.dpToPx((direction == 0 ? strokeWidth : -strokeWidth) / 2.0f), 0);
            paint.setColor(Color.TRANSPARENT);
            // SRC_OUT with a transparent source clears the overlapping area, leaving a sliver on
            // the side opposite the shift: the left side for direction 0.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            bgCanvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, paint);
            // Restores the shared paint to no xfermode and STROKE style, which the outline methods
            // rely on.
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
        } else edgeBitmap = null;
    }

    public void setSuppressSelection(boolean suppress) {
        this.suppressSelection = suppress;
    }

    public void setCurrentRange(Pair<Integer, Integer> range) {
        if(!trackingEnabled) return;
        // A pair with the same bounds as the current one is ignored; a null range always passes
        // and clears the selection.
        if(currentRange != null && range != null && Objects.equals(range.component1(), currentRange.component1())
            && Objects.equals(range.component2(), currentRange.component2())) return;
        currentRange = range;
    }

    public void addSelectedRange(Pair<Integer, Integer> range) {
        if(range == null) return;
        // Ranges are compared by their bounds, so a new pair with equal values is not added again.
        for(Pair<Integer, Integer> item : selectedRanges) {
            if(Objects.equals(range.component1(), item.component1())
                    && Objects.equals(range.component2(), item.component2())) return;
        }
        selectedRanges.add(range);
    }

    public void removeSelectedRange(Pair<Integer, Integer> range) {
        if(range == null) return;
        for(Pair<Integer, Integer> item : selectedRanges) {
            if(Objects.equals(range.component1(), item.component1())
                    && Objects.equals(range.component2(), item.component2())) {
                selectedRanges.remove(item);
                // Stops iterating right after the removal; continuing the for-each over the
                // modified list would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public void clearSelectedRanges() {
        selectedRanges.clear();
    }

    public void extendCurrentRange(int side, int count) {
        if(currentRange == null) return;
        // Side 0 moves the start earlier and any other side moves the end later. Example: (3,6)
        // with side 0 and count 2 becomes (1,6); a negative count shrinks the range instead.
        if(side == 0) currentRange = new Pair<>(currentRange.component1() - count, currentRange.component2());
        else currentRange = new Pair<>(currentRange.component1(), currentRange.component2() + count);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // The layer stays open while the children draw, so the sticky header and items are
        // composited together when onDrawOver restores it.
        layerId = canvas.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null);
        drawStickyHeader(canvas, parent);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Closes the layer opened in onDraw before drawing outlines, so the outlines land on top
        // of the items.
        canvas.restoreToCount(layerId);
        if(!suppressSelection) {
            if(globalSelectMode) {
                for(Pair<Integer, Integer> range : selectedRanges) {
                    drawRangeOutline(canvas, parent, range, focusPosition);
                }
            } else {
                // only drawRangeOutline if isActive
                if(scrollLayout.isActiveRecyclerView(parent)) {
                    drawRangeOutline(canvas, parent, currentRange, focusPosition);
                }
            }
            drawEdgeIndicator(canvas, parent, focusPosition);
        }
        // The current-frame outline is shown only on the active list, outside global select and
        // simple mode, and while neither handles nor frame outlines are hidden.
        if(!handlesHidden
                && scrollLayout.isActiveRecyclerView(parent)
                && !globalSelectMode
                && !scrollLayout.isSimpleModel()
                && !scrollLayout.getGifMakeData().isFrameOutlineHidden()
        ) {
            drawTrackHeader(canvas, parent, focusPosition);
        }
    }
}
