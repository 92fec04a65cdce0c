// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.utils;

public class MacroUtil {
    /** The address with its exposure macros filled: there are no exposure values here, so it stays as it is. */
    public static String replaceExposureMacros(String url) {
        return url;
    }
}
