/*
 * Describes a request tied to the logged-in user, a caller-given device id string and a numeric
 * token id. It expects ResultBase as its result type.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

public class DeviceDelParam implements IParam {
    public int userId = AppState.loginUser.getId();
    public String deviceId;
    public int tokenId;

    public DeviceDelParam(int id, String deviceId) {
        // The constructor's int argument becomes tokenId, not deviceId. deviceId comes from the
        // separate string argument.
        this.tokenId = id;
        this.deviceId = deviceId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwEOBxVfDBYGNBcZCBMV");
    }

    @Override
    public int code() {
        return 100003;
    }
}
