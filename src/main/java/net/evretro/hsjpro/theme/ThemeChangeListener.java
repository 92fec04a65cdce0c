package net.evretro.hsjpro.theme;

import android.content.res.Resources;

/**
 * 处理不能用统一的模版表现的View主题变换.
 */
public interface ThemeChangeListener {

    /**
     * 根据需要UiMode,重新设置需要主题的View的属性
     */
    void onUiModeChange(Resources.Theme newTheme, int uiMode);
}
