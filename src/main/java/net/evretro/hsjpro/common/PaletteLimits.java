package net.evretro.hsjpro.common;

public class PaletteLimits {
    public static int maxColorCount = 20;
}
