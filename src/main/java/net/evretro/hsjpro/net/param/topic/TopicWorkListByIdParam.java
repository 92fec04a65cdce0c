package net.evretro.hsjpro.net.param.topic;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.TopicWorkListResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class TopicWorkListByIdParam implements IParam {

    public int userId = AppState.loginUser.getId();
    public int cateId;
    public int pageNo;

    public TopicWorkListByIdParam(int cateId, int pageNo) {
        this.cateId = cateId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicWorkListResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 101023;
    }

}
