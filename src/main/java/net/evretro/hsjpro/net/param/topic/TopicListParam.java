/*
 * Request description for code 101011 with TopicBean as its result type. It holds the logged-in
 * user's id, a page number, a keyword and a separate string page index, all set at construction.
 */
package net.evretro.hsjpro.net.param.topic;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.param.IParam;

public class TopicListParam implements IParam {

    /**
     * Read from AppState.loginUser at construction, so a user must already be logged in.
     */
    int userId = AppState.loginUser.getId();
    int pageNo;
    String keyword;
    String pageIndex;

    public TopicListParam(int pageNo, String keyword, String pageIndex) {
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicBean.class;
    }

    @Override
    public String url() {
        return StringDecryptor.decrypt("CQMDXxQOAgQZBx1FAxcOExMY");
    }

    @Override
    public int code() {
        return 101011;

    }

}
