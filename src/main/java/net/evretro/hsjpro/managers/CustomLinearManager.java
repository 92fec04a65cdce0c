package net.evretro.hsjpro.managers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the GIF frame strip and the layer pickers.
 */
public class CustomLinearManager extends LinearLayoutManager {
    public CustomLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
