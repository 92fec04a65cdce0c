// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.utils;

/** The callback of a tracking request whose answer is ignored. */
public class DefaultHttpGetWithNoHandlerCallback {
}
