/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) InstallStrategy, which the
 * app implements: installs the downloaded file.
 */
package org.lzh.framework.updatepluginlib.base;

import android.content.Context;

import org.lzh.framework.updatepluginlib.model.Update;

public interface InstallStrategy {
    void install(Context context, String path, Update update);
}
