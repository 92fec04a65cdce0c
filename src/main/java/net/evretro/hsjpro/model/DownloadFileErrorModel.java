package net.evretro.hsjpro.model;

public class DownloadFileErrorModel {
    private String srcUrl;
    private String hostResolve;
    private String errorType;
    private String errorMsg;
    private String srcType;



    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getHostResolve() {
        return hostResolve;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setHostResolve(String hostResolve) {
        this.hostResolve = hostResolve;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }
}
