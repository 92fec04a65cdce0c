package net.evretro.hsjpro.managers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list that doesn't scroll: it shows all its rows, as in the left tool popup.
 */
public class CantScrollVerticalLayoutManager extends LinearLayoutManager {
    public CantScrollVerticalLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
