/*
 * Describes a paged message request for the logged-in user. Callers choose both the page index and
 * the page size, unlike the product and template list requests here, which fix the size at 20.
 */
package net.evretro.hsjpro.net.param.system;

import net.evretro.hsjpro.model.result.SystemMessageListResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class GetSystemMessageParam implements IParam {
    /**
     * Private, unlike the other fields. It is set by its initializer before the constructor body
     * runs.
     */
    private int userId = AppState.loginUser.getId();
    public int pageIndex;
    public int pageSize;

    public GetSystemMessageParam(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public Class<? extends SystemMessageListResult> clazz() {
        return SystemMessageListResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXx8KEgMRDxZFFxcbMgkDHBYHPRccEhEXDTUFAiIdDg==");
    }

    @Override
    public int code() {
        return 116001;
    }
}
