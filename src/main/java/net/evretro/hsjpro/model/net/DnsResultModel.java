package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * DNS 解析对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DnsResultModel {

    //花费的时间
    private long costTime;
    //需要解析的域名
    private String domain;
    //错误信息
    private ArrayList<String> errMsgs;
    //解析的结果
    private ArrayList<String> records;

    public long getCostTime() {
        return costTime;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<String> getErrMsgs() {
        return errMsgs;
    }

    public ArrayList<String> getRecords() {
        return records;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setErrMsgs(ArrayList<String> errMsgs) {
        this.errMsgs = errMsgs;
    }

    public void setRecords(ArrayList<String> records) {
        this.records = records;
    }
}
