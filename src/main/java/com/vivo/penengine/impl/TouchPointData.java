/*
 * Mutable record of one touch sample: position, pressure, tilt, orientation, timestamp and a flag
 * marking history samples. The two-argument constructor sets only x and y, leaving the other
 * fields at Java defaults of zero and false. toString prints all seven fields for logging.
 */
package com.vivo.penengine.impl;

/**
 * 描     述: 触摸点数据
 */
public class TouchPointData {

  public float getOrientation() {
    return orientation;
  }

  public float getPressure() {
    return pressure;
  }

  public float getTilt() {
    return tilt;
  }

  public long getTime() {
    return time;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  /**
   * Tilt and orientation are not taken here; they stay 0 until their setters are called.
   */
  public TouchPointData(float x, float y, float pressure, long time, boolean isHistory) {
    this.pressure = pressure;
    this.time = time;
    this.x = x;
    this.y = y;
    this.isHistory = isHistory;
  }

  public TouchPointData(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public boolean isHistory() {
    return isHistory;
  }

  public void setHistory(boolean history) {
    isHistory = history;
  }

  public void setOrientation(float orientation) {
    this.orientation = orientation;
  }

  public void setPressure(float pressure) {
    this.pressure = pressure;
  }

  public void setTilt(float tilt) {
    this.tilt = tilt;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setX(float x) {
    this.x = x;
  }

  public void setY(float y) {
    this.y = y;
  }

  @Override
  public String toString() {
    return "TouchPoint{" +
        "orientation=" + orientation +
        ", pressure=" + pressure +
        ", tilt=" + tilt +
        ", time=" + time +
        ", x=" + x +
        ", y=" + y +
        ", isHistory=" + isHistory +
        '}';
  }

  /**
   * 倾斜角
   */
  private float tilt;
  /**
   * 方向角
   */
  private float orientation;
  /**
   * 压力值
   */
  private float pressure;
  /**
   * Set only by the five-argument constructor or setHistory; nothing in this class derives it from
   * the other fields.
   */
  private boolean isHistory;
  /**
   * 时间戳
   */
  private long time;
  /**
   * x坐标
   */
  private float x;
  /**
   * y坐标
   */
  private float y;

}
