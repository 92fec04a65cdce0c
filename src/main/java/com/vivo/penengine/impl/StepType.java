package com.vivo.penengine.impl;

/**
 * 描     述: 步骤的类型
 */
@SuppressWarnings("unused")
public enum StepType {
  /**
   * 撤回
   */
  UNDO,
  /**
   * 重做
   */
  REDO,
  /**
   * 插入
   */
  NEW,
  /**
   * 清屏
   */
  CLEAR
}
