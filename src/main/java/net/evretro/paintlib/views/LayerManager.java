/*
 * Keeps the layers of a canvas grouped by an integer map key: each key has an ordered list of
 * CanvasItem layers (index 0 first) and at most one active layer. New layers are built at the
 * current canvas size and clip rectangle; when GLES30 reports out of memory, the build is retried
 * once, and a layer name inside one map may not repeat. getLayerList creates an empty list for any
 * unseen key, so most lookups never see a null list. Merging and brush drawing go to
 * LayerRenderHelper along with the scratch rectangle, dirty-rect list, quad buffers and background
 * colors held here, while mergeLayer copies one layer's texture onto another directly.
 */
package net.evretro.paintlib.views;

import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.text.TextUtils;
import android.util.SparseArray;

import net.evretro.hsjpro.utils.ToastHelper;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.evretro.paintlib.R;
import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import app.AppContext;

import canvas.CanvasItem;

import layer.LayerEntry;

import render.LayerFrameBuffer;
import render.RenderPipeline;

import shader.BlitProgram;

import glutil.ColorUtil;
import glutil.GLTool;
import glutil.GlState;

/**
 * LayerManager 用于管理画布的图层。
 */
public class LayerManager {

    /**
     * 选中图层变化的回调
     */
    public interface LayerChangeListener {
        /**
         * 当前选中的图层改变
         */
        void onLayerChanged();
    }

    /**
     * 各编辑map（绘图区域）中被选择的图层
     */
    private SparseArray<CanvasItem> activeLayers = new SparseArray<>();
    /**
     * 各编辑map（绘图区域）的所有图层
     */
    private SparseArray<ArrayList<CanvasItem>> layerGroups = new SparseArray<>();

    /**
     * 单个块的宽高
     */
    private int tileWidth;
    private int tileHeight;

    /**
     * 画布的实际宽高
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * 对画布进行裁剪的范围
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    /**
     * May be null; setActiveLayer checks before calling it.
     */
    private LayerChangeListener changeListener;

    /**
     * 背景颜色
     */
    private float[] backgroundColor1;
    /**
     * Both arrays hold four RGBA floats set by initBackground and are handed to
     * LayerRenderHelper.mergeAll on every mergeLayers call.
     */
    private float[] backgroundColor2;

    /**
     * 合并图层时使用的临时矩形
     */
    private Rect scratchRect = new Rect();
    /**
     * 合并图层时使用的临时矩形列表
     */
    private ArrayList<Rect> dirtyRects = new ArrayList<>();

    /**
     * 记录创建图层失败的图层名列表
     */
    private ArrayList<String> failedLayerNames = new ArrayList<>();

    /**
     * 合并图层时使用的顶点信息
     */
    private MeshBuffers quadBuffers = new MeshBuffers();

