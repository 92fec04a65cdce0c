package net.evretro.hsjpro.net.param.topic;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class MyTopicListParam implements IParam {

    public int userId = AppState.loginUser.getId();
    public int targetUserId;
    public int pageNo;
    public int level;
    public int pageSize;

    public MyTopicListParam(int targetId, int pageNo, int level) {
        this.targetUserId = targetId;
        this.pageNo = pageNo;
        this.level = level;
        pageSize = 20;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicBean.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 101012;
    }

}
