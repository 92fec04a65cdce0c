package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.LoginUser;

/**
 * Answer of the WeChat sign-in callback. data.code 1: signed in (user); 2: no account bound yet (openid and
 * accessToken for binding one).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WechatLoginResult extends ResultBase {
    private Data data;

    public Data getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        private int code;
        private LoginUser user;
        private String openid;
        private String accessToken;
        private WxUserInfo wxUserInfo;

        public int getCode() {
            return code;
        }

        public LoginUser getUser() {
            return user;
        }

        public String getOpenid() {
            return openid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public WxUserInfo getWxUserInfo() {
            return wxUserInfo;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WxUserInfo {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
