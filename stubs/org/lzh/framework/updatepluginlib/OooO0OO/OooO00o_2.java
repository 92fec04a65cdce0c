/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) CheckCallback, under the
 * obfuscated name the app implements: no update, error, user cancel, has update, check start, ignored.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2;

public interface OooO00o_2 {
    void OooO0O0();

    void OooO0o(Throwable e);

    void OooO();

    void OooO0Oo(OooO0O0_2 update);

    void OooO0oo();

    void OooOO0(OooO0O0_2 update);
}
