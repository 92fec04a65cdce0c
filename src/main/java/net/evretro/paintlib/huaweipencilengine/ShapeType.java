package net.evretro.paintlib.huaweipencilengine;

/**
 * Shape kinds for the selection helper frames and guide lines.
 */
public enum ShapeType {
    SHAPE_TYPE_RETANGLE,   //矩形框
    SHAPE_TYPE_OVAL,	   //椭圆框
    SHAPE_TYPE_LINE,	   //辅助线
    SHAPE_TYPE_POLYGON,	   //多边形框
    SHAPE_TYPE_LINE_STRIP, //多段线
}
