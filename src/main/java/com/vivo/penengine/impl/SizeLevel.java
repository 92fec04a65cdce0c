/*
 * Five pen-tip size levels; each nativeInt equals its ordinal, from 0 to 4.
 */
package com.vivo.penengine.impl;

/**
 * 描     述: 笔尖大小等级
 */
public enum SizeLevel {

  LEVEL_0(0),

  LEVEL_1(1),

  LEVEL_2(2),

  LEVEL_3(3),

  LEVEL_4(4);

  SizeLevel(int nativeInt) {
    this.nativeInt = nativeInt;
  }

  /**
   * 该枚举类型对应的int值
   */
  final int nativeInt;

}
