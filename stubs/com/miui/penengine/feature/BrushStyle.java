// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** Hover preview of the brush; without the engine nothing is drawn. */
public class BrushStyle {
    private Bitmap hoverBrush;
    private float brushSize;

    public BrushStyle(Context context, View view) {
    }

    public void setHoverBrush(Bitmap brush) {
        this.hoverBrush = brush;
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    public void destroy() {
        hoverBrush = null;
    }
}
