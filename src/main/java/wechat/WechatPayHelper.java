package wechat;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.BaseActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import events.PayResultEvent;
import org.greenrobot.eventbus.EventBus;
import pay.PayHelper;

/**
 * Pays with WeChat (the WeChat open SDK, with the app id WechatLoginHelper registers). The server's payment data
 * is WeChat's pay request (appid, partnerid, prepayid, package, noncestr, timestamp); WeChat answers through
 * wxapi.WXPayEntryActivity. When WeChat can't be reached the payment ends unpaid at once.
 */
public class WechatPayHelper extends PayHelper {
    private final IWXAPI api;

    public WechatPayHelper(BaseActivity activity) {
        super(activity);
        api = WXAPIFactory.createWXAPI(activity, StringDecryptor.decrypt("HwsIR0JbA0FBUEBaQ0FbBERH"));
    }

    @Override
    public boolean isAvailable() {
        return api.isWXAppInstalled();
    }

    @Override
    public void pay(String data, String signData, String extData) {
        boolean sent = false;
        try {
            JSONObject json = new JSONObject(data);
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = signData;
            req.extData = extData;
            sent = api.sendReq(req);
        } catch (JSONException | RuntimeException e) {
            sent = false;
        }
        if (!sent) {
            EventBus.getDefault().post(new PayResultEvent(1, PayResultEvent.RESULT_FAILURE));
        }
    }
}
