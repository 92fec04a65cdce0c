package net.evretro.paintlib.views;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.util.AttributeSet;

import glutil.GLTool;
import glutil.GlState;
import program.ColorPass;
import render.RenderPipeline;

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
    public final PaintCanvas mCanvas = new PaintCanvas();

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inverts the selection of drawing area mapKey inside rect (null: the whole canvas): selected
     * pixels become unselected and the rest selected, so its bounds become the canvas. On the GL
     * thread; render asks for a new frame afterwards.
     */
    public void reverseSelectionArea(Rect rect, int mapKey, int userId, boolean record, boolean render) {
        LayerRenderState state = mCanvas.layerStates.get(mapKey);
        if (state == null || state.layer == null) {
            return;
        }
        Rect area = rect != null ? rect : new Rect(0, 0, mCanvas.width, mCanvas.height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, state.layer.getFramebufferId());
        GLES30.glViewport(0, 0, state.layer.getWidth(), state.layer.getHeight());
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(area.left, area.top, area.width(), area.height());
        GLES30.glEnable(GLES30.GL_BLEND);
        // The mask's coverage is its alpha: a = 1 - a, colour kept.
        GLES30.glBlendFuncSeparate(GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_DST_ALPHA, GLES30.GL_ZERO);
        ColorPass pass = RenderPipeline.getInstance().getColorPass();
        pass.setTarget(state.layer.getFramebufferId());
        pass.setVertices(FULL_QUAD, 12);
        pass.setMatrix(IDENTITY);
        pass.setColor(new float[]{1, 1, 1, 1});
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, 4);
        pass.end();
        GlState.restore();
        state.selectedArea.set(0, 0, mCanvas.width, mCanvas.height);
        if (render) {
            requestRender();
        }
    }

    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private static final java.nio.FloatBuffer FULL_QUAD = java.nio.ByteBuffer.allocateDirect(12 * 4)
            .order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
}
