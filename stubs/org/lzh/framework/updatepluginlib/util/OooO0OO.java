/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) SafeDialogHandle, under the
 * obfuscated name the app calls: dismisses a dialog if it is showing.
 */
package org.lzh.framework.updatepluginlib.util;

import android.app.Dialog;

public class OooO0OO {
    public static void OooO0O0(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
