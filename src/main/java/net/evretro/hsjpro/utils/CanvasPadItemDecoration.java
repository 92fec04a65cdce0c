package net.evretro.hsjpro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CanvasPadItemDecoration extends RecyclerView.ItemDecoration {
    int spacing = DensityUtils.dpToPx(12.0F);
    int spanCount = 3;

    public CanvasPadItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(parent.getChildLayoutPosition(view) / spanCount == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.left = spacing;
    }


}
