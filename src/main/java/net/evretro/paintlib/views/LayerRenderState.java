package net.evretro.paintlib.views;

import android.graphics.Rect;

import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.DrawModel;

/** The drawing state of one drawing area: its selection mask layer, the selected area's bounds, the line type of new strokes. */
public class LayerRenderState {
    public LayerBlender layer;
    public final Rect selectedArea = new Rect();
    public DrawModel.DrawLine.LineType lineType = DrawModel.DrawLine.LineType.NORMAL;
}
