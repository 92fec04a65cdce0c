/*
 * Jackson-mapped result holding an int maxcount and a boolean show flag. Unknown JSON fields are
 * skipped, so extra properties in a response don't make parsing fail.
 */
package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdResult {
    private int maxcount;
    private boolean show;

    public int getMaxcount() {
        return maxcount;
    }

    public boolean isShow() {
        return show;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
