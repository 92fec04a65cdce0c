package net.evretro.paintlib.layer;

import android.opengl.GLES30;

import net.evretro.paintlib.model.DrawModel;

import render.LayerFrameBuffer;
import texture.FrameBuffer;

/**
 * An offscreen canvas (texture + framebuffer) that layers are blended into, and the blend rules of
 * the layer blend modes.
 */
public class LayerBlender {
    private final FrameBuffer frameBuffer;
    private final LayerFrameBuffer drawBuffer = new LayerFrameBuffer();

    public LayerBlender(int width, int height) {
        frameBuffer = new FrameBuffer(width, height);
    }

    /**
     * GL blending of a blend mode over premultiplied colours: {equation, source factor, destination
     * factor}. The modes that fixed-function blending cannot give are drawn as NORMAL.
     */
    public static int[] blendFunc(DrawModel.LayerInfo.BlendMode mode) {
        switch (mode) {
            case MULTIPLY:
                return new int[]{GLES30.GL_FUNC_ADD, GLES30.GL_DST_COLOR, GLES30.GL_ONE_MINUS_SRC_ALPHA};
            case SCREEN:
                return new int[]{GLES30.GL_FUNC_ADD, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_COLOR};
            case LINEAR_DODGE:
                return new int[]{GLES30.GL_FUNC_ADD, GLES30.GL_ONE, GLES30.GL_ONE};
            case DARK:
                return new int[]{GLES30.GL_MIN, GLES30.GL_ONE, GLES30.GL_ONE};
            default:
                return new int[]{GLES30.GL_FUNC_ADD, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA};
        }
    }

    public void clear(float[] rgba) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES30.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /** A framebuffer for passes that attach this canvas' texture themselves. */
    public LayerFrameBuffer getFrameBuffer() {
        return drawBuffer;
    }

    public FrameBuffer getTexture() {
        return frameBuffer;
    }

    public int getTextureId() {
        return frameBuffer.getTextureId();
    }

    public int getFramebufferId() {
        return frameBuffer.getFramebufferId();
    }

    public int getWidth() {
        return frameBuffer.getWidth();
    }

    public int getHeight() {
        return frameBuffer.getHeight();
    }

    public void release() {
        frameBuffer.release();
        drawBuffer.release();
    }
}
