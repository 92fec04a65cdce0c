package net.evretro.hsjpro.holder;

import net.evretro.hsjpro.theme.UiMode;

/** UiMode 容器 */
public class UiModeHolder {
    public UiMode mode;

    public UiModeHolder(UiMode mode) {
        this.mode = mode;
    }
}
