package net.evretro.hsjpro.net.param.topic;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.TopicTypeListResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class TopicTypeListParam implements IParam {

    public int userId = AppState.loginUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicTypeListResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 101024;
    }

}
