/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) CheckNotifier, under the
 * obfuscated name the app extends: makes the update dialog for the update found; its buttons ask for the
 * download or cancel.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.OooO00o_2;

public abstract class OooO0O0_2 {
    /** The update found. */
    public org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 OooO0O0_4;
    public OooO00o_2 builder;

    public abstract Dialog OooO00o(Activity activity);

    /** sendDownloadRequest */
    public void OooO0O0() {
        builder.startDownload(OooO0O0_4);
    }

    /** sendUserCancel */
    public void OooO0OO() {
        builder.userCancelled();
    }
}
