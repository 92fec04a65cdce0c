package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 上传网络检测信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadModel {
    private ArrayList<UploadModelItem> uploadModelItems;

    public ArrayList<UploadModelItem> getUploadModelItems() {
        return uploadModelItems;
    }

    public void setUploadModelItems(ArrayList<UploadModelItem> uploadModelItems) {
        this.uploadModelItems = uploadModelItems;
    }
}
