/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) Update model: the version
 * offered, where to get it, its notes, forced and ignorable flags.
 */
package org.lzh.framework.updatepluginlib.model;

public class Update {
    private boolean forced;
    private boolean ignore;
    private String updateUrl;
    private String updateContent;
    private int versionCode;
    private String versionName;

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** Whether the update is forced. */
    public boolean isForced() {
        return forced;
    }

    /** Whether the user may ignore the update. */
    public boolean isIgnore() {
        return ignore;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
