/*
 * Describes a request that names one product on behalf of the logged-in user. It expects
 * ResultBase as its result type and returns a decoded endpoint string and a fixed code.
 */
package net.evretro.hsjpro.net.param.product;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class DelProductParam implements IParam {
    public int productId;
    public int userId;

    public DelProductParam(int id) {
        this.productId = id;
        // The user id is read from AppState only once, here, so the logged-in user must be set
        // before construction, and a later change of user does not reach this object.
        userId = AppState.loginUser.getId();
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwIdDhQFCwdFFBcD");
    }

    @Override
    public int code() {
        return 110002;
    }
}
