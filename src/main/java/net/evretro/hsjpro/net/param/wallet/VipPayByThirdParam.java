package net.evretro.hsjpro.net.param.wallet;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.BuyVipResultBean;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

/**
 * 第三方支付接口
 */
public class VipPayByThirdParam implements IParam {

    private int buryingPoint = -1;
    private final int userId = AppState.loginUser.getId();
    private final int vipId;
    private final int toUserId;
    private final int payType;
    public final int payChannel;


    public VipPayByThirdParam(int vipId, int toUserId, int payType, int buryingPoint, int payChannel) {
        this.vipId = vipId;
        this.toUserId = toUserId;
        this.payType = payType;
        this.buryingPoint = buryingPoint;
        this.payChannel = payChannel;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return BuyVipResultBean.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("");
    }

    @Override
    public int code() {
        return 102007;
    }

}
