package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import codec.StringDecoder;

/**
 * 广告参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdScopeResult {

    private AdScopeItem beizi;
    private AdScopeItem csj;
    private AdScopeItem lingye;
    private boolean log;
    private AdScopeItem meishu;
    private AdScopeItem mob;
    private ArrayList<Integer> priceRange;
    private String testGroup;
    private int timeout;
    private AdScopeItem ylh;
    private AdScopeItem youtui;
    private AdScopeItem zhangyu;

    public int getAdMaxPrice() {
        if (priceRange != null && priceRange.size() >= 2) {
            return priceRange.get(1);
        }
        return 0x7fffffff;
    }

    public int getAdMinPrice() {
        if (priceRange != null && priceRange.size() > 0) {
            return priceRange.get(0);
        }
        return 300;
    }

    public AdScopeItem getBeizi() {
        return this.beizi;
    }

    public AdScopeItem getCsj() {
        return this.csj;
    }

    public AdScopeItem getLingye() {
        return this.lingye;
    }

    public AdScopeItem getMeishu() {
        return this.meishu;
    }

    public AdScopeItem getMob() {
        return this.mob;
    }

    public ArrayList<Integer> getPriceRange() {
        return this.priceRange;
    }

    public String getTestGroup() {
        return this.testGroup;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public AdScopeItem getYlh() {
        return this.ylh;
    }

    public AdScopeItem getYoutui() {
        return this.youtui;
    }

    public AdScopeItem getZhangyu() {
        return this.zhangyu;
    }

    public boolean isLog() {
        return this.log;
    }

    public void setBeizi(AdScopeItem adScopeItem) {
        this.beizi = adScopeItem;
    }

    public void setCsj(AdScopeItem adScopeItem) {
        this.csj = adScopeItem;
    }

    public void setLingye(AdScopeItem adScopeItem) {
        this.lingye = adScopeItem;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public void setMeishu(AdScopeItem adScopeItem) {
        this.meishu = adScopeItem;
    }

    public void setMob(AdScopeItem adScopeItem) {
        this.mob = adScopeItem;
    }

    public void setPriceRange(ArrayList<Integer> priceRange) {
        this.priceRange = priceRange;
    }

    public void setTestGroup(String testGroup) {
        this.testGroup = testGroup;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setYlh(AdScopeItem adScopeItem) {
        this.ylh = adScopeItem;
    }

    public void setYoutui(AdScopeItem adScopeItem) {
        this.youtui = adScopeItem;
    }

    public void setZhangyu(AdScopeItem adScopeItem) {
        this.zhangyu = adScopeItem;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(StringDecoder.decode("")).append(this.log).append(StringDecoder.decode("")).append(this.timeout).append(StringDecoder.decode(""));
        AdScopeItem csj = this.csj;
        StringBuilder withCsj = builder.append(csj != null ? csj.toString() : StringDecoder.decode("")).append(StringDecoder.decode(""));
        AdScopeItem ylh = this.ylh;
        StringBuilder withYlh = withCsj.append(ylh != null ? ylh.toString() : StringDecoder.decode("")).append(StringDecoder.decode(""));
        AdScopeItem beizi = this.beizi;
        StringBuilder withBeizi = withYlh.append(beizi != null ? beizi.toString() : StringDecoder.decode("")).append(StringDecoder.decode(""));
        AdScopeItem lingye = this.lingye;
        return withBeizi.append(lingye != null ? lingye.toString() : StringDecoder.decode("")).append('}').toString();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdScopeItem {

        private float b;

        private float a;

        private boolean init;
        private ArrayList<String> adId;

        private String landscapeAdId;
        private float predictCpm;

        public float getA() {
            return this.a;
        }

        public ArrayList<String> getAdId() {
            return this.adId;
        }

        public float getB() {
            return this.b;
        }

        public String getLandscapeAdId() {
            return this.landscapeAdId;
        }

        public float getPredictCpm() {
            return this.predictCpm;
        }

        public boolean isInit() {
            return this.init;
        }

        public void setA(float a) {
            this.a = a;
        }

        public void setAdId(ArrayList<String> adId) {
            this.adId = adId;
        }

        public void setB(float b) {
            this.b = b;
        }

        public void setInit(boolean init) {
            this.init = init;
        }

        public void setLandscapeAdId(String landscapeAdId) {
            this.landscapeAdId = landscapeAdId;
        }

        public void setPredictCpm(float predictCpm) {
            this.predictCpm = predictCpm;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(StringDecoder.decode("")).append(this.adId).append('\'').append(StringDecoder.decode("")).append(this.landscapeAdId).append('\'').append(StringDecoder.decode("")).append(this.init).append(StringDecoder.decode("")).append(this.a).append(StringDecoder.decode("")).append(this.b).append(StringDecoder.decode("")).append(this.predictCpm).append('}').toString();
        }
    }


}
