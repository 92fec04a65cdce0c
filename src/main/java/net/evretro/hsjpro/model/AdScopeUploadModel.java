package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import codec.StringDecoder;

import com.fasterxml.jackson.annotation.JsonRawValue;

@JsonIgnoreProperties
public class AdScopeUploadModel {
    private long allCost;
    private ArrayList<UploadItem> beizi;
    private ArrayList<UploadItem> lingye;
    private ArrayList<UploadItem> meishu;
    private String testGroup;
    private ArrayList<UploadItem> ylh;
    private ArrayList<UploadItem> zhangyu;

    @JsonIgnoreProperties
    public static class UploadItem {
        private String adId;
        @JsonIgnore
        private int adIndex;
        private long adTime;
        private float cpm;
        @JsonRawValue
        private String extraData;
        private float orgCpm;
        private float predictCpm;

        public String getAdId() {
            return this.adId;
        }

        public int getAdIndex() {
            return this.adIndex;
        }

        public long getAdTime() {
            return this.adTime;
        }

        public float getCpm() {
            return this.cpm;
        }

        public String getExtraData() {
            return this.extraData;
        }

        public float getOrgCpm() {
            return this.orgCpm;
        }

        public float getPredictCpm() {
            return this.predictCpm;
        }

        public void setAdId(String str) {
            this.adId = str;
        }

        public void setAdIndex(int i) {
            this.adIndex = i;
        }

        public void setAdTime(long j) {
            this.adTime = j;
        }

        public void setCpm(float f) {
            this.cpm = f;
        }

        public void setExtraData(String str) {
            this.extraData = str;
        }

        public void setOrgCpm(float f) {
            this.orgCpm = f;
        }

        public void setPredictCpm(float f) {
            this.predictCpm = f;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(this.adId);
            sb.append('\'');
            sb.append(StringDecoder.decode(""));
            sb.append(this.cpm);
            sb.append(StringDecoder.decode(""));
            sb.append(this.orgCpm);
            sb.append(StringDecoder.decode(""));
            sb.append(this.predictCpm);
            sb.append(StringDecoder.decode(""));
            sb.append(this.adTime);
            sb.append("}");
            return sb.toString();
        }
    }

    public long getAllCost() {
        return this.allCost;
    }

    public ArrayList<UploadItem> getBeizi() {
        return this.beizi;
    }

    public ArrayList<UploadItem> getLingye() {
        return this.lingye;
    }

    public ArrayList<UploadItem> getMeishu() {
        return this.meishu;
    }

    public String getTestGroup() {
        return this.testGroup;
    }

    public ArrayList<UploadItem> getYlh() {
        return this.ylh;
    }

    public ArrayList<UploadItem> getZhangyu() {
        return this.zhangyu;
    }

    public void setAllCost(long j) {
        this.allCost = j;
    }

    public void setBeizi(ArrayList<UploadItem> arrayList) {
        this.beizi = arrayList;
    }

    public void setLingye(ArrayList<UploadItem> arrayList) {
        this.lingye = arrayList;
    }

    public void setMeishu(ArrayList<UploadItem> arrayList) {
        this.meishu = arrayList;
    }

    public void setTestGroup(String str) {
        this.testGroup = str;
    }

    public void setYlh(ArrayList<UploadItem> arrayList) {
        this.ylh = arrayList;
    }

    public void setZhangyu(ArrayList<UploadItem> arrayList) {
        this.zhangyu = arrayList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(this.allCost);
        sb.append(StringDecoder.decode(""));
        sb.append(this.beizi);
        sb.append(StringDecoder.decode(""));
        sb.append(this.ylh);
        sb.append(StringDecoder.decode(""));
        sb.append(this.zhangyu);
        sb.append(StringDecoder.decode(""));
        sb.append(this.meishu);
        sb.append("}");
        return sb.toString();
    }
}
