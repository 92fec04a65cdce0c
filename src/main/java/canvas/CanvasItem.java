package canvas;

import android.opengl.GLES30;

import app.AppContext;
import glutil.GlState;
import net.evretro.hsjpro.utils.IdGenerator;
import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.DrawModel;
import render.LayerFrameBuffer;
import render.RenderPipeline;
import shader.BlitProgram;
import texture.FrameBuffer;

/**
 * One layer of a drawing area (map key): its pixels (a canvas-sized texture, made on the GL thread
 * when first used), its name (unique in its map: the layer id), blend mode, opacity, visibility and
 * clip-mask place.
 */
public class CanvasItem {

    /** The layer's texture; recycle() frees it, the next use makes an empty one again. */
    public static class TextureSet {
        private FrameBuffer texture;
        private int width;
        private int height;

        int getTextureId() {
            if (texture == null && width > 0 && height > 0) {
                texture = new FrameBuffer(width, height);
            }
            return texture == null ? 0 : texture.getTextureId();
        }

        void setSize(int width, int height) {
            if (width != this.width || height != this.height) {
                recycle();
                this.width = width;
                this.height = height;
            }
        }

        public void recycle() {
            if (texture != null) {
                texture.release();
                texture = null;
            }
        }
    }

    private final LayerFrameBuffer fbo;
    private final int tileWidth;
    private final TextureSet textureSet = new TextureSet();
    private String name;
    private int mapKey;
    private DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    private float opacity = 1f;
    private boolean visible = true;
    private boolean locked;
    private DrawModel.LayerInfo.ClipMaskType clipMaskType = DrawModel.LayerInfo.ClipMaskType.Mask_NONE;
    private int clipBase;
    private int canvasWidth;
    private int canvasHeight;
    private final int[] clipRect = new int[4];

    private CanvasItem(LayerFrameBuffer fbo, int tileWidth, int tileHeight) {
        this.fbo = fbo;
        this.tileWidth = tileWidth;
        this.name = IdGenerator.generateId();
    }

    public static CanvasItem create(LayerFrameBuffer fbo, int tileWidth, int tileHeight) {
        return new CanvasItem(fbo, tileWidth, tileHeight);
    }

    public static CanvasItem fromLayerInfo(DrawModel.LayerInfo.Builder info, LayerFrameBuffer fbo, int tileWidth, int tileHeight) {
        CanvasItem item = new CanvasItem(fbo, tileWidth, tileHeight);
        item.setName(info.getId().isEmpty() ? info.getName() : info.getId());
        item.blendMode = info.getBlendModel();
        item.opacity = info.getOpacity();
        item.visible = info.getVisible();
        item.locked = info.getIsLock();
        item.clipMaskType = info.getClipMaskType();
        item.clipBase = info.getClipMaskGroupId();
        return item;
    }

    /**
     * Blends the layer into the blender's canvas. renderType is a LayerManager.RenderType ordinal:
     * 0 (WithoutProperty) draws it plainly, otherwise its blend mode and opacity apply.
     */
    public void render(LayerBlender blender, int renderType) {
        if (!visible) {
            return;
        }
        boolean plain = renderType == 0;
        int[] blend = LayerBlender.blendFunc(plain ? DrawModel.LayerInfo.BlendMode.NORMAL : blendMode);
        AppContext.GlResources res = AppContext.getInstance().getGlResources();
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, blender.getFramebufferId());
        GLES30.glViewport(0, 0, blender.getWidth(), blender.getHeight());
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(blend[0]);
        GLES30.glBlendFunc(blend[1], blend[2]);
        BlitProgram shader = RenderPipeline.getInstance().getBlitProgram();
        shader.bind(tileWidth)
                .setMvpMatrix(res.getMvpMatrix())
                .setTexture(getTextureId())
                .setAlpha(plain ? 1f : opacity)
                .setBlitType(BlitType.BLIT_TYPE_PREMULT.ordinal())
                .setPositions(res.getQuadVertices(), 18)
                .setTexCoords(res.getQuadBuffer(), 12)
                .setFlipX(false)
                .setFlipY(false)
                .setLockAlpha(false)
                .setUseMask(false)
                .setPremultiplied(true);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        shader.unbind();
        GlState.restore();
    }

    public LayerFrameBuffer getFrameBuffer() {
        return fbo;
    }

    public TextureSet getTextureSet() {
        return textureSet;
    }

    public int getTextureId() {
        return textureSet.getTextureId();
    }

    /** The layer's pixels as a mask (a selection's coverage is its alpha). */
    public int getMaskId() {
        return getTextureId();
    }

    public void release() {
        textureSet.recycle();
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        textureSet.setSize(width, height);
    }

    public void setClipRect(int x, int y, int width, int height) {
        clipRect[0] = x;
        clipRect[1] = y;
        clipRect[2] = width;
        clipRect[3] = height;
    }

    public int getWidth() {
        return canvasWidth;
    }

    public int getHeight() {
        return canvasHeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMapKey() {
        return mapKey;
    }

    public void setMapKey(int mapKey) {
        this.mapKey = mapKey;
    }

    public void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public DrawModel.LayerInfo.BlendMode getBlendMode() {
        return blendMode;
    }

    public float getOpacity() {
        return opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public DrawModel.LayerInfo.ClipMaskType getClipMaskType() {
        return clipMaskType;
    }

    public void setClipMaskType(DrawModel.LayerInfo.ClipMaskType clipMaskType) {
        this.clipMaskType = clipMaskType;
    }

    public int getClipBase() {
        return clipBase;
    }

    public void setClipBase(int clipBase) {
        this.clipBase = clipBase;
    }
}
