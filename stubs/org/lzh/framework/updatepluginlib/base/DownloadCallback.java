/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) DownloadCallback, which the
 * app implements: error, start, complete, progress.
 */
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

public interface DownloadCallback {
    void onDownloadError(Throwable e);

    void onDownloadStart();

    void onDownloadComplete(File file);

    void onDownloadProgress(long progress, long total);
}
