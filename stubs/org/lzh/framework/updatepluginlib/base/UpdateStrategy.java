/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateStrategy, which the
 * app implements: whether to install at once, show the update dialog, show a download dialog.
 */
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {
    boolean isAutoInstall();

    boolean isShowUpdateDialog(Update update);

    boolean isShowDownloadDialog();
}
