package net.evretro.paintlib.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The painting view of the engine's own screens (layers, 3D, animation): GL work goes to its
 * thread through queueEvent.
 */
public class PaintView extends GLTextureView2 {

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
