// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.domain;

/** An ad slot as the ad server describes it: ids and the tracking addresses. */
public class SdkAdInfo {
    private String pid;
    private String app_id;
    private String req;
    private String clk;

    public String getPid() {
        return pid;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getReq() {
        return req;
    }

    public String getClk() {
        return clk;
    }
}
