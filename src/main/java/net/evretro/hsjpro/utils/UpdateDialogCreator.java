/*
 * Builds the update prompt from the update the framework supplies. It first stores the offered
 * version code in SettingsPrefs under a decrypted key. The message is the version name followed by
 * the changelog.
 */
package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.app.Dialog;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;

class UpdateDialogCreator extends CheckNotifier {

    UpdateDialogCreator(AppUpdater updater) {
    }

    @Override
    public Dialog create(Activity activity) {

        SettingsPrefs.setInt(StringDecryptor.decrypt(""), update.getVersionCode());

        // Every space is removed, then a decrypted regex pattern is replaced with line breaks.
        String updateLog = update.getUpdateContent().replaceAll(" ", "").replaceAll(StringDecryptor.decrypt(""), "\n");
        String stringBuilder = ResourceUtils.getString(R.string.ver_name) + update.getVersionName() + "\n\n" +
                updateLog;

        net.evretro.hsjpro.dialog.CommonDialog.Builder builder = new net.evretro.hsjpro.dialog.CommonDialog.Builder(activity);
        builder.setMessage(stringBuilder);
        builder.setTitle(ResourceUtils.getString(R.string.update_title));
        builder.setSureButton(ResourceUtils.getString(R.string.update_immediately), new UpdateClickListener(this));
        // The update button is always shown. Ignore appears only when the update allows ignoring
        // and is not forced. Cancel appears only when it is not forced. A forced update therefore
        // leaves one button, and setCancelable(false) blocks dismissal by back or an outside tap.
        if(update.isIgnore() && !update.isForced()) {
            builder.setMiddleButton(ResourceUtils.getString(R.string.ignore_update), new IgnoreClickListener(this));
        }
        if (!update.isForced()) {
            builder.setCancelButton(ResourceUtils.getString(R.string.cancel), new CancelClickListener(this));
        }
        builder.setCancelable(false);

        return builder.create();
    }
}
