package net.evretro.hsjpro.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 检测网络实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckNetModel {

    /**
     * @param title      标题
     * @param domainList 域名列表
     * @param checkCount 检测次数
     */
    public CheckNetModel(String title, ArrayList<String> domainList, int checkCount) {
        this.title = title;
        this.domainList = domainList;
        this.checkCount = checkCount;
    }

    public CheckNetModel() {

    }

    /**
     * 标题
     */
    private String title;

    private ArrayList<String> domainList;

    /**
     * 检测次数
     */
    private int checkCount;
    /**
     * 检测间隔
     */
    private int interval;

    public int getCheckCount() {
        return checkCount;
    }

    public ArrayList<String> getDomainList() {
        return domainList;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * 检测状态码
     */
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * 检测出错信息
     */
    private String errMsg;

    public String getTitle() {
        return title;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public void setDomainList(ArrayList<String> domainList) {
        this.domainList = domainList;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public CheckNetModel setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
