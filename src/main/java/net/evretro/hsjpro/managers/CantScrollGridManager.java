package net.evretro.hsjpro.managers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CantScrollGridManager extends StaggeredGridLayoutManager {
    public boolean verticalScrollEnabled = true;
    public boolean horizontalScrollEnabled = true;

    public CantScrollGridManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void setHorizontalScrollEnabled(boolean z) {
        this.horizontalScrollEnabled = z;
    }

    public void setVerticalScrollEnabled(boolean z) {
        this.verticalScrollEnabled = z;
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled;
    }

    public CantScrollGridManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
