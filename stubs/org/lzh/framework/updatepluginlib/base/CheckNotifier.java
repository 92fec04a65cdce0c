/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) CheckNotifier, which the app
 * extends: makes the update dialog for the update found; its buttons ask for the download or cancel.
 */
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

public abstract class CheckNotifier {
    /** The update found. */
    public Update update;
    public UpdateBuilder builder;

    public abstract Dialog create(Activity activity);

    public void sendDownloadRequest() {
        builder.startDownload(update);
    }

    public void sendUserCancel() {
        builder.userCancelled();
    }
}
