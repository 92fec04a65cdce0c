/*
 * Describes a paged request for the templates in one category and expects a SelectDraftResult. It
 * does not read AppState, so it carries no user id.
 */
package net.evretro.hsjpro.net.param.template;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.SelectDraftResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

public class GetTemplateListByCateIdParam implements IParam {
    public int showApp = 4;

    public GetTemplateListByCateIdParam(int categoryId, int pageNo) {
        this.categoryId = categoryId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return SelectDraftResult.class;
    }

    public int categoryId;

    public int pageNo;
    /**
     * Fixed at 20 per page, and showApp likewise starts from a fixed value. Both are public, so
     * either can still be reassigned after construction.
     */
    public int pageSize = 20;

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwYKDAAcCQcPXxUKFT8eBBoEFSYKDAAcCQcPAw==");
    }

    @Override
    public int code() {
        return 115002;
    }
}
