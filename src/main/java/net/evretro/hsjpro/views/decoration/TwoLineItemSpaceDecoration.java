/*
 * Spaces items with halfSpacing on the left and right and twice that above, so horizontal
 * neighbours are one full spacing apart. The size comes from an application dimension resource.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;

public class TwoLineItemSpaceDecoration extends RecyclerView.ItemDecoration {
    public int halfSpacing;

    public TwoLineItemSpaceDecoration() {
        // Needs the DrawApplication instance to be ready at construction time. The pixel size is
        // read once, so a configuration change needs a new decoration to pick up a different
        // value.
        halfSpacing = DrawApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;
        outRect.top = halfSpacing * 2;
    }
}
