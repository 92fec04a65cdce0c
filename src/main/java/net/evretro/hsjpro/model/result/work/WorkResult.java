package net.evretro.hsjpro.model.result.work;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * Response envelope whose data holds one Work. Status and message handling come from ResultBase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkResult extends ResultBase {

    private Work data;

    public Work getData() {
        return data;
    }

    public void setData(Work data) {
        this.data = data;
    }
}
