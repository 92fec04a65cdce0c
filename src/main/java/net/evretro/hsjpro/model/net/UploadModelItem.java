package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 上传网络检测信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadModelItem {

    /**
     * DNS 解析请求摘要
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DNSRst{
        private long cost;
        /**
         * 解析得到的地址
         */
        private ArrayList<String> records;
        private String extInfo;

        public long getCost() {
            return cost;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public ArrayList<String> getRecords() {
            return records;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setRecords(ArrayList<String> records) {
            this.records = records;
        }
    }

    /**
     * HTTP 请求摘要信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HttpRst {
        private int count;
        /**
         * 域名解析得到的ip
         */
        private ArrayList<String> resolveIp;

        private String extInfo;

        /**
         * 每次请求总时间
         */
        private ArrayList<Integer> cost;

        private long interval;
        private ArrayList<String> errMsg;

        public ArrayList<Integer> getCost() {
            return cost;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<String> getErrMsg() {
            return errMsg;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public long getInterval() {
            return interval;
        }

        public ArrayList<String> getResolveIp() {
            return resolveIp;
        }

        public void setCost(ArrayList<Integer> cost) {
            this.cost = cost;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setErrMsg(ArrayList<String> errMsg) {
            this.errMsg = errMsg;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setResolveIp(ArrayList<String> resolveIp) {
            this.resolveIp = resolveIp;
        }
    }

    /**
     * Ping 请求摘要
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PingRst {
        private int count;
        /**
         * 丢包率
         */
        private String loss;
        private String extInfo;
        private ArrayList<Integer> cost;

        public ArrayList<Integer> getCost() {
            return cost;
        }

        public int getCount() {
            return count;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getLoss() {
            return loss;
        }

        public void setCost(ArrayList<Integer> cost) {
            this.cost = cost;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setLoss(String loss) {
            this.loss = loss;
        }
    }

    public long getCostTime() {
        return costTime;
    }

    public DNSRst getDnsRst() {
        return dnsRst;
    }

    public String getDomain() {
        return domain;
    }

    public HttpRst getHttpRst() {
        return httpRst;
    }

    public PingRst getPingRst() {
        return pingRst;
    }

    /**
     * 总耗时
     */
    private long costTime;

    /**
     * DNS 检测信息
     */
    private DNSRst dnsRst;

    /**
     * 检测域名
     */
    private String domain;

    /**
     * HTTP 检测摘要信息
     */
    private HttpRst httpRst;

    /**
     * Ping 检测信息
     */
    private PingRst pingRst;

    public int getUserId() {
        return userId;
    }

    // 用户 id
    private int userId;

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setDnsRst(DNSRst dnsRst) {
        this.dnsRst = dnsRst;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHttpRst(HttpRst httpRst) {
        this.httpRst = httpRst;
    }

    public void setPingRst(PingRst pingRst) {
        this.pingRst = pingRst;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
