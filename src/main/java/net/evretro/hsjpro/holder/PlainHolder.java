package net.evretro.hsjpro.holder;

/** 空类，仅作为类型使用 */
public class PlainHolder {
    // 空实现，起类型占位/标记作用
}
