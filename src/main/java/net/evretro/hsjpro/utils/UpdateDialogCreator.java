package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.app.Dialog;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;

import org.lzh.framework.updatepluginlib.OooO0OO.OooO0O0_2;

class UpdateDialogCreator extends OooO0O0_2 {

    UpdateDialogCreator(AppUpdater updater) {
    }

    @Override
    public Dialog OooO00o(Activity activity) {

        SettingsPrefs.setInt(StringDecryptor.decrypt(""), OooO0O0_4.OooO0Oo());

        String updateLog = OooO0O0_4.OooO0O0().replaceAll(" ", "").replaceAll(StringDecryptor.decrypt(""), "\n");
        String stringBuilder = ResourceUtils.getString(R.string.ver_name) + OooO0O0_4.OooO0o0() + "\n\n" +
                updateLog;

        net.evretro.hsjpro.dialog.CommonDialog.Builder builder = new net.evretro.hsjpro.dialog.CommonDialog.Builder(activity);
        builder.setMessage(stringBuilder);
        builder.setTitle(ResourceUtils.getString(R.string.update_title));
        builder.setSureButton(ResourceUtils.getString(R.string.update_immediately), new UpdateClickListener(this));
        if(OooO0O0_4.OooO0oO() && !OooO0O0_4.OooO0o()) {
            builder.setMiddleButton(ResourceUtils.getString(R.string.ignore_update), new IgnoreClickListener(this));
        }
        if (!OooO0O0_4.OooO0o()) {
            builder.setCancelButton(ResourceUtils.getString(R.string.cancel), new CancelClickListener(this));
        }
        builder.setCancelable(false);

        return builder.create();
    }
}
