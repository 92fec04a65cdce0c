package net.evretro.hsjpro.holder;

public class MarkerHolder {
    // 空实现，作为占位类型使用，不承载任何数据
}
