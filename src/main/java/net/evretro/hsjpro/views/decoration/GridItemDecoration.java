/*
 * RecyclerView item decoration that puts the same pixel gap on the right and bottom of every item
 * and none on its left.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * gird类型的间距设置
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 间隔像素
     */
    private int spacing;

    public GridItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        // Top is not set here, so it keeps whatever value the caller put in outRect.
        outRect.right = outRect.bottom = spacing;
    }
}
