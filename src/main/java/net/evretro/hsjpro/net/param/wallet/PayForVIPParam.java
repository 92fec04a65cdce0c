package net.evretro.hsjpro.net.param.wallet;

import net.evretro.hsjpro.utils.HashUtil;

import net.evretro.hsjpro.model.result.MemberPayResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

/**
 * 会员购买接口
 */
public class PayForVIPParam implements IParam {

    private int userId = AppState.loginUser.getId();
    private int vipId;
    private int toUserId;
    private String pwd;

    private int buryingPoint;

    public PayForVIPParam(int vipId, int toUserId, String pwd, int buryingPoint) {
        this.vipId = vipId;
        this.toUserId = toUserId;
        this.pwd = HashUtil.hash(pwd);
        this.buryingPoint = buryingPoint;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return MemberPayResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 102005;
    }

}
