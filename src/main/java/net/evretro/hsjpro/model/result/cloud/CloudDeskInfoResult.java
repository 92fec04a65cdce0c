/*
 * Wraps a single CloudDeskModel under data, filled by Jackson from the response with unknown JSON
 * properties skipped. data is null if the response omits it.
 */
package net.evretro.hsjpro.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.cloud.CloudDeskModel;
import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDeskInfoResult extends ResultBase {

    private CloudDeskModel data;

    public CloudDeskModel getData() {
        return data;
    }

    public void setData(CloudDeskModel data) {
        this.data = data;
    }
}
