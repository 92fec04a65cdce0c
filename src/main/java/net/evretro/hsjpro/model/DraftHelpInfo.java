/*
 * Carries one boolean flag read from JSON by Jackson; unknown properties in the input are skipped.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftHelpInfo {
    private boolean tmpValid;

    public boolean isTmpValid() {
        return tmpValid;
    }

    public void setTmpValid(boolean tmpValid) {
        this.tmpValid = tmpValid;
    }
}
