package net.evretro.paintlib.enums;

/**
 * Groups shortcut keys by the panel they act on.
 */
public enum FastKeyType {
    DRAW,       // 画笔
    TOOL,       // 工具
    FILTER,     // 滤镜
    LAYER,     // 图层
}
