/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) InstallStrategy, under the
 * obfuscated name the app implements: installs the downloaded file.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import android.content.Context;

import org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2;

public interface OooOOOO {
    void OooO00o(Context context, String path, OooO0O0_2 update);
}
