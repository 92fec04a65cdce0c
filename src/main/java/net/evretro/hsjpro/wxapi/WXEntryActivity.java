package net.evretro.hsjpro.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenvano.painttools.utils.ToastHelper;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.evretro.hsjpro.model.result.WechatLoginResult;

import device.DeviceHelper;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.wechat.WechatLoginHelper;

import helpers.WechatBuildInfo;

import org.greenrobot.eventbus.EventBus;

import event.WechatBindEvent;
import net.evretro.hsjpro.holder.CountTextHolder;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    public final void loginWithCode(String code) {
        String model = DeviceHelper.getModel();
        String systemVersion = DeviceHelper.getSystemVersion();
        String deviceInfo = model + StringDecoder.decode("") + systemVersion;
        String sign = WechatBuildInfo.provideSign(this);
        WechatLoginHelper loginRequest = new WechatLoginHelper(this);
        loginRequest.requestWechatLogin(code, AppState.loginUser.getId(), AppState.loginUser.getTokeninfo().getToken(), sign, deviceInfo, new WechatLoginHelper.LoginCallback<WechatLoginResult>() {
            @Override
            public void onSuccess(WechatLoginResult result) {

                if (result.getStatus() == 1) {
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);

                    EventBus.getDefault().post(new WechatBindEvent(result.getData().getWxUserInfo().getNickname()));
                } else {
                    ToastHelper.showWithType(StringDecoder.decode("") + result.getMsg(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.showWithType(StringDecoder.decode("") + msg, ToastHelper.ToastType.TOAST_TYPE_ERROR);
                finish();
            }
        });
    }

    public final void setPortraitOrientation() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPortraitOrientation();
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), StringDecoder.decode(""), true);
        wxApi.registerApp(StringDecoder.decode(""));
        try
        {
            boolean isOK = wxApi.handleIntent(getIntent(), this);
            if (!isOK)
                finish();
        } catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
            finish();
            return;
        }
        SendAuth.Resp r = (SendAuth.Resp) resp;
        String code = r.code;

        if (AppState.loginUser.getId() == -1) {
            CountTextHolder event = new CountTextHolder(1, code);
            EventBus.getDefault().post(event);
            finish();
        } else {
            loginWithCode(code);
        }
    }
}
