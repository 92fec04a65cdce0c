/*
 * Carries only the logged-in user's id, read from AppState at creation, and expects a SecurityBean
 * result.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.SecurityBean;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

public class SecurityInfoParam implements IParam {
    public int userId = AppState.loginUser.getId();
    @Override
    public Class<? extends ResultBase> clazz() {
        return SecurityBean.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwEOBxVfAR0MHw==");
    }

    @Override
    public int code() {
        return 100005;
    }
}
