package shape;

import net.evretro.paintlib.huaweipencilengine.ShapeType;

/** A recognised stroke: its kind, and its data (EllipseData for an oval, PointPath otherwise). */
public class ShapeResult {
    public ShapeType type;
    public Object data;
}
