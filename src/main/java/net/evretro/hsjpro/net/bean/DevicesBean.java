/*
 * Jackson-bound result listing devices, each with app version, creation time, device name, device
 * ID, a numeric id and an IP, plus a dataType string. Unknown JSON properties are ignored, and
 * absent ones stay null or 0.
 */
package net.evretro.hsjpro.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicesBean extends ResultBase {

    /**
     * Null when the JSON has no data property, so callers that iterate it need a null check.
     */
    private List<DataBean> data;
    private String dataType;

    public List<DataBean> getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private String appVer;
        /**
         * Creation time is kept as the raw string from the JSON; this class does not parse it.
         */
        private String createTime;
        private String device;
        /**
         * deviceId is a string separate from the int id field; this class does not tie either one
         * to the other.
         */
        private String deviceId;
        private int id;
        private String ip;

        public String getAppVer() {
            return appVer;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDevice() {
            return device;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getId() {
            return id;
        }

        public String getIp() {
            return ip;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
