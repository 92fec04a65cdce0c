/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) DownloadCallback, under the
 * obfuscated name the app implements: error, start, complete, progress.
 */
package org.lzh.framework.updatepluginlib.OooO0OO;

import java.io.File;

public interface OooO0o {
    void OooO00o(Throwable e);

    void OooO0OO();

    void OooO0o0(File file);

    void OooO0oO(long progress, long total);
}
