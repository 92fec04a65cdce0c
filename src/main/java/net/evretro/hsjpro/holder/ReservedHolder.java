package net.evretro.hsjpro.holder;

public class ReservedHolder {
    // 空实现，占位使用（无实际功能）
}
