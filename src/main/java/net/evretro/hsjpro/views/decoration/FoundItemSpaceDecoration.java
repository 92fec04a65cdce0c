/*
 * Gives every item half of spacing on its left and on its right. Neighbours are therefore spacing
 * apart, and the outer edges get spacing/2. No vertical offsets are set.
 */
package net.evretro.hsjpro.views.decoration;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FoundItemSpaceDecoration extends RecyclerView.ItemDecoration {
    //要分多少列
    public int spanCount = 2;
    //item间隔
    public int spacing = DensityUtils.dpToPx(12.0F);

    public FoundItemSpaceDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        // The constructor value replaces the 12dp default.
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        parent.getChildAdapterPosition(view);
        // Integer division: with spacing 5, each side gets 2, so the gap between neighbours is 4
        // rather than 5.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
    }
}
