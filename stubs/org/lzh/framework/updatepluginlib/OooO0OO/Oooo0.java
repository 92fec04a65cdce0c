/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) update strategy
 * interface, under the obfuscated name the app implements.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2;

public interface Oooo0 {
    boolean OooO00o();

    boolean OooO0O0(OooO0O0_2 update);

    boolean OooO0OO();
}
