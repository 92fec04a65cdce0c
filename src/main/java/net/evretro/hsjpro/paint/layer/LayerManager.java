package net.evretro.hsjpro.paint.layer;

import android.util.SparseArray;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.evretro.hsjpro.paint.manager.FloatBufferPool;

/**
 * The canvas's layers, one list per user key (the local user, and each painter of a multi-player
 * draft), bottom layer first, with the current layer of each key.
 */
public class LayerManager {

    /** How a layer is composited: with its blend mode, or with its blend mode on premultiplied colour. */
    public enum RenderType {
        SOLID,
        BLENDED
    }

    /** Which merge the merge shader performs: two layers, or a stroke into its layer. */
    public enum MergeType {
        NORMAL,
        LINE
    }

    /** Target sizes, texture matrices and vertices of the two sides of a merge. */
    public static class MergeParams {
        public int widthA;
        public int heightA;
        public int widthB;
        public int heightB;
        public float[] texA;
        public float[] texB;
        public FloatBuffer vertexA;
        public FloatBuffer vertexB;
    }

    private final SparseArray<ArrayList<Layer>> layerGroups = new SparseArray<>();
    private final SparseArray<Layer> currentLayers = new SparseArray<>();
    private int canvasWidth;
    private int canvasHeight;

    public LayerManager(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** The canvas takes a new size: layers made after it have that size. */
    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public SparseArray<ArrayList<Layer>> getLayerGroups() {
        return layerGroups;
    }

    /** The key's layers, bottom first (an empty list for a key without layers). */
    public ArrayList<Layer> getLayers(int key) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers == null) {
            layers = new ArrayList<>();
            layerGroups.put(key, layers);
        }
        return layers;
    }

    /** Layers of all keys. */
    public int getLayerCount() {
        int count = 0;
        for (int i = 0; i < layerGroups.size(); i++) {
            count += layerGroups.valueAt(i).size();
        }
        return count;
    }

    public Layer findLayer(int key, String layerId) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer.getId().equals(layerId)) {
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * A new canvas-sized layer with the given id on top of the key's layers; it becomes the key's
     * current layer when the key had none. It takes the number after the highest of the layers (an
     * unnamed layer is shown by it).
     */
    public Layer createLayer(int key, FloatBufferPool bufferPool, String layerId) {
        Layer layer = Layer.create(bufferPool, canvasWidth, canvasHeight);
        // the layer's pixels: a frame buffer of the canvas's size
        layer.resizeRenderer(canvasWidth, canvasHeight);
        layer.setId(layerId);
        int layerNo = 0;
        for (int i = 0; i < layerGroups.size(); i++) {
            for (Layer other : layerGroups.valueAt(i)) {
                layerNo = Math.max(layerNo, other.getBuilder().getLayerNo());
            }
        }
        layer.getBuilder().setLayerNo(layerNo + 1);
        getLayers(key).add(layer);
        if (currentLayers.get(key) == null) {
            currentLayers.put(key, layer);
        }
        return layer;
    }

    public Layer getCurLayer(int key) {
        return currentLayers.get(key);
    }

    public void setCurLayer(int key, Layer layer) {
        currentLayers.put(key, layer);
    }

    /** The layer right below the key's current layer, or null at the bottom. */
    public Layer getLowerLayer(int key) {
        ArrayList<Layer> layers = layerGroups.get(key);
        Layer current = currentLayers.get(key);
        if (layers == null || current == null) {
            return null;
        }
        int index = layers.indexOf(current);
        return index > 0 ? layers.get(index - 1) : null;
    }

    /** Releases every layer's GL resources and forgets all layers. */
    public void clearLayers() {
        for (int i = 0; i < layerGroups.size(); i++) {
            for (Layer layer : layerGroups.valueAt(i)) {
                layer.destroy();
            }
        }
        layerGroups.clear();
        currentLayers.clear();
    }
}
