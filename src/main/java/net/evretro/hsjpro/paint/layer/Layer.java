/*
 * Pairs a layer's metadata, held in a LayerInfo.Builder, with a PaintRenderer that holds its
 * pixels. Accessors and setters mostly forward to one of the two. Only setBlendMode writes to
 * both, which keeps the builder and renderer in step on blend mode. destroy releases the renderer
 * and nulls it. After that, the pixel read, draw and upload methods return null or do nothing,
 * while getWidth, getHeight, getTextureId, getBlendMode and setBlendMode still need a renderer.
 * The dirty flag is only stored here; the layer never sets it itself.
 */
package net.evretro.hsjpro.paint.layer;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.UUID;

import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.manager.FloatBufferPool;
import net.evretro.paintlib.model.DrawModel.LayerInfo;
import net.evretro.paintlib.model.LayerAction;

public class Layer {
    /**
     * build() turns this into a LayerInfo, and setBuilder swaps it out entirely.
     */
    private LayerInfo.Builder infoBuilder;
    private PaintRenderer renderer;
    /**
     * Changed only through setDirty.
     */
    private boolean dirty;

    private Layer() {
    }

    /**
     * A fresh layer gets a random UUID as its id and starts visible with opacity 1. Its renderer
     * is sized width by height from the given buffer pool, and no blend mode is pushed to it.
     */
    public static Layer create(FloatBufferPool bufferPool, int width, int height) {
        Layer layer = new Layer();
        String uuid = UUID.randomUUID().toString();
        layer.infoBuilder = LayerInfo.newBuilder()
                .setId(uuid)
                .setVisible(true);
        layer.resetOpacity();
        layer.renderer = new PaintRenderer(bufferPool, width, height);
        return layer;
    }

    /**
     * Keeps the caller's builder itself, not a copy, so later setters on this layer also change
     * that builder. Unlike create, this path passes the builder's blend mode to the renderer.
     */
    public static Layer fromBuilder(LayerInfo.Builder builder, FloatBufferPool bufferPool, int width, int height) {
        Layer layer = new Layer();
        layer.infoBuilder = builder;
        layer.setOpacity(builder.getOpacity());
        layer.setLockAlpha(builder.getIsLockAlpha());
        layer.renderer = new PaintRenderer(bufferPool, width, height);
        layer.renderer.setBlendMode(builder.getBlendModel());
        return layer;
    }

    private void resetOpacity() {
        this.infoBuilder.setOpacity(1);
    }

    public LayerInfo.ClipMaskType getClipMaskType() {
        return this.infoBuilder.getClipMaskType();
    }

    /**
     * Only resets the renderer's clip; the renderer stays allocated, unlike with destroy.
     */
    public void release() {
        if (this.renderer != null) {
            this.renderer.resetClip();
        }
    }

    public void destroy() {
        if (this.renderer != null) {
            // Setting the field to null is what the null checks in the read, draw and upload
            // methods test for.
            this.renderer.release();
            this.renderer = null;
        }
    }

    /**
     * Reads from the renderer, not the builder, so it needs a renderer that destroy has not
     * nulled.
     */
    public LayerInfo.BlendMode getBlendMode() {
        return this.renderer.getBlendMode();
    }

    /**
     * Uses the opacity stored in the builder; after destroy it silently does nothing.
     */
    public void drawOnto(PaintRenderer paintRenderer, int i) {
        if (this.renderer != null) {
            this.renderer.drawLayerComposite(getOpacity(), paintRenderer, i);
        }
    }

    public PaintRenderer getRenderer() {
        return this.renderer;
    }

    public int getClipMaskGroupId() {
        return this.infoBuilder.getClipMaskGroupId();
    }

    public String getId() {
        return this.infoBuilder.getId();
    }

    /**
     * Width and height come from the renderer's target, not from the builder.
     */
    public int getWidth() {
        return this.renderer.getTarget().getWidth();
    }

    /**
     * Returns null when there is no renderer, so callers must handle null as well as an array.
     */
    public int[] getPixels(int width, int height, int flip) {
        if (this.renderer != null) {
            return this.renderer.readPixelsArray(width, height, flip);
        }
        return null;
    }

    public LayerInfo.Builder getBuilder() {
        return this.infoBuilder;
    }

    public LayerInfo build() {
        return this.infoBuilder.build();
    }

    public String getName() {
        return this.infoBuilder.getName();
    }

    public int getHeight() {
        return this.renderer.getTarget().getHeight();
    }

    public float getOpacity() {
        return this.infoBuilder.getOpacity();
    }

    public int getMpKey() {
        return this.infoBuilder.getMpKey();
    }

    public int getTextureId() {
        return this.renderer.getTextureId();
    }

    /**
     * reuse may be null, as readPixels and readFullPixels pass it; with no renderer the result is
     * null.
     */
    public IntBuffer readPixelBuffer(int x, int y, int width, int height, IntBuffer reuse) {
        if (this.renderer != null) {
            return this.renderer.readPixelsInto(x, y, width, height, reuse);
        }
        return null;
    }

    public byte[] readBytes(Rect rect) {
        if (this.renderer != null) {
            return this.renderer.readRectBytes(rect);
        }
        return null;
    }

    public byte[] readAllBytes() {
        if (this.renderer != null) {
            return this.renderer.readAllBytes();
        }
        return null;
    }

