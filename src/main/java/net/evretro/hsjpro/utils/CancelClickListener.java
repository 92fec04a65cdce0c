/*
 * Handles the dialog's cancel button: it reports the user's cancel to the update framework through
 * the owning UpdateDialogCreator, then dismisses the dialog.
 */
package net.evretro.hsjpro.utils;

import android.app.Dialog;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

class CancelClickListener implements net.evretro.hsjpro.dialog.CommonDialog.DialogCallback {
    final UpdateDialogCreator dialogCreator;

    CancelClickListener(UpdateDialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    @Override
    public void onAction(Dialog dialog) {
        dialogCreator.sendUserCancel();
        SafeDialogHandle.safeDismissDialog(dialog);
    }
}
