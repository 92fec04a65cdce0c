package net.evretro.hsjpro.model.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadFileResult extends ResultBase {

    private UploadFileModel data;

    public UploadFileModel getData() {
        return data;
    }

    public void setData(UploadFileModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class UploadFileModel{

        private String coverUrl;
        private String fileUrl;
        private int id;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public int getId() {
            return id;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

}
