/*
 * Handles the dialog's update-now button: it asks the update framework, through the owning
 * UpdateDialogCreator, to start the download, then dismisses the dialog.
 */
package net.evretro.hsjpro.utils;

import android.app.Dialog;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

class UpdateClickListener implements net.evretro.hsjpro.dialog.CommonDialog.DialogCallback {
    final UpdateDialogCreator dialogCreator;

    UpdateClickListener(UpdateDialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    @Override
    public void onAction(Dialog dialog) {
        dialogCreator.sendDownloadRequest();
        SafeDialogHandle.safeDismissDialog(dialog);
    }

}
