package net.evretro.hsjpro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CanvasPhoneItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(parent.getChildLayoutPosition(view) == 5) {
            outRect.bottom = DensityUtils.dpToPx(20.0F);
        } else {
            outRect.bottom = DensityUtils.dpToPx(4.0F);
        }
    }
}
