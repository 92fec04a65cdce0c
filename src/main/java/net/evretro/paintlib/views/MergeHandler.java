package net.evretro.paintlib.views;

import java.util.ArrayList;

import canvas.CanvasItem;
import net.evretro.paintlib.layer.LayerBlender;

/** What a merge of a drawing area's layers reads and where it composes them. */
public interface MergeHandler {

    /** The canvas the layers of mapKey are composed into (null: that area is not merged). */
    LayerBlender getMergeTarget(int mapKey);

    /** The layers of mapKey, bottom first. */
    ArrayList<CanvasItem> getLayers(int mapKey);
}
