/*
 * Applies topSpacing above and bottomSpacing below every item, with zero horizontal insets, except
 * that the last item gets no bottom gap. Both fields start at 0 and are read on every offset pass,
 * so the caller assigns them before layout.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FoundMainDecoration extends RecyclerView.ItemDecoration {
    public int topSpacing;
    public int bottomSpacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = bottomSpacing;
        outRect.top = topSpacing;

        int itemPosition = parent.getChildAdapterPosition(view);//获取条目位置
        //最后一个
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = 0;
        }
    }
}
