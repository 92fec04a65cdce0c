/*
 * Carries only the logged-in user's id, captured at creation, and expects a SecurityBean result.
 * It shares that result type with SecurityInfoParam but has its own endpoint and code.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.SecurityBean;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

public class UnbindThirdParam implements IParam{
    public int userId = AppState.loginUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return SecurityBean.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwEOBxVfHR0IGRwLNRgZGhc=");
    }

    @Override
    public int code() {
        return 100006;
    }
}
