package net.evretro.hsjpro.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * The server's answer to creating a cloud folder: data is the new folder's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateFolderResult extends ResultBase {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
