package brushutil;

import net.evretro.paintlib.model.BrushPackage;

/** The place of a brush package in the user's package list. */
public final class PackageOrderUtil {
    private PackageOrderUtil() {
    }

    public static void setOrder(BrushPackage pkg, int index) {
        pkg.sortIndex = index;
    }
}
