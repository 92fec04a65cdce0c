/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) DownloadNotifier: makes the
 * download callback for an update. The app passes it as a lambda.
 */
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.model.Update;

public interface DownloadNotifier {
    DownloadCallback create(Update update, Activity activity);
}
