package com.vivo.penengine.impl;

/**
 * 描     述: 笔的类型
 */
@SuppressWarnings("unused")
public enum PenType {
  /**
   * 笔
   */
  PENCIL(1),
  /**
   * 钢笔
   */
  FOUNTAIN_PEN(2),
  /**
   * 荧光笔
   */
  MARK_PEN(3),
  /**
   * 水彩笔
   */
  WATERCOLOR_PEN(4),
  /**
   * 套索
   */
  LASSO(5),
  /**
   * 点擦除
   */
  POINT_ERASE(6),
  /**
   * 线擦除
   */
  STROKE_ERASE(7);

  /**
   * nativeInt is the value the engine expects, starting at 1, not the ordinal.
   */
  PenType(int nativeInt) {
    this.nativeInt = nativeInt;
  }

  /**
   * 该枚举类型对应的int值
   */
  final int nativeInt;

}
