/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateChecker, which the app
 * implements: whether an update is to be offered.
 */
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateChecker {
    boolean check(Update update) throws Exception;
}
