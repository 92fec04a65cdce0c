package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import codec.StringDecoder;

/**
 * Ping 请求结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PingResultModel {
    /**
     * 每次请求花费的时间
     */
    private ArrayList<Integer> cost;

    /**
     * 丢包率
     */
    private String loss;

    /**
     * 总花费时间
     */
    private long costTime;

    /**
     * ping 的次数
     */
    private int count;

    /**
     * 请求域名
     */
    private String domain;

    /**
     * 错误信息
     */
    private String errorMsg;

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

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLoss() {
        return loss;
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

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + cost.toString() +
                StringDecoder.decode("") + loss + '\'' +
                StringDecoder.decode("") + count +
                StringDecoder.decode("") + domain +
                StringDecoder.decode("") + errorMsg +
                '}';
    }
}
