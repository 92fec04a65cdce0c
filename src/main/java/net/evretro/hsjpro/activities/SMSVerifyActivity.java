package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.views.TopBar;

import logging.LogUtils;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;

import service.FoundService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class
SMSVerifyActivity extends BaseActivity {

    public TopBar topBar;
    public RelativeLayout bgView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SMSVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_smsverify);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        int width = Math.min(DensityUtil.dp(360), UserSession.screenHeight *2/3);
        SmCaptchaWebView smCaptchaWebView = new SmCaptchaWebView(this);
        float height = (float) width * 2 / 3;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, (int) height);
        rl.addRule(RelativeLayout.BELOW, R.id.topBar);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.topMargin = DensityUtil.dp(60);
        bgView.addView(smCaptchaWebView, rl);

        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        String org = StringDecoder.decode("");
        smOption.setOrganization(org);
        smOption.setAppId(StringDecoder.decode(""));
        if (TextUtils.isEmpty(UserSession.captchaMode)) {
            smOption.setMode(StringDecoder.decode(""));
        } else {
            smOption.setMode(UserSession.captchaMode);
        }
        int ret = smCaptchaWebView.initWithOption(smOption, captchaListener);
        if(SmCaptchaWebView.SMCAPTCHA_SUCCESS!= ret){
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("")+ret);
        }
    }

    @Override
    public void initView() {
        bgView = findViewById(R.id.bg_view);
        topBar = findViewById(R.id.topBar);
    }

    public SmCaptchaWebView.ResultListener captchaListener = new SmCaptchaWebView.ResultListener() {
        /**
         * 验证完成回调，成功或失败
         */
        @Override
        public void onSuccess(CharSequence deviceId, boolean result) {
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + deviceId + StringDecoder.decode("") + (result ? StringDecoder.decode("") : StringDecoder.decode("")));
            if (result) {
                submitVerify(deviceId + "");
            } else {
                ToastHelper.showNormal(ResourceStrings.getString(R.string.verify_not_pass));
            }
        }

        /**
         * 验证出错回调
         * @param i 出错信息
         */
        @Override // 发生错误时回调
        public void onError(int i) {
            // 返回的i即为错误码

            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + i);
        }

        @Override
        public void onReady() {
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public void onClose() {
        }
    };

    public final void submitVerify(String deviceId) {
        int uid = 0;
        if (AppState.loginUser.hasLogin()) {
            uid = AppState.loginUser.getId();
        }
        RetrofitClient.getInstance().createApi(FoundService.class)
                .verifyCode(uid, deviceId)
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase body = response.body();
                        if (body != null) {
                            if (body.getStatus() == 1) {
                                ToastHelper.showNormalResource(R.string.verify_success);

                            } else {
                                if (TextUtils.isEmpty(body.getMsg())) {
                                    ToastHelper.showNormalResource(R.string.verify_fail);
                                } else {
                                    ToastHelper.showNormal(body.getMsg());
                                }
                            }
                        } else {
                            ToastHelper.showNormal(ResourceStrings.getString(R.string.load_fail));
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {

                        ToastHelper.showNormal(String.format(ResourceStrings.getString(R.string.load_fail_with_reason), TextUtils.isEmpty(t.getMessage()) ? "" : StringDecoder.decode("") + t.getMessage()));
                        finish();
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
