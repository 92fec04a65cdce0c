/*
 * Holds one recognized shape: an int type code from the constants below, a byte payload, the Path
 * to draw and the touch points it came from. The constructor and setters store the given
 * references as they are, so the array and list stay shared with the caller.
 */
package com.vivo.penengine.impl;

import android.graphics.Path;

import java.util.List;

/**
 * 描     述: 图形识别，识别出来的图形数据
 */
public class RecognizeShapeData {

  //多边形
  public final static int CURVE_TYPE_PENTAGRAM = 6; //五角星
  /**
   * Polygon codes run from 6 to 13, curve codes from 14 to 22, and the two reverse-arrow variants
   * are 23 and 24; no codes below 6 are defined here.
   */
  public final static int CURVE_TYPE_PARALLELOGRAM = 7; //平行四边形
  public final static int CURVE_TYPE_RECTANGLE = 8; //长方形
  public final static int CURVE_TYPE_DIAMOND = 9; //菱形
  public final static int CURVE_TYPE_HEART = 10; //心形
  public final static int CURVE_TYPE_TRIANGLE = 11; //三角形
  public final static int CURVE_TYPE_PENTAGON = 12; //五边形
  public final static int CURVE_TYPE_HEXAGON = 13; //六边形

  //曲线
  public final static int CURVE_TYPE_ELLIPSE = 14; //椭圆
  public final static int CURVE_TYPE_CIRCLE = 15; //圆
  public final static int CURVE_TYPE_LINE = 16; //直线
  public final static int CURVE_TYPE_LINE_ARROW = 17; //箭头直线
  public final static int CURVE_TYPE_ARC = 18; //弧线
  public final static int CURVE_TYPE_ARC_ARROW = 19; //箭头弧线
  public final static int CURVE_TYPE_VORTEX = 20; // 漩涡
  public final static int CURVE_TYPE_QUADRANGLE = 21;//四边形(四线)
  public final static int CURVE_TYPE_BROKEN_LINE = 22; //折线

  public final static int CURVE_TYPE_REVERSE_LINE_ARROW = 23; //反向箭头直线
  public final static int CURVE_TYPE_REVERSE_ARC_ARROW = 24; //反向箭头弧线

  /**
   * Nothing is validated: type is not checked against these constants, and any argument may be
   * null.
   */
  public RecognizeShapeData(int type, byte[] data, Path path, List<TouchPointData> originPoints) {
    this.type = type;
    this.data = data;
    this.path = path;
    this.originPoints = originPoints;
  }

  public byte[] getData() {
    return data;
  }

  public List<TouchPointData> getOriginPoints() {
    return originPoints;
  }

  public Path getPath() {
    return path;
  }

  public int getType() {
    return type;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public void setOriginPoints(List<TouchPointData> originPoints) {
    this.originPoints = originPoints;
  }

  public void setPath(Path path) {
    this.path = path;
  }

  public void setType(int type) {
    this.type = type;
  }

  private int type;
  private byte[] data;
  private List<TouchPointData> originPoints;
  private Path path;
}
