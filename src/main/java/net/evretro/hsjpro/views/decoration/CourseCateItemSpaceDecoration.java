/*
 * Spaces grid items horizontally by giving every item a right inset of 2*spacing, and a matching
 * left inset only to items whose adapter position is a multiple of spanCount. The result is that
 * the outer edges and the gaps between columns all measure 2*spacing.
 */
package net.evretro.hsjpro.views.decoration;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import device.OrientationChecker;

public class CourseCateItemSpaceDecoration extends RecyclerView.ItemDecoration {
    //要分多少列
    public int spanCount = 2;
    //item间隔
    public int spacing = DensityUtils.dpToPx(OrientationChecker.isLandscape() ? 8.0F : 6.0F);

    public CourseCateItemSpaceDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);//获取条目位置
        //左边
        if (itemPosition % spanCount == 0) {
            // With spanCount 3, positions 0, 3 and 6 start a row and get left = 2*spacing, while
            // positions 1 and 2 get 0, so neighbours are separated by one right inset only.
            outRect.left = 2*spacing;
        } else {
            outRect.left = 0;
        }
        //右边
        outRect.right = 2*spacing;
    }
}
