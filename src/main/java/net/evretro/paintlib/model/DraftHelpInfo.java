/*
 * Jackson-mapped holder for two draft flags and a version number; unknown JSON properties are
 * ignored, and absent ones stay false or 0.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftHelpInfo {
    private boolean tmpAutoValid;
    private boolean tmpValid;
    private int ver;

    public int getVer() {
        return this.ver;
    }

    public boolean isTmpAutoValid() {
        return this.tmpAutoValid;
    }

    public boolean isTmpValid() {
        return this.tmpValid;
    }

    public void setTmpAutoValid(boolean tmpAutoValid2) {
        this.tmpAutoValid = tmpAutoValid2;
    }

    public void setTmpValid(boolean tmpValid2) {
        this.tmpValid = tmpValid2;
    }

    public void setVer(int ver2) {
        this.ver = ver2;
    }
}
