/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) parser interface: turns
 * the update server's answer into an update (null when there is none). The app passes it as a lambda.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2;

public interface OooOOO0 {
    OooO0O0_2 OooO00o(String response) throws Exception;
}
