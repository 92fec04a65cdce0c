/*
 * RecyclerView item decoration that gives every item the fixed top and bottom gaps set in the
 * constructor, and no side gaps.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopicListDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;

    public TopicListDecoration(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four sides are assigned below, so nothing the base call writes into outRect remains.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
