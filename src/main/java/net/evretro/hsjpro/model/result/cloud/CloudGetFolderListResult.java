/*
 * Maps a response listing cloud folders into an ArrayList of CloudFolderModel under data. Unknown
 * JSON properties are skipped, and data stays null if the list is absent.
 */
package net.evretro.hsjpro.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudGetFolderListResult extends ResultBase {

    private ArrayList<CloudFolderModel> data;

    public ArrayList<CloudFolderModel> getData() {
        return data;
    }

    public void setData(ArrayList<CloudFolderModel> data) {
        this.data = data;
    }
}
