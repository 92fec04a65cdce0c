package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import codec.StringDecoder;

import androidx.annotation.Keep;

/**
 * Http 请求实体类对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResultModel {

    /**
     * 每次请求时间数组
     */
    private ArrayList<Integer> cost;

    /**
     * 请求到的 host IP
     */
    private String host;
    private long costTime;

    /**
     * 请求次数
     */
    private int count;

    /**
     * 请求域名
     */
    @Keep
    private String domain;

    /**
     * 请求报错信息
     */
    private ArrayList<String> errMsg;

    /**
     * 域名解析到的所有 IP
     */
    private ArrayList<String> resolveIp;


    /**
     * 请求间隔
     */
    private int interval;

    public ArrayList<Integer> getCost() {
        return cost;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getCount() {
        return count;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<String> getErrMsg() {
        return errMsg;
    }

    public String getHost() {
        return host;
    }

    public int getInterval() {
        return interval;
    }

    public ArrayList<String> getResolveIp() {
        return resolveIp;
    }


    public void setCost(ArrayList<Integer> cost) {
        this.cost = cost;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setErrMsg(ArrayList<String> errMsg) {
        this.errMsg = errMsg;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setResolveIp(ArrayList<String> resolveIp) {
        this.resolveIp = resolveIp;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + domain + '\'' +
                StringDecoder.decode("") + host + '\'' +
                StringDecoder.decode("") + cost.toString() +
                StringDecoder.decode("") + count +
                StringDecoder.decode("") + errMsg.toString() +
                StringDecoder.decode("") + interval +
                '}';
    }
}
