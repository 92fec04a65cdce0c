package net.evretro.hsjpro.model;

import java.util.HashMap;

import codec.StringDecoder;

public class AdSaveModel {
    private int adId;
    private HashMap<String, Integer> hashMap;
    private int totalShowCount;

    public int getAdId() {
        return this.adId;
    }

    public HashMap<String, Integer> getHashMap() {
        return this.hashMap;
    }

    public int getTotalShowCount() {
        return this.totalShowCount;
    }

    public void setAdId(int i) {
        this.adId = i;
    }

    public void setHashMap(HashMap<String, Integer> hashMap) {
        this.hashMap = hashMap;
    }

    public void setTotalShowCount(int i) {
        this.totalShowCount = i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(this.adId);
        sb.append(StringDecoder.decode(""));
        sb.append(this.totalShowCount);
        sb.append(StringDecoder.decode(""));
        sb.append(this.hashMap.toString());
        sb.append("}");
        return sb.toString();
    }
}
