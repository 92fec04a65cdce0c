/*
 * Describes a request for one template's URL result, TemplateUrlResult. The user id is passed in
 * by the caller rather than read from AppState, so it can name any user and does not depend on who
 * is logged in.
 */
package net.evretro.hsjpro.net.param.template;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.TemplateUrlResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

public class GetTemplateUrlParam implements IParam {

    public GetTemplateUrlParam(int templateId, int userId) {
        this.templateId = templateId;
        this.userId = userId;
    }

    public int templateId;
    public int userId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return TemplateUrlResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwYKDAAcCQcPXxUKFTYZBBYZMgs7BB0ABBIeFTsL");
    }

    @Override
    public int code() {
        return 115003;
    }
}
