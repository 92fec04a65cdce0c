/*
 * Handles the dialog's ignore button: it adds the offered version code to the framework's ignore
 * list, which AppUpdater's checker reads, then closes the dialog.
 */
package net.evretro.hsjpro.utils;

import android.app.Dialog;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

class IgnoreClickListener implements net.evretro.hsjpro.dialog.CommonDialog.DialogCallback {
    final UpdateDialogCreator dialogCreator;

    IgnoreClickListener(UpdateDialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    @Override
    public void onAction(Dialog dialog) {
        // A failure to save is swallowed so that the dialog still closes.
        try {
            org.lzh.framework.updatepluginlib.util.UpdatePreference.saveIgnoreVersion(dialogCreator.update.getVersionCode());
        } catch (Exception ignored) {

        }

        SafeDialogHandle.safeDismissDialog(dialog);
    }

}
