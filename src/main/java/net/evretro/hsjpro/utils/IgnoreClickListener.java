package net.evretro.hsjpro.utils;

import android.app.Dialog;

import org.lzh.framework.updatepluginlib.util.OooO0OO;

class IgnoreClickListener implements net.evretro.hsjpro.dialog.CommonDialog.DialogCallback {
    final UpdateDialogCreator dialogCreator;

    IgnoreClickListener(UpdateDialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    @Override
    public void onAction(Dialog dialog) {
        try {
            org.lzh.framework.updatepluginlib.util.OooO0o.OooO0OO(dialogCreator.OooO0O0_4.OooO0Oo());
        } catch (Exception ignored) {

        }

        OooO0OO.OooO0O0(dialog);
    }

}