    /**
     * Reads the whole layer, passing getWidth() as the width and getHeight() as the height.
     */
    public IntBuffer readFullPixels() {
        return readPixelBuffer(0, 0, getWidth(), getHeight(), null);
    }

    public IntBuffer readPixels(int x, int y, int width, int height) {
        return readPixelBuffer(x, y, width, height, null);
    }

    /**
     * Passes the rect, buffer and other renderer through to this layer's renderer; returns null
     * once the renderer is gone.
     */
    public byte[] copyRegion(Rect rect, ByteBuffer buffer, PaintRenderer other) {
        if (this.renderer != null) {
            return this.renderer.readRenderedBytes(rect, buffer, other);
        }
        return null;
    }


    /**
     * Same argument order as readFullPixels: width first, then height.
     */
    public IntBuffer readFullPixelsInto(IntBuffer buffer) {
        return readPixelBuffer(0, 0, getWidth(), getHeight(), buffer);
    }

    public boolean isLocked() {
        return this.infoBuilder.getIsLock();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isLockAlpha() {
        return this.infoBuilder.getIsLockAlpha();
    }

    public boolean hasRenderer() {
        return this.renderer != null;
    }

    public void setLocked(boolean isLock) {
        this.infoBuilder.setIsLock(isLock);
    }

    /**
     * Sets builder and renderer together so the stored metadata matches what is drawn; this needs
     * a renderer, so it cannot be used after destroy.
     */
    public void setBlendMode(LayerInfo.BlendMode blendModel) {
        this.infoBuilder.setBlendModel(blendModel);
        this.renderer.setBlendMode(blendModel);
    }

    public boolean isVisible() {
        return this.infoBuilder.getVisible();
    }

    public void composite(PaintRenderer paintRenderer, PaintRenderer paintRenderer2, float f, int i, int i2, boolean z) {
        // Does nothing if this layer's renderer or the target paintRenderer is null;
        // paintRenderer2 is not checked here.
        if (this.renderer != null && paintRenderer != null) {
            // The alpha lock applies only when i is below 1. For example, i = 0 uses
            // isLockAlpha(), while i = 1 always passes false.
            boolean isLockAlpha = i < 1 ? isLockAlpha() : false;
            this.renderer.drawLayerMerge(paintRenderer, paintRenderer2, f, getOpacity(), isLockAlpha, i, i2, z);
        }
    }

    /**
     * A null argument leaves the layer unchanged. Otherwise it restores visibility, alpha lock,
     * lock and name, and leaves opacity, blend mode and clip mask as they are.
     */
    public void restoreFrom(LayerAction.CanNotRedoInfos canNotRedoInfos) {
        if (canNotRedoInfos != null) {
            setVisible(canNotRedoInfos.getVisible());
            setLockAlpha(canNotRedoInfos.getIsLockAlpha());
            setLocked(canNotRedoInfos.getIsLock());
            setName(canNotRedoInfos.getName());
        }
    }

    public void setClipMaskGroupId(int clipMaskGroupId) {
        this.infoBuilder.setClipMaskGroupId(clipMaskGroupId);
    }

    public void setClipMaskType(LayerInfo.ClipMaskType clipMaskType) {
        this.infoBuilder.setClipMaskType(clipMaskType);
    }

    public void setId(String str) {
        this.infoBuilder.setId(str);
    }

    public void setDirty(boolean z) {
        this.dirty = z;
    }

    /**
     * Replaces only the metadata; the renderer keeps its current blend mode even if the new
     * builder holds a different one.
     */
    public void setBuilder(LayerInfo.Builder builder) {
        this.infoBuilder = builder;
    }

    public void setName(String value) {
        this.infoBuilder.setName(value);
    }

    /**
     * No-op once destroy has nulled the renderer.
     */
    public void resizeRenderer(int width, int height) {
        if (this.renderer != null) {
            this.renderer.setSize(width, height);
        }
    }

    public void setMpKey(int mpKey) {
        this.infoBuilder.setMpKey(mpKey);
    }

    public void setLockAlpha(boolean isLockAlpha) {
        this.infoBuilder.setIsLockAlpha(isLockAlpha);
    }

    public void setOpacity(float opacity) {
        this.infoBuilder.setOpacity(opacity);
    }

    /**
     * Turns x, y, width and height into a Rect with right = x + w and bottom = y + h, then sets it
     * as the renderer's clip. For example, (10, 20, 30, 40) becomes Rect(10, 20, 40, 60).
     */
    public void fillRect(int x, int y, int w, int h) {
        if (this.renderer != null) {
            this.renderer.clip(new Rect(x, y, x + w, y + h));
        }
    }

    public void uploadRegion(ByteBuffer buffer, Rect rect) {
        if (this.renderer != null) {
            this.renderer.uploadRect(buffer, rect);
        }
    }

    public void uploadPixels(IntBuffer intBuffer, int x, int y, int width, int height) {
        if (this.renderer != null) {
            this.renderer.uploadIntRegion(intBuffer, x, y, width, height);
        }
    }

    public void setVisible(boolean isVisible) {
        this.infoBuilder.setVisible(isVisible);
    }

    public void loadBytes(ByteBuffer byteBuffer) {
        if (this.renderer != null) {
            this.renderer.uploadAll(byteBuffer);
        }
    }
}
