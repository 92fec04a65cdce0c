/*
 * Jackson-bound result whose data reports face-check state along with phone, wx and xmBind
 * strings; unknown properties are ignored at both levels, and absent ones stay null, 0 or false.
 */
package net.evretro.hsjpro.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityBean extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private boolean faceOpen;
        /**
         * faceStatus is a plain int code kept apart from the faceOpen flag; this class does not
         * relate the two.
         */
        private int faceStatus;
        /**
         * phone, wx and xmBind are stored as plain strings, and null means the JSON had no value.
         */
        private String phone;
        private String wx;
        private String xmBind;
        /**
         * Stored as a long, so values beyond the int range fit; it stays 0 when the JSON omits it.
         */
        private long faceLastSecond;

        public boolean isFaceOpen() {
            return faceOpen;
        }

        public int getFaceStatus() {
            return faceStatus;
        }

        public String getPhone() {
            return phone;
        }

        public String getWx() {
            return wx;
        }

        public String getXmBind() {
            return xmBind;
        }

        public long getFaceLastSecond() {
            return faceLastSecond;
        }

        public void setFaceLastSecond(long faceLastSecond) {
            this.faceLastSecond = faceLastSecond;
        }

        public void setFaceOpen(boolean faceOpen) {
            this.faceOpen = faceOpen;
        }

        public void setFaceStatus(int faceStatus) {
            this.faceStatus = faceStatus;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public void setXmBind(String xmBind) {
            this.xmBind = xmBind;
        }
    }
}
