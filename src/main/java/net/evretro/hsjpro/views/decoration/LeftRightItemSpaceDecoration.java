/*
 * RecyclerView item decoration that adds one fixed pixel gap to the right and bottom of every
 * item.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftRightItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public LeftRightItemSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top are not touched, so they keep the values the caller passed in.
        outRect.right = outRect.bottom = spacing;
    }
}
