package net.evretro.hsjpro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenvano.painttools.utils.ToastHelper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.evretro.hsjpro.activities.MemberPayActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import logging.LogUtils;

import codec.StringDecoder;

import helpers.WechatBuildInfo;

import org.greenrobot.eventbus.EventBus;

import events.PayResultEvent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public IWXAPI api;
	public static final String PAY_RESULT_KEY = StringDecoder.decode("");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, StringDecoder.decode(""));
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_INFO);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 5)
        {
            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_INFO);
                    break;
                default:
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_INFO);
            }

            Intent intent = null;

            PayResp payResp = (PayResp) resp;
            LogUtils.d(StringDecoder.decode(""),
                    StringDecoder.decode("") +
                            payResp.getType() +
                            StringDecoder.decode("") +
                            payResp.errCode +
                            StringDecoder.decode("") +
                            payResp.errStr +
                            StringDecoder.decode("") +
                            payResp.extData +
                            StringDecoder.decode("") +
                            payResp.prepayId);


            if (WechatBuildInfo.isTestMode()){
                if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                    EventBus.getDefault().post(new PayResultEvent(1, PayResultEvent.RESULT_SUCCESS));
                }else {
                    EventBus.getDefault().post(new PayResultEvent(1, PayResultEvent.RESULT_FAILURE));
                }

            }else {
                if (StringDecoder.decode("").equals(payResp.extData)) {
                    // no activity is opened for this source
                } else if (StringDecoder.decode("").equals(payResp.extData)){
                    intent = new Intent(this, MemberPayActivity.class);
                    intent.putExtra(StringDecoder.decode(""), resp.errCode);
                }else {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra(StringDecoder.decode(""), resp.errCode);
                }

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        }

		finish();
	}
}
