/*
 * Adds the same fixed right inset to every item, including the last one, so the final item also
 * has rightSpacing of space after it.
 */
package net.evretro.hsjpro.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RightItemSpaceDecoration extends RecyclerView.ItemDecoration {
    public int rightSpacing;

    public RightItemSpaceDecoration(int spacing) {
        rightSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // super is not called, so this line is the only offset this decoration writes.
        outRect.right = rightSpacing;
    }
}
