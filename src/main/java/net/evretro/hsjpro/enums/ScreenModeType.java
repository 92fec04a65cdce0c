package net.evretro.hsjpro.enums;

/**
 * The layout the screen is in: phone or tablet.
 */
public enum ScreenModeType {
    PHONE,
    PAD
}
