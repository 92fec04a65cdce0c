/*
 * Carries only the logged-in user's id, captured when the object is created, and expects a
 * DevicesBean result from its decoded endpoint.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.DevicesBean;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

public class DeviceListParam implements IParam {
    public int userId = AppState.loginUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return DevicesBean.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwEOBxVfDBYcGREKLRkDHA==");
    }

    @Override
    public int code() {
        return 100002;
    }
}
