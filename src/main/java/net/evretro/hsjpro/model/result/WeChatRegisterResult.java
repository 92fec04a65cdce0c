package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.LoginUser;

/** Answer of the WeChat register call (PreLoginActivity.doWechatRegister): the new account's user. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeChatRegisterResult extends ResultBase {
    private LoginUser user;

    public LoginUser getUser() {
        return user;
    }
}
