package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A user's watermarks (WatermarkApi.getWatermarks).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaterMarkResult extends ResultBase {

    private ArrayList<WaterMarkItem> data;

    public ArrayList<WaterMarkItem> getData() {
        return data;
    }

    public void setData(ArrayList<WaterMarkItem> data) {
        this.data = data;
    }

    /** One uploaded watermark picture: its id, address and pixel size. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WaterMarkItem {

        private int id;
        private String fileUrl;
        private int width;
        private int height;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
