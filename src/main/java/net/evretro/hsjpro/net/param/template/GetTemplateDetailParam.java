/*
 * Describes a request for one template's details on behalf of the logged-in user and expects a
 * TemplateDetailResult.
 */
package net.evretro.hsjpro.net.param.template;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.TemplateDetailResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class GetTemplateDetailParam implements IParam {
    public int userId;
    public int templateId;

    public GetTemplateDetailParam(int id) {
        templateId = id;
        // Read once here from AppState, so the logged-in user must be set first, and a later
        // change of user does not update this object.
        userId = AppState.loginUser.getId();
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TemplateDetailResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwYKDAAcCQcPXxYKFREZBA==");
    }

    @Override
    public int code() {
        return 115004;
    }
}
