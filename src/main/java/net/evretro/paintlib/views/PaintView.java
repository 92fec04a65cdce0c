package net.evretro.paintlib.views;

import android.content.Context;
import android.util.AttributeSet;

import glutil.GLTool;

/**
 * The painting view of the engine's own screens (layers, 3D, animation): GL work goes to its
 * thread through queueEvent.
 */
public class PaintView extends GLTextureView2 {

    /**
     * The view's own screen-to-canvas mapping, used for touches while it is enabled and moved off
     * the identity; otherwise touches go through the engine's canvas transform.
     */
    public static class CanvasRenderer {
        public boolean enabled;
        private final GLTool transform = new GLTool();

        public boolean isTransformed() {
            float[] origin = transform.canvasToView(0, 0);
            float[] unit = transform.canvasToView(1, 0);
            return origin[0] != 0 || origin[1] != 0 || unit[0] != 1 || unit[1] != 0;
        }

        public float[] mapPoint(float x, float y) {
            return transform.screenToCanvas(x, y);
        }
    }

    public final CanvasRenderer renderer = new CanvasRenderer();

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
