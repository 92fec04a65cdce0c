package net.evretro.hsjpro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;

public class DraftItemSpaceDecoration extends RecyclerView.ItemDecoration{
    int halfSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.recyclerv_item_half_space);
    int spanCount = 2;


    public DraftItemSpaceDecoration(int spanCount, int halfSpacing) {
        this.spanCount = spanCount;
        this.halfSpacing = halfSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        } else if((parent.getChildLayoutPosition(view) - 1) / spanCount == 0) {
            outRect.top = DensityUtils.dpToPx(20.0F);
        } else {
            outRect.top = halfSpacing;
        }
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;
    }

}
