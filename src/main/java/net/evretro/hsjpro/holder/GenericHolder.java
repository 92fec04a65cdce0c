package net.evretro.hsjpro.holder;

public class GenericHolder {
    // 空实现，作为占位类型
}
