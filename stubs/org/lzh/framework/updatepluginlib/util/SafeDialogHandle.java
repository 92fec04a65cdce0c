/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) SafeDialogHandle:
 * dismisses a dialog if it is showing.
 */
package org.lzh.framework.updatepluginlib.util;

import android.app.Dialog;

public class SafeDialogHandle {
    public static void safeDismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
