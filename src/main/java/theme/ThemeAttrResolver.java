package theme;

import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * Theme attribute resolution and tinting: the same helpers as {@link ThemeResolver}, under the name
 * these callers use.
 */
public class ThemeAttrResolver extends ThemeResolver {
}
