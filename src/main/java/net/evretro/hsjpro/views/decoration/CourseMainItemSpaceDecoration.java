/*
 * Sets column gaps, and a top gap for the first row, on grid items whose adapter position is
 * shifted by a fixed offset of 4. When hasHeader is false, the first four adapter positions get no
 * offsets and columns are counted from position 4. When it is true, every item is spaced, columns
 * count from position 0, and the first spanCount items also get topSpacing.
 */
package net.evretro.hsjpro.views.decoration;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import device.OrientationChecker;

public class CourseMainItemSpaceDecoration extends RecyclerView.ItemDecoration {
    //要分多少列
    public int spanCount = 2;
    //item间隔
    public int spacing = DensityUtils.dpToPx(OrientationChecker.isLandscape() ? 8.0F : 6.0F);
    /**
     * 40dp in landscape and 21dp otherwise, fixed at construction like spacing.
     */
    public int topSpacing = DensityUtils.dpToPx(OrientationChecker.isLandscape() ? 40.0F : 21.0F);
    /**
     * Must be set through setHasHeader before layout, because it decides which positions are
     * skipped and where columns start.
     */
    public boolean hasHeader;

    public CourseMainItemSpaceDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);//获取条目位置
        if (hasHeader) {
            itemPosition += 4;
        }
        // Positions that are still below 4 keep the zero offsets set by super, which happens only
        // when hasHeader is false, for adapter positions 0 to 3.
        if (itemPosition < 4) {
            return;
        }
        // With hasHeader true and spanCount 2, positions 0 and 1 become 4 and 5, and 4 - 4 and 5 -
        // 4 are both below 2, so both get topSpacing.
        if (hasHeader && itemPosition - 4 < spanCount) {
            outRect.top = topSpacing;
        } else {
            outRect.top = 0;
        }
        //左边
        if ((itemPosition - 4) % spanCount == 0) {
            // With hasHeader false and spanCount 2, position 5 gives (5 - 4) % 2 = 1, so left is
            // 0; position 6 gives 0, so left is 2*spacing.
            outRect.left = 2 * spacing;
        } else {
            outRect.left = 0;
        }
        //右边
        outRect.right = 2 * spacing;
    }
}
