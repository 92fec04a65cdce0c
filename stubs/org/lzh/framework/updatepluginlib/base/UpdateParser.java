/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateParser: turns the
 * update server's answer into an update (null when there is none). The app passes it as a lambda.
 */
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateParser {
    Update parse(String response) throws Exception;
}
