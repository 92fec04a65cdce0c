package net.evretro.hsjpro.holder;

public class PlaceholderHolder {
    // 空实现，不携带任何数据
}
