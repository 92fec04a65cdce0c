package net.evretro.paintlib.views;

import android.util.SparseArray;

/** The painting view's canvas: its size and the drawing state of each drawing area (map key). */
public class PaintCanvas {
    public final SparseArray<LayerRenderState> layerStates = new SparseArray<>();
    public int width;
    public int height;
}