    public LayerManager(int canvasWidth, int canvasHeight, LayerChangeListener changeListener, int tileWidth, int tileHeight) {
        // The canvas size is stored here, the clip rectangle starts as the whole canvas and the
        // background as transparent.
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = canvasWidth;
        this.clipHeight = canvasHeight;
        initBackground(Color.TRANSPARENT, Color.TRANSPARENT);
        this.changeListener = changeListener;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /**
     * Takes the manager's canvas size and clip rectangle as they are at creation time; the blend
     * mode and map key come from info.
     */
    private CanvasItem buildLayer(DrawModel.LayerInfo.Builder info, LayerFrameBuffer fbo) {
        CanvasItem newItem = CanvasItem.fromLayerInfo(info, fbo, tileWidth, tileHeight);
        newItem.setCanvasSize(canvasWidth, canvasHeight);
        newItem.setClipRect(clipX, clipY, clipWidth, clipHeight);
        newItem.setBlendMode(info.getBlendModel());
        newItem.setMapKey(info.getMpKey());
        return newItem;
    }

    /**
     * Passing -1 tells insertLayer to append at the end of the list.
     */
    private boolean addLayer(int mapKey, CanvasItem item) {
        return insertLayer(mapKey, item, -1);
    }

    /**
     * A layer whose name matches one already in the map is refused: false is returned, nothing is
     * added, and releasing the item is left to the caller. Any other index must be from 0 to size,
     * so that inserting C at 1 into [A, B] gives [A, C, B].
     */
    private boolean insertLayer(int mapKey, CanvasItem item, int index) {
        ArrayList<CanvasItem> layers = getLayerList(mapKey);
        boolean exist = false;
        for (CanvasItem layer : layers) {
            if (layer.getName().equals(item.getName())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            if (index == -1) {
                layers.add(item);
            } else {
                layers.add(index, item);
            }
            return true;
        }
        return false;
    }

    /**
     * 判断当前图层可否直接绘制：普通混合模式（DrawModel.LayerInfo.BlendMode.NORMAL），
     * 或者不使用图层属性混合（RenderType.WithoutProperty）时可以直接绘制。
     *
     * @param curBlendModel DrawModel.LayerInfo.BlendMode类型，当前定义的图层混合模式
     * @param renderType    RenderType类型，表示该图层的混合类别
     * @return true 表示可以直接绘制，否则离屏绘制
     */
    static boolean canRenderDirect(DrawModel.LayerInfo.BlendMode curBlendModel, RenderType renderType) {
        return curBlendModel == DrawModel.LayerInfo.BlendMode.NORMAL || renderType == RenderType.WithoutProperty;
    }

    /**
     * The index is the current size, so addLayerAt places the new layer on top and checks the
     * layer at size - 1 for clip-mask inheritance.
     */
    public CanvasItem appendLayer(int mapKey, LayerFrameBuffer fbo, String layerName) {
        return addLayerAt(mapKey, getLayerList(mapKey).size(), fbo, layerName);
    }

    /**
     * Adds a layer described by info to the end of info's map, or returns null after two
     * out-of-memory builds or on a duplicate name. Unlike addLayerAt, it shows no toast and does
     * not inherit a clipping group from the layer below.
     */
    CanvasItem tryAddLayer(DrawModel.LayerInfo.Builder info, LayerFrameBuffer fbo) {
        CanvasItem newItem = buildLayer(info, fbo);
        if (GLES30.glGetError() == GLES30.GL_OUT_OF_MEMORY) {
            newItem.release();
            // A name is retried at most once: after a failed retry it goes into failedLayerNames,
            // and from then on an out-of-memory result for that name is not retried and null is
            // returned.
            if (!failedLayerNames.contains(newItem.getName())) {
                // Before the second build, it asks the VM to collect garbage and run finalizers,
                // then pauses the calling thread for 500 ms.
                System.gc();
                System.runFinalization();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt only ends the pause early; the retry still runs.
                    e.printStackTrace();
                }
                newItem = buildLayer(info, fbo);
                if (GLES30.glGetError() == GLES30.GL_OUT_OF_MEMORY) {
                    newItem.release();
                    failedLayerNames.add(newItem.getName());
                    return null;
                }
            } else {
                return null;
            }
        }
        // On a duplicate name the built layer is released and null is returned, the same result as
        // an out-of-memory failure.
        if (addLayer(info.getMpKey(), newItem)) {
            return newItem;
        }
        newItem.release();
        return null;
    }

    /**
     * 释放图层的纹理
     *
     * @param item 被释放的图层
     */
    void recycleLayer(CanvasItem item) {
        // Only the texture set is recycled; the item stays in its map's list and can still be
        // active.
        item.getTextureSet().recycle();
    }

    /**
     * Releasing comes first because clearing the groups first would drop the only references to
     * the items; the active layers are cleared without calling the listener.
     */
    public void clearAll() {
        releaseTextures();
        layerGroups.clear();
        activeLayers.clear();
    }

    /**
     * 将 src 图层的纹理绘制到 dst 图层的纹理上
     *
     * @param src 源图层
     * @param dst 目标图层
     */
    void mergeLayer(CanvasItem src, CanvasItem dst) {
        // Renders into the shared framebuffer with dst's texture as its color attachment, so the
        // draw below writes into dst.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppContext.getInstance().getGlResources().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, dst.getTextureId(), 0);
        BlitProgram shader = RenderPipeline.getInstance().getBlitProgram();
        shader.bind(tileWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        // With ONE, ZERO blending, source pixels replace dst pixels across the drawn area instead
        // of being blended over them.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        // The viewport follows src's size, so src maps onto dst from the origin at one texel per
        // pixel only when the two layers have the same size.
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());
        FloatBuffer vertexBuffer = AppContext.getInstance().getGlResources().getQuadBuffer();
        GLTool.setTextureFilter(src.getTextureId(), GLES30.GL_NEAREST);
        shader.setMvpMatrix(AppContext.getInstance().getGlResources().getMvpMatrix())
                .setTexture(src.getTextureId())
                .setAlpha(1.0F)
                .setBlitType(BlitType.BLIT_TYPE_DIRECT.ordinal())
                .setPositions(AppContext.getInstance().getGlResources().getQuadVertices(), 18)
                .setTexCoords(vertexBuffer, 12)
                .setFlipX(false)
                .setFlipY(false)
                .setLockAlpha(false)
                .setUseMask(false)
                .setPremultiplied(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        shader.unbind();
        GLTool.setTextureFilter(src.getTextureId(), GLES30.GL_LINEAR);
        // Detaching dst and unbinding the framebuffer keeps later draws to the shared framebuffer
        // from landing in dst's texture.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        GlState.restore();
    }

    public enum MergeType {
        MergeLine,
        MergeLayer,
        MergeLineAndLayer
    }

    /**
     * Builds a layer but does not add it to any list. A null or empty layerName leaves the name
     * CanvasItem.create gave it.
     */
    CanvasItem newLayer(int mapKey, LayerFrameBuffer fbo, String layerName) {
        CanvasItem newItem = CanvasItem.create(fbo, tileWidth, tileHeight);
        newItem.setCanvasSize(canvasWidth, canvasHeight);
        newItem.setClipRect(clipX, clipY, clipWidth, clipHeight);
        newItem.setMapKey(mapKey);
        if (!TextUtils.isEmpty(layerName)) {
            newItem.setName(layerName);
        }
        return newItem;
    }

    /**
     * Items are released but stay in their lists; clearAll is what empties the lists after
     * releasing.
     */
    public void releaseTextures() {
        for (int i = 0; i < layerGroups.size(); i++) {
            ArrayList<CanvasItem> items = layerGroups.valueAt(i);
            for (CanvasItem item : items) {
                item.release();
            }
        }
    }

    /**
     * Goes over every map at once, using this manager's shared scratch state and both background
     * colors.
     */
    void mergeLayers(MergeHandler mergeHandler) {
        LayerRenderHelper.mergeAll(tileWidth, canvasWidth, canvasHeight, mergeHandler, activeLayers, layerGroups, dirtyRects, quadBuffers, scratchRect, backgroundColor1, backgroundColor2);
    }

    /**
     * 合并指定编辑区域的图层
     * @param mapKey map key
     */
    void mergeLayerInto(int mapKey, GLTool fbo, MergeHandler mergeHandler,
                        boolean toLastLayer, int ignoreNumOfLayers, int startIndex) {
        // Unlike mergeLayers, only the canvas size is passed here, not the tile width or the
        // shared buffers.
        LayerRenderHelper.mergeInto(canvasWidth, canvasHeight, mapKey, fbo, mergeHandler, toLastLayer, ignoreNumOfLayers, startIndex);
    }

    /**
     * Renders each layer of the map in list order, index 0 first; this call does not skip any
     * layer.
     */
    public void renderAll(int mapKey, LayerBlender blender, int renderTarget) {
        ArrayList<CanvasItem> layers = getLayerList(mapKey);
        for (CanvasItem layer : layers) {
            layer.render(blender, renderTarget);
        }
    }

    public void renderLayer(int mapKey, CanvasItem layer, LayerBlender blender, int renderTarget) {
        // Nothing is drawn for a null layer or for a layer that belongs to another map.
        if (layer != null && layer.getMapKey() == mapKey) {
            layer.render(blender, renderTarget);
        }
    }

    /**
     * Returns null when no active layer was set for the key or it was set to null.
     */
    public CanvasItem getActiveLayer(int mapKey) {
        return activeLayers.get(mapKey);
    }

    /**
     * Returns the live SparseArray, so changes made through it change this manager's state.
     */
    public SparseArray<ArrayList<CanvasItem>> getLayerGroups() {
        return layerGroups;
    }

    /**
     * An out-of-range index gives null; as with every getLayerList call, an unseen key is also
     * given an empty list.
     */
    public CanvasItem getLayer(int mapKey, int index) {
        ArrayList<CanvasItem> items = getLayerList(mapKey);
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Names are compared with equals and the first match is returned; insertLayer keeps names
     * unique within a map, so there is at most one.
     */
    public CanvasItem findLayer(int mapKey, String name) {
        ArrayList<CanvasItem> items = getLayerList(mapKey);
        if (items != null) {
            for (CanvasItem item : items) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the layer just below the active one: with [A, B, C] and C active, i = 2 gives B. The
     * result is null when the active layer is at index 0, is not in the list, or was never set.
     */
    public CanvasItem getPreviousLayer(int mapKey) {
        CanvasItem curItem = activeLayers.get(mapKey);
        ArrayList<CanvasItem> layers = getLayerList(mapKey);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) == curItem && i >= 1) {
                return layers.get(i - 1);
            }
        }
        return null;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * Compares by reference, so an equal-looking but different CanvasItem gives -1.
     */
    public int indexOfLayer(int mapKey, CanvasItem item) {
        if (item != null) {
            ArrayList<CanvasItem> items = getLayerList(mapKey);
            for (int i = 0; i < items.size(); i++) {
                if (item == items.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A null or empty name returns -1 without creating a list for the key.
     */
    public int indexOfName(int mapKey, String name) {
        if (!TextUtils.isEmpty(name)) {
            ArrayList<CanvasItem> items = getLayerList(mapKey);
            for (int i = 0; i < items.size(); i++) {
                if (name.equals(items.get(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A read for a new key inserts an empty list, so that key then counts in layerGroups.size()
     * and shows in getLayerGroups.
     */
    public ArrayList<CanvasItem> getLayerList(int mapKey) {
        ArrayList<CanvasItem> result = layerGroups.get(mapKey);
        if (result == null) {
            result = new ArrayList<>();
            layerGroups.put(mapKey, result);
        }
        return result;
    }

    /**
     * The layers of mapKey, bottom first, as the draft records them.
     */
    public List<LayerEntry> getLayerEntries(int mapKey) {
        // Builds a fresh LayerInfo builder from each item's current name, map key, opacity,
        // visibility, lock, blend mode and clip-mask fields; the three flags given to LayerEntry
        // are all false.
        List<LayerEntry> entries = new ArrayList<>();
        for (CanvasItem item : getLayerList(mapKey)) {
            DrawModel.LayerInfo.Builder info = DrawModel.LayerInfo.newBuilder()
                    .setId(item.getName())
                    .setMpKey(item.getMapKey())
                    .setOpacity(item.getOpacity())
                    .setVisible(item.isVisible())
                    .setIsLock(item.isLocked())
                    .setBlendModel(item.getBlendMode())
                    .setClipMaskType(item.getClipMaskType())
                    .setClipMaskGroupId(item.getClipBase());
            entries.add(new LayerEntry(info, false, false, false));
        }
        return entries;
    }

    /**
     * Sums the layers of every map; keys with empty lists add zero.
     */
    public int getLayerCount() {
        int count = 0;
        for (int i = 0; i < layerGroups.size(); i++) {
            ArrayList<CanvasItem> items = layerGroups.valueAt(i);
            count += items.size();
        }
        return count;
    }

    /**
     * Like tryAddLayer, but the layer is inserted at index (0 to size) and a toast is shown when
     * the retry also runs out of memory.
     */
    CanvasItem addLayerAt(int mapKey, int index, LayerFrameBuffer fbo, String layerName) {
        CanvasItem newItem = newLayer(mapKey, fbo, layerName);
        // 显存不足时先回收内存，再重试一次
        if (GLES30.glGetError() == GLES30.GL_OUT_OF_MEMORY) {
            newItem.release();
            if (!failedLayerNames.contains(newItem.getName())) {
                System.gc();
                System.runFinalization();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                newItem = newLayer(mapKey, fbo, layerName);
                if (GLES30.glGetError() == GLES30.GL_OUT_OF_MEMORY) {
                    newItem.release();
                    ToastHelper.show(R.string.add_layer_out_of_memory, ToastHelper.ToastType.ERROR);
                    failedLayerNames.add(newItem.getName());
                    return null;
                }
            } else {
                // A name that has already failed twice gets no retry and no toast.
                return null;
            }
        }
        ArrayList<CanvasItem> layers = getLayerList(mapKey);
        // When the layer below the insertion point is the bottom or a middle of a clipping group,
        // the new layer joins that group as a middle layer with the same clip base; for example,
        // index 2 with layers[1] set to MASK_BOTTOM gives a MASK_MIDDLE layer. Index 0 inherits
        // nothing, and the size check keeps index - 1 inside the list.
        if (index > 0 && layers.size() >= index) {
            CanvasItem belowItem = layers.get(index - 1);
            DrawModel.LayerInfo.ClipMaskType clipType = belowItem.getClipMaskType();
            if (clipType == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM || clipType == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE) {
                newItem.setClipMaskType(DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE);
                newItem.setClipBase(belowItem.getClipBase());
            }
        }
        if (insertLayer(mapKey, newItem, index)) {
            return newItem;
        }
        newItem.release();
        return null;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    void drawBrush(BrushModel.Brush.Builder brush, LayerBlender sketchBrushBlender,
                   boolean isFirstTimeDraw, LayerBlender sketchBrushBlender2,
                   LayerBlender brushBlender, LayerBlender brushBlender2, Rect brushRect, DrawModel.DrawLine.LineType lineType,
                   boolean isPaint, boolean isBrushFlip, CanvasItem canvasItem, boolean isLocalCoordinate) {
        LayerRenderHelper.drawBrush(tileWidth, canvasWidth, canvasHeight, brush, sketchBrushBlender, isFirstTimeDraw, sketchBrushBlender2, brushBlender, brushBlender2, brushRect, lineType, isPaint, isBrushFlip, canvasItem, isLocalCoordinate);
    }

    public enum RenderType {
        WithoutProperty,
        WithProperty,
        WithPropertyLockAlpha,
    }

    public enum RenderTarget {
        BottomCanvas,
        AssistCanvas,
    }

    /**
     * When no layer has that name, the active layer becomes null, and the listener fires if one
     * was set before.
     */
    public void setActiveLayerByName(int mapKey, String name) {
        setActiveLayer(mapKey, findLayer(mapKey, name));
    }

    /**
     * The listener fires only when the stored reference changes, so setting the same layer again
     * sends no notification.
     */
    public void setActiveLayer(int mapKey, CanvasItem activeLayer) {
        CanvasItem preActiveItem = activeLayers.get(mapKey);
        activeLayers.put(mapKey, activeLayer);
        if (preActiveItem != activeLayer) {
            if (changeListener != null) {
                changeListener.onLayerChanged();
            }
        }
    }

    /**
     * Only the canvas size is updated, here and on every existing layer; the clip rectangle is
     * unchanged, so layers created later still get the old clip.
     */
    public void resize(int newWidth, int newHeight) {
        canvasWidth = newWidth;
        canvasHeight = newHeight;
        for (int i = 0; i < layerGroups.size(); i++) {
            ArrayList<CanvasItem> layers = layerGroups.valueAt(i);
            for (CanvasItem layer : layers) {
                layer.setCanvasSize(newWidth, newHeight);
            }
        }
    }

    /**
     * Only the first four values from toRgba are read for each color.
     */
    public void initBackground(int color1, int color2) {
        // Each background color is taken from the value passed in; the arrays are copied so they
        // do not share storage with what toRgba returns.
        float[] color = ColorUtil.toRgba(color1);
        backgroundColor1 = new float[]{color[0], color[1], color[2], color[3]};
        color = ColorUtil.toRgba(color2);
        backgroundColor2 = new float[]{color[0], color[1], color[2], color[3]};
    }

    /**
     * Holds references to vertex and texture-coordinate arrays and buffers plus a rectangle; set
     * stores the given references without copying them. The manager keeps one instance,
     * quadBuffers, and passes it to every mergeAll call.
     */
    public static class MeshBuffers {
        public float[] vertices;
        public FloatBuffer vertexBuffer;
        public float[] texCoords;
        public FloatBuffer texCoordBuffer;
        public int x;
        public int y;
        public int width;
        public int height;

        public void set(float[] vertices, FloatBuffer vertexBuffer, float[] texCoords, FloatBuffer texCoordBuffer, int x, int y, int width, int height) {
            this.vertices = vertices;
            this.vertexBuffer = vertexBuffer;
            this.texCoords = texCoords;
            this.texCoordBuffer = texCoordBuffer;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
