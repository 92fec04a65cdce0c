/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) update model, under the
 * obfuscated name the app uses: the version offered, where to get it, its notes, forced and ignorable flags.
 */
package org.lzh.framework.updatepluginlib.OooO0o0;

public class OooO0O0_2 {
    private boolean forced;
    private boolean ignore;
    private String updateUrl;
    private String updateContent;
    private int versionCode;
    private String versionName;

    public void OooO0oo(boolean forced) {
        this.forced = forced;
    }

    public void OooO(boolean ignore) {
        this.ignore = ignore;
    }

    public void OooOO0O(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void OooOO0(String updateContent) {
        this.updateContent = updateContent;
    }

    public void OooOO0o(int versionCode) {
        this.versionCode = versionCode;
    }

    public void OooOOO0(String versionName) {
        this.versionName = versionName;
    }

    /** Whether the update is forced. */
    public boolean OooO0o() {
        return forced;
    }

    /** Whether the user may ignore the update. */
    public boolean OooO0oO() {
        return ignore;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String OooO0O0() {
        return updateContent;
    }

    public int OooO0Oo() {
        return versionCode;
    }

    public String OooO0o0() {
        return versionName;
    }
}
