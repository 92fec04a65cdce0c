/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateChecker, under the
 * obfuscated name the app implements: whether an update is to be offered.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2;

public interface OooOo {
    boolean OooO00o(OooO0O0_2 update) throws Exception;
}
