package net.evretro.hsjpro.model.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDeskModel {
    private String description;
    private long maxSize;
    private ArrayList<UsedModel> usedSize;

    public String getDescription() {
        return description;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public ArrayList<UsedModel> getUsedSize() {
        return usedSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setUsedSize(ArrayList<UsedModel> usedSize) {
        this.usedSize = usedSize;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UsedModel {
        private int cate;
        private long fileSize;

        public int getCate() {
            return cate;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

    }
}
