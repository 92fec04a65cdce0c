package theme;

import net.evretro.hsjpro.theme.ThemeDrawables;

/**
 * Shape and state drawables: the same factory as {@link ThemeDrawables}, under the name these callers use.
 */
public class DrawableFactory extends ThemeDrawables {
}
