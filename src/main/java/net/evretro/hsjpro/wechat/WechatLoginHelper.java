/*
 * Runs WeChat sign-in. launchWechatAuth asks the installed WeChat app for authorization through
 * the Open SDK. requestWechatLogin sends a code to the server, and register creates an account
 * from an openId and accessToken. Both server calls are queued asynchronously, always send
 * AppState.keyword as the device ID, and report through a LoginCallback. Only a body with status 1
 * counts as success.
 */
package net.evretro.hsjpro.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.WeChatRegisterResult;
import net.evretro.hsjpro.model.result.WechatLoginResult;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class WechatLoginHelper {

    /**
     * For each request, receives either the parsed result or an error text, never both.
     */
    public interface LoginCallback<T> {
        void onSuccess(T result);
        void onFailure(String error);
    }

    Context context;

    public WechatLoginHelper(Context context) {
        this.context = context;
    }

    /* ================= 请求后台接口 ================= */

    public void requestWechatLogin(
            String code,
            int userId,
            String token,
            String appVer,
            String device,
            LoginCallback<WechatLoginResult> callback
    ) {
        RetrofitClient.getInstance()
                .createApi(LoginApi.class)
                .loginByWechatCallback(code, userId, token, appVer, device, AppState.keyword)
                .enqueue(new Callback<WechatLoginResult>() {

                    @Override
                    public void onResponse(
                            Call<WechatLoginResult> call,
                            Response<WechatLoginResult> response
                    ) {
                        // Retrofit gives a null body for non-2xx HTTP answers, so those fall into
                        // the failure branch with the generic server error text.
                        WechatLoginResult result = response.body();

                        if (result != null && result.getStatus() == 1) {
                            // Only the success path checks for a null callback; both failure paths
                            // call it directly, so callers must pass a non-null callback.
                            if (callback != null)
                                callback.onSuccess(result);
                        } else {
                            // The failure text is login_failed followed either by server_error
                            // when there was no body, or by a fixed decoded string and the
                            // server's msg.
                            String msg = ResourceUtils.getString(R.string.login_failed) +
                                    (result == null
                                            ? ResourceUtils.getString(R.string.server_error)
                                            : (StringDecryptor.decrypt("RA==") + result.getMsg()));
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<WechatLoginResult> call, Throwable t) {
                        // Network or parsing failures pass the exception message, which can be
                        // null.
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    /** Creates an account for a WeChat user with none yet (openId and accessToken from the sign-in answer). */
    public void register(String openId, String accessToken, String appVer, String device,
                         LoginCallback<WeChatRegisterResult> callback) {
        RetrofitClient.getInstance()
                .createApi(LoginApi.class)
                .registerByWechat(openId, accessToken, appVer, device, AppState.keyword)
                .enqueue(new Callback<WeChatRegisterResult>() {
                    @Override
                    public void onResponse(Call<WeChatRegisterResult> call, Response<WeChatRegisterResult> response) {
                        WeChatRegisterResult result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            callback.onSuccess(result);
                        } else {
                            // Unlike the login path, the server msg is passed bare, without the
                            // login_failed prefix.
                            callback.onFailure(result == null ? ResourceUtils.getString(R.string.server_error) : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<WeChatRegisterResult> call, Throwable t) {
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    /* ================= 微信授权 ================= */

    public void launchWechatAuth() {
        // The same decoded app ID is used to create the API and to register it; signature checking
        // is off.
        IWXAPI api = WXAPIFactory.createWXAPI(
                context,
                StringDecryptor.decrypt("HwsIR0JbA0FBUEBaQ0FbBERH"),
                false
        );
        api.registerApp(StringDecryptor.decrypt("HwsIR0JbA0FBUEBaQ0FbBERH"));

        // Without WeChat installed, the method only shows a toast and returns, so callers get no
        // other signal.
        if (!api.isWXAppInstalled()) {
            ToastHelper.show(
                    StringDecryptor.decrypt("jvHCmM33h+zajd3jmNHqhM7ejMzLldzNh/jHj9jF"),
                    ToastHelper.ToastType.ERROR
            );
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = StringDecryptor.decrypt("Gx0ZEQIGPgUDDQEDHhQA");
        req.state = StringDecryptor.decrypt("AAAALwUXPhwfDxoE");
        // sendReq only hands the request to WeChat; the authorization result arrives later through
        // the SDK's response handling, not from this method.
        api.sendReq(req);
    }
}
