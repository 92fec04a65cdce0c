/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) CheckCallback, which the app
 * implements: no update, error, user cancel, has update, check start, ignored.
 */
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface CheckCallback {
    void noUpdate();

    void onCheckError(Throwable e);

    void onUserCancel();

    void hasUpdate(Update update);

    void onCheckStart();

    void onCheckIgnore(Update update);
}
