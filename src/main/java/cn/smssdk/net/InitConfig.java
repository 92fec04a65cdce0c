/*
 * Request definition for the initConfig API. It sets path, request type 1, no caching and the init
 * base URL; isEnabled always returns false, and parseResponse returns the map unchanged.
 */
package cn.smssdk.net;

import cn.smssdk.support.SdkConfig;

import java.util.HashMap;

public class InitConfig extends BaseRequest{

    public InitConfig() {
        this.apiPath="initConfig";
        requestType=1;
        cacheable=false;
        baseUrl= SdkConfig.initUrl;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected HashMap<String,Object> parseResponse(String method,String geneApi,HashMap<String,Object> hashMap){

        return hashMap;
    }
}
