// Stand-in for FlexibleDivider (com.yqritc:recyclerview-flexibledivider), not served by the registry.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of one colour and height below every item but the last, inset by the margins the
 * MarginProvider gives.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /** Left and right margin of the divider below the item at a position. */
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final Paint paint = new Paint();
    private final int size;
    private final MarginProvider margins;

    private HorizontalDividerItemDecoration(Builder b) {
        paint.setColor(b.color);
        size = b.size;
        margins = b.margins;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, isLast(position, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isLast(position, parent)) {
                continue;
            }
            int left = parent.getPaddingLeft() + (margins == null ? 0 : margins.dividerLeftMargin(position, parent));
            int right = parent.getWidth() - parent.getPaddingRight() - (margins == null ? 0 : margins.dividerRightMargin(position, parent));
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    private static boolean isLast(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter != null && position == adapter.getItemCount() - 1;
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size = 1;
        private MarginProvider margins;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorRes) {
            return color(context.getResources().getColor(colorRes, context.getTheme()));
        }

        public Builder sizeResId(int dimenRes) {
            this.size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            this.margins = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
