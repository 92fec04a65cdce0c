package ui;

import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * Theme attribute resolution, the same as {@link ThemeResolver}, under the name its caller uses.
 */
public class CurveMoveAction extends ThemeResolver {
}
