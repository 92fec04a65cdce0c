// Stand-in for the vivo pen engine SDK (com.vivo.penengine), not served by any registry: reports no such device here.
package com.vivo.penengine.entity;

public class PenInternal {
    public enum PenType {
        PENCIL, FOUNTAIN_PEN, MARK_PEN, WATERCOLOR_PEN, LASSO, POINT_ERASE, STROKE_ERASE
    }

    public enum SizeLevel {
        LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4
    }
}
