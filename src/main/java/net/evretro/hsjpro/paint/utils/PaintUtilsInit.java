package net.evretro.hsjpro.paint.utils;

import net.evretro.hsjpro.StringDecryptor;

/**
 * Holds a static initializer that runs once per class loader, on first use of the class.
 */
public class PaintUtilsInit {
    static {
        StringDecryptor.decrypt("Lz8pGBcMCjUCGhwY");
    }

    // Calling this makes sure the static initializer has run.
    public static void init() {}
}
