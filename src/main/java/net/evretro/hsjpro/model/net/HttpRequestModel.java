package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * HTTP 请求对象
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpRequestModel {
    private String domain;
    private int hasRequestCount;
    private int interval;
    private int totalCount;
    private HttpResultModel httpResultModel;
    private long starTime;

    public String getDomain() {
        return domain;
    }

    public int getHasRequestCount() {
        return hasRequestCount;
    }

    public HttpResultModel getHttpResultModel() {
        return httpResultModel;
    }

    public int getInterval() {
        return interval;
    }

    public long getStarTime() {
        return starTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHasRequestCount(int hasRequestCount) {
        this.hasRequestCount = hasRequestCount;
    }

    public void setHttpResultModel(HttpResultModel httpResultModel) {
        this.httpResultModel = httpResultModel;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
