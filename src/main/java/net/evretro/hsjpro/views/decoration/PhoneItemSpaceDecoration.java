/*
 * Gives every item spacing on the left, right and top, and nothing at the bottom. Horizontal
 * neighbours are 2*spacing apart, the outer edges get spacing, and the rows are separated by one
 * top inset.
 */
package net.evretro.hsjpro.views.decoration;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PhoneItemSpaceDecoration extends RecyclerView.ItemDecoration {
    //要分多少列
    public int spanCount = 2;
    //item间隔
    public int spacing = DensityUtils.dpToPx(12.0F);

    public PhoneItemSpaceDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        // The constructor value replaces the 12dp default.
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
