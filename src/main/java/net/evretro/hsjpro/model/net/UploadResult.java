package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * 上传网络结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadResult extends ResultBase {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadResultItem {

        /**
         * ip 地址
         */
        private String ip;

        /**
         * 请求 id
         */
        private String requestId;

        /**
         * 上传时间
         */
        private String uploadTime;

        public String getIp() {
            return ip;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }
    }

    private UploadResultItem data;

    public UploadResultItem getData() {
        return data;
    }

    public void setData(UploadResultItem data) {
        this.data = data;
    }
}
