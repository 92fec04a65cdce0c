package net.evretro.hsjpro.net.param.wallet;

import net.evretro.hsjpro.utils.HashUtil;

import net.evretro.hsjpro.model.result.GiveGiftResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

/**
 * 赠送礼物
 */
public class GiveGiftParam implements IParam {

    private int userId = AppState.loginUser.getId();
    private int giftId;
    private int targetType;
    private int targetValue;
    private String words;// 赠言
    private String pwd;

    public GiveGiftParam(int giftId, int type, int targetValue, String words, String pwd) {
        this.giftId = giftId;
        targetType = type;
        this.targetValue = targetValue;
        this.words = words;
        this.pwd = HashUtil.hash(pwd);
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return GiveGiftResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 102006;
    }

}
