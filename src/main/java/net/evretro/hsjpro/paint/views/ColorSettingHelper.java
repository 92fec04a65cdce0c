package net.evretro.hsjpro.paint.views;

public final class ColorSettingHelper {

    public static void applyColorSetting(
            ColorSettingView.ColorSettingState dataset,
            int paintingSelectedPreset,
            int paintingSelectedColor,
            boolean isEraserSelected) {
    }
}
