/*
 * Draws a copy of the nearest folder row on top of a CloudItemAdapter list, so it stays pinned at
 * the top while the rows below it scroll, and records where it was drawn. onDrawOver walks back
 * from the first visible position to the closest folder position and creates and binds a fresh
 * view holder for it. It measures the holder with layoutPinnedHeader, shifts it up when the next
 * folder row reaches it, and stores the header and button rectangles. The rectangles and
 * headerPosition are exposed through the PinnedHeaderDecoration getters. getItemOffsets adds a top
 * gap above rows of view type 1.
 */
package net.evretro.hsjpro.views.cloud;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.CloudItemAdapter;

import codec.StringDecoder;

import decoration.PinnedHeaderDecoration;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements PinnedHeaderDecoration {

    /**
     * Set during each draw and set to null when no folder lies at or above the first visible item.
     */
    public Rect headerRect = null;
    public Rect buttonRect = null;
    public int headerPosition = -1;
    /**
     * A negative value makes getItemOffsets fall back to the dp_8 dimension.
     */
    public int topOffset = -1;

    @Override
    public int getHeaderPosition() {
        return headerPosition;
    }

    @Override
    public Rect getHeaderRect() {
        return headerRect;
    }

    @Override
    public Rect getButtonRect() {
        return buttonRect;
    }

    public final void layoutPinnedHeader(View view, RecyclerView parent) {
        // Skipped when no layout is pending, so a view that is already measured keeps its size.
        if (view.isLayoutRequested()) {
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                throw new NullPointerException(StringDecoder.decode("OBoEHhcLKRURDBYYOQYKDDQVCxwYEQYGDh4="));
            }

            // Width is exact: the parent's measured width minus the horizontal margins. Height is
            // exact only for a fixed positive height; otherwise the view picks its own, so
            // wrap_content (-2) falls to UNSPECIFIED.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);

            int heightSpec;
            if (lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }

            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    public PinnedHeaderItemDecoration setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        return this;
    }

    /**
     * Scans downward from start to 0 and returns the first folder position. A start of -1, which a
     * child without an adapter position gives, returns -1 at once.
     */
    public final int findHeaderPosition(int start, CloudItemAdapter adapter) {
        for (int i = start; i >= 0; --i) {
            if (adapter.isFolderPosition(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof CloudItemAdapter) {
            CloudItemAdapter adapter = (CloudItemAdapter) parent.getAdapter();
            int position = parent.getChildLayoutPosition(view);

            if (adapter.getItemViewType(position) == 1) {
                // Rows of type 1 get topOffset, or the dp_8 dimension while topOffset is still
                // negative. Every other type gets no gap.
                outRect.top = topOffset < 0 ? ResourceStrings.getDimenPx(R.dimen.dp_8) : topOffset;
            } else {
                outRect.top = 0;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() instanceof CloudItemAdapter) {
            if (parent.getChildCount() > 0) {
                CloudItemAdapter adapter = (CloudItemAdapter) parent.getAdapter();
                View firstItem = parent.getChildAt(0);
                int firstItemPosition = parent.getChildAdapterPosition(firstItem);

                headerPosition = findHeaderPosition(firstItemPosition, adapter);
                if (headerPosition != -1) {
                    View header;

                    // The holder is created and bound anew on every draw and is never attached to
                    // the list; it serves only as something to draw.
                    RecyclerView.ViewHolder viewholder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(headerPosition));
                    adapter.onBindViewHolder(viewholder, headerPosition);
                    header = viewholder.itemView;

                    layoutPinnedHeader(header, parent);

                    // push the pinned header up while the next folder item overlaps it
                    int nextItemTop = 0;
                    // A folder row whose top lies strictly between 0 and the header height pushes
                    // the header up by the overlap. For example, a header 60 high and a folder at
                    // top 40 give nextItemTop = -20. If several rows match, the last one in child
                    // order wins.
                    for (int i = 0; i < parent.getChildCount(); ++i) {
                        View item = parent.getChildAt(i);
                        int childPosition = parent.getChildAdapterPosition(item);
                        if (adapter.isFolderPosition(childPosition)) {
                            int itemTop = parent.getChildAt(i).getTop();
                            int minTop = header.getHeight();
                            if (itemTop < minTop && itemTop > 0) {
                                nextItemTop = itemTop - minTop;
                            }
                        }
                    }

                    // When the adapter reports a header at this position, nothing is drawn and
                    // both rects keep their values from the previous draw.
                    if (!adapter.isHeaderAt(headerPosition)) {
                        int saveCount = c.save();
                        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
                        if (lp == null) {
                            throw new NullPointerException(StringDecoder.decode("OBoEHhcLKRURDBYYOQYKDDQVCxwYEQYGDh4="));
                        }
                        // The canvas is shifted by the left margin and the push-up offset and
                        // clipped to the header height, then restored so that later drawing is
                        // unaffected.
                        c.translate(lp.leftMargin, nextItemTop);
                        c.clipRect(0, 0, parent.getWidth(), header.getMeasuredHeight());
                        header.draw(c);
                        c.restoreToCount(saveCount);

                        if (headerRect == null) {
                            headerRect = new Rect();
                        }
                        // The recorded area shrinks with the push-up: for example, 60 - 20 leaves
                        // a touch area 40 high.
                        headerRect.set(0, 0, parent.getWidth(), nextItemTop + header.getMeasuredHeight());

                        if (buttonRect == null) {
                            buttonRect = new Rect();
                        }
                        // While editing, the button rect is an empty rect far off screen, so it
                        // never contains a touch. Otherwise it covers the rightmost 40dp of the
                        // header.
                        if (adapter.isEditable()) {
                            buttonRect.set(-1000, -1000, -1000, -1000);
                        } else {
                            buttonRect.set(parent.getWidth() - DensityUtils.dp2px(40.0F), 0, parent.getWidth(), nextItemTop + header.getMeasuredHeight());
                        }
                    }
                } else {
                    headerRect = null;
                    buttonRect = null;
                }
            }
        }
    }
}
