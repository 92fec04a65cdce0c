package theme;

import net.evretro.hsjpro.theme.ThemeChangeListener;

/**
 * A view that re-themes itself when the UI mode changes: the same listener as {@link ThemeChangeListener},
 * under the name these callers use.
 */
public interface UiModeListener extends ThemeChangeListener {
}
