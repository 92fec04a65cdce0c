/*
 * Adds vertical gaps around list items: each item gets spacing above and below, so two neighbours
 * end up 2*spacing apart. The first item's top and the last item's bottom are raised to 2*spacing
 * so that the list ends match the inner gaps.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import display.DpConverter;

/*
* 粉丝页面recyclerView的decoration
* */
public class FansDecoration extends RecyclerView.ItemDecoration {
    //条目间间隔
    public int spacing = DpConverter.dpToPx(10.0F);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //获取当前item的position
        int itemPosition = parent.getChildAdapterPosition(view);
        //设置的头顶and底部的间距大小相等，=2*spacing
        //第一个
        if (itemPosition == 0) {
            outRect.top = 2 * spacing;
        } else {
            outRect.top = spacing;
        }
        //最后一个
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            // Reads the adapter's count on every call, so getAdapter() must be non-null. With 5
            // items, position 4 gets bottom = 2*spacing; with a single item, both top and bottom
            // are 2*spacing.
            outRect.bottom = 2 * spacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
