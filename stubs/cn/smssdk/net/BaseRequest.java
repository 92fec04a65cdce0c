/*
 * Stand-in for the Mob SMS SDK's request base (cn.smssdk.net.BaseRequest): what a request of the
 * SDK declares (its api path, request type, cache use, base address, whether it is on, how its answer is read). The SDK's
 * own service is not here: the SMS SDK stand-in (cn.smssdk.SMSSDK) goes to the server stand-in.
 */
package cn.smssdk.net;

import java.util.HashMap;

public abstract class BaseRequest {

    protected String apiPath;
    protected int requestType;
    protected boolean cacheable;
    protected String baseUrl;

    public abstract boolean isEnabled();

    protected abstract HashMap<String, Object> parseResponse(String method, String geneApi, HashMap<String, Object> hashMap);
}
