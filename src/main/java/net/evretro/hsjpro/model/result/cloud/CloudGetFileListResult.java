/*
 * Holds a cloud file listing in two forms. data is filled by Jackson from the response, while
 * cloudDraftV2data is left out of JSON binding and is set from code through its own setter.
 */
package net.evretro.hsjpro.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.clouddraft.model.Draft;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudGetFileListResult extends ResultBase {

    private ArrayList<CloudFileModel> data;
    @JsonIgnore
    private ArrayList<Draft> cloudDraftV2data;

    public ArrayList<Draft> getCloudDraftV2data() {
        return cloudDraftV2data;
    }

    /**
     * Returns this so the call can be chained, for example creating a result and calling
     * setCloudDraftV2data(list) in one expression.
     */
    public CloudGetFileListResult setCloudDraftV2data(ArrayList<Draft> cloudDraftV2data) {
        this.cloudDraftV2data = cloudDraftV2data;
        return this;
    }

    public ArrayList<CloudFileModel> getData() {
        return data;
    }

    public void setData(ArrayList<CloudFileModel> data) {
        this.data = data;
    }
}
