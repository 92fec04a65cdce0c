/*
 * Request description for code 106006 whose result type is DrawIdeaResult. The constructor stores
 * the order type, page number and keyword. The user id is taken from AppState.loginUser at
 * construction.
 */
package net.evretro.hsjpro.net.param.idea;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.idea.DrawIdeaResult;
import net.evretro.hsjpro.net.param.IParam;

public class IdeaListParam implements IParam {

    /**
     * Fixed when the object is built, so a later login doesn't change it.
     */
    int userId = AppState.loginUser.getId();
    int orderType;
    int pageNo;
    String keyword;

    public IdeaListParam(int orderType, int pageNo, String keyword) {
        this.orderType = orderType;
        this.pageNo = pageNo;
        this.keyword = keyword;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaResult.class;
    }

    @Override
    public String url() {
        return StringDecryptor.decrypt("CQMDXxsLBBFfDxYePBscFQ==");
    }

    @Override
    public int code() {
        return 106006;

    }

}
