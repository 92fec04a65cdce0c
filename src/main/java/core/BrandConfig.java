package core;

import android.os.Build;

import java.util.Locale;

/**
 * The device maker's family.
 */
public final class BrandConfig {
    public static final BrandConfig instance = new BrandConfig();

    private BrandConfig() {
    }

    /** A phone of BBK's makers (vivo, OPPO, OnePlus, realme). */
    public boolean isBbk() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        return maker.contains("vivo") || maker.contains("oppo") || maker.contains("oneplus") || maker.contains("realme");
    }
}
