package net.evretro.paintlib.filter.curves;

/**
 * The three single channels come before the combined RGB channel.
 */
public enum CurvesChannel {
    RedChannel,   // 红色通道
    GreenChannel, // 绿色通道
    BlueChannel,  // 蓝色通道
    RgbChannel    // RGB通道
}
