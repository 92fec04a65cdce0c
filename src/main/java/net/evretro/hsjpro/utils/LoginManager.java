/*
 * Handles phone sign-in: sending SMS verification codes, logging in, logging out and refreshing
 * the signed-in user. Codes go through SMSSDK while a static send counter stays under a limit that
 * init reads from settings, and through the server's LoginApi once sending is blocked or for pro
 * users; the handler from createSmsHandler lowers the counter when the SDK reports event 2
 * succeeded. login and refreshUser enqueue Retrofit calls guarded by instance flags and report
 * through LoginListener. Logout and refresh both work on the shared AppState.loginUser, saving it
 * through LocalDatabaseManager and posting events on EventBus.
 */
package net.evretro.hsjpro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.vondear.rxtools.RxNetTool;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.holder.IndexHolder;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.ResultBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录管理器
 */
public class LoginManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LoginManager sInstance;
    /**
     * Set by login and cleared in both Retrofit callbacks, so a second login while one is in
     * flight is dropped.
     */
    private boolean mLoggingIn = false;
    /**
     * Same guard as mLoggingIn, but for refreshUser.
     */
    private boolean mRefreshing = false;

    // 短信验证码发送次数限制
    private static boolean sSmsInitialized = false;
    /**
     * While true, loginWithSms sends through the server API instead of SMSSDK; it is cleared by
     * init's first run or by a successful event 2 once the count falls below the limit.
     */
    private static boolean sSmsBlocked = false;
    /**
     * Raised on each SDK send in loginWithSms and lowered on each successful event 2 in the SMS
     * handler.
     */
    private static int sSmsCount = 0;
    // 短信发送次数上限，默认2次
    private static int sLimit = 2;

    /**
     * onStart runs before the request is enqueued; refreshUser passes null to both onSuccess and
     * onError.
     */
    public interface LoginListener {
        void onStart();
        void onSuccess(LoginResult result);
        void onError(String msg);
    }

    /**
     * onComplete fires before the code is sent, not after the outcome is known.
     */
    public interface SmsCallback {
        void onSuccess();
        void onError(String msg);
        void onComplete();
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists yet.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送短信验证码
     */
    public static void loginWithSms(String phoneNumber, String country,
                                    @NonNull SmsCallback callback, Context context) {
        // An empty number only shows a toast and returns, so the callback gets no call at all.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastHelper.show(StringDecryptor.decrypt("jvrhlu7VhP/HjMvnmPHShcjKj9rQ"), ToastHelper.ToastType.ERROR);
            return;
        }
        // Without a network the callback gets onError and onComplete is never called.
        if (!RxNetTool.isNetworkAvailable(context)) {
            callback.onError(StringDecryptor.decrypt("jc75lfvihs3hj8j2mM3xh/7VjMvnlf3AhuTYh8/mmN3Yhtj9jePkmfXiid/lh8/r"));
            return;
        }
        callback.onComplete();

        // Pro users, and everyone once blocked, go through the server; others use the SDK.
        if (!sSmsBlocked && !AppState.isPro) {
            int limit = sLimit;
            // With the default limit 2 and count 0, the first send makes the count 1 and stays
            // open, the second makes it 2 and blocks, so the third goes through the server; a
            // limit of 0 or less skips the increment and never blocks.
            if (limit > 0 && ++sSmsCount >= limit) {
                sSmsBlocked = true;
            }
            // The SDK gets the country with a decrypted prefix in front of it.
            SMSSDK.getVerificationCode(StringDecryptor.decrypt("Qw==") + country, phoneNumber);
        } else {
            RetrofitClient.getInstance().createApi(LoginApi.class)
                    .sendSmsCode(phoneNumber, country)
                    .enqueue(new Callback<ResultBase>() {
                        @Override
                        public void onFailure(Call<ResultBase> call, Throwable t) {
                            callback.onError(StringDecryptor.decrypt("h8/mmN3Yh9PwjuzPl8/+hsvsh8/r"));
                        }

                        @Override
                        public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                            if (response.body() != null) {
                                ResultBase base = response.body();
                                // Only status 1 counts as sent; any other status becomes an error.
                                if (base.getStatus() == 1) {
                                    callback.onSuccess();
                                } else {
                                    // The message is the numeric status, a decrypted separator,
                                    // then the server message.
                                    callback.onError(base.getStatus() + StringDecryptor.decrypt("Ug==") + base.getMsg());
                                }
                            } else {
                                // A missing response body reports onError with a null message.
                                callback.onError(null);
                            }
                        }
                    });
        }
    }

    /**
     * 创建 SMS 事件处理器
     */
    public static EventHandler createSmsHandler(SmsCallback callback) {
        // Reports through the callback only: event 2 successes and every non-success result; a
        // null callback is skipped.
        return new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only result -1 is handled as success; any other result is treated as a failure
                // carrying a Throwable in data.
                if (result == -1) {
                    // A successful event 3, and any event other than 2 or 3, does nothing.
                    if (event == 3) {
                        // 此处不处理事件 3
                    } else if (event == 2) {
                        // Frees one send slot; with limit 2 and count 2 the count drops to 1,
                        // which is under the limit, so sending is unblocked again.
                        sSmsCount--;
                        if (sSmsCount < sLimit) {
                            sSmsBlocked = false;
                        }
                        if (callback != null) callback.onSuccess();
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // Default message kept if the error message cannot be read as JSON.
                    String msg = StringDecryptor.decrypt("h8/mmN3Yh9PwjuzPl8/+hsvsh8/r");
                    try {
                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();
                        String str = throwable.getMessage();
                        JSONObject object = new JSONObject(str);
                        // Replaced by whatever optString returns, which is an empty string when
                        // the key is absent.
                        msg = object.optString(StringDecryptor.decrypt("DBYeERsD"));
                        int status = object.optInt(StringDecryptor.decrypt("GwcLBAcc"));
                        // Statuses 458 and 300458 swap in a fixed message.
                        if (status == 458 || status == 300458) {
                            msg = StringDecryptor.decrypt("gNzdlsPthNTBgMfPn87jid/Hj9vnleLhiPf9gNz/n87u");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) callback.onError(msg);
                }
            }
        };
    }

    /**
     * 清除登录状态
     */
    private void clearLoginState() {
        // Saves the current user with flag 0 before loginOut changes the same object.
        LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 0);
        AppState.wallet = null;
        AppState.loginUser.loginOut();
        // Posts an IndexHolder with -1 so EventBus subscribers can react to the logout.
        EventBus.getDefault().post(new IndexHolder(-1));
    }

    /**
     * 初始化 SMS 配置
     */
    public static void init() {
        // Only the first call has any effect; later calls neither reset the counter nor reread the
        // limit.
        if (!sSmsInitialized) {
            sSmsInitialized = true;
            sSmsBlocked = false;
            sSmsCount = 0;
            // The limit comes from settings, defaulting to 2 when unset.
            sLimit = SettingsPrefs.getInt(
                    StringDecryptor.decrypt("Gx4ZLwYdGC8TBwYEBA=="), 2);
        }
    }

    /**
     * 执行登录
     */
    public void login(LoginRequest request, LoginListener listener) {
        // A call dropped here never reaches the listener, not even onStart.
        if (mLoggingIn) return;
        mLoggingIn = true;

        if (listener != null) listener.onStart();

        Call<LoginResult> call;
        // Type 1 calls checkCodeAndLogin and every other type calls phoneLogin, both with the same
        // arguments plus AppState.keyword.
        if (request.type == 1) {
            call = RetrofitClient.getInstance().createApi(LoginApi.class)
                    .checkCodeAndLogin(request.phone, request.code, request.nick,
                            request.device, request.openId, request.accessToken,
                            AppState.keyword, request.zoneCode);
        } else {
            call = RetrofitClient.getInstance().createApi(LoginApi.class)
                    .phoneLogin(request.phone, request.code, request.nick,
                            request.device, request.openId, request.accessToken,
                            AppState.keyword, request.zoneCode);
        }

        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // The flag is cleared before the listener runs, so a retry started from onError is
                // not dropped.
                mLoggingIn = false;
                // Network failure both toasts and passes the same message to the listener.
                String msg = ResourceUtils.getString(R.string.login_failed_check_net);
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
                if (listener != null) listener.onError(msg);
            }

            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                mLoggingIn = false;
                LoginResult loginResult = response.body();
                // A null body or any status other than 1 fails without a toast, unlike onFailure.
                if (loginResult == null || loginResult.getStatus() != 1) {
                    // The suffix is a decrypted prefix plus the server message, or the
                    // server_error string when there was no body.
                    String err = loginResult != null
                            ? StringDecryptor.decrypt("RA==") + loginResult.getMsg()
                            : ResourceUtils.getString(R.string.server_error);
                    String msg = ResourceUtils.getString(R.string.login_failed) + err;
                    if (listener != null) listener.onError(msg);
                    return;
                }
                // The result is only handed to the listener; nothing is saved here.
                if (listener != null) listener.onSuccess(loginResult);
            }
        });
    }

    /**
     * 退出登录
     */
    public void confirmLogout(Context context, boolean sure) {
        // With sure set, logout waits for the dialog's logout button and cancel does nothing;
        // otherwise the state is cleared at once.
        if (sure) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setMessage(R.string.logout_hint);
            builder.setCancelButton(R.string.cancel, null);
            builder.setSureButton(R.string.logout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearLoginState();
                }
            });
            builder.create().show();
        } else {
            clearLoginState();
        }
    }

    /**
     * 重新拉取并刷新用户信息
     */
    public void refreshUser(LoginListener listener) {
        if (mRefreshing) return;
        mRefreshing = true;
        if (listener != null) listener.onStart();
        // Status is 0 while refreshing, then 1 on success or -1 on any failure.
        AppState.loginUser.setStatus(0);
        int oldLoginType = -1;
        if (AppState.loginUser.getTokeninfo() != null) {
            oldLoginType = AppState.loginUser.getTokeninfo().getLoginType();
        }
        // Asks for the login type (1) when there is no token info or its type is -1, otherwise
        // sends 0; for example a stored type of 2 sends 0.
        int loginType = oldLoginType == -1 ? 1 : 0;
        // Final copy so the anonymous callback can read it.
        final int loginType_final = loginType;
        RetrofitClient.getInstance().createApi(LoginApi.class)
                .getPerson(AppState.loginUser.getId(), AppState.loginUser.getId(), loginType)
                .enqueue(new Callback<LoginUser>() {
                    @Override
                    public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                        mRefreshing = false;
                        LoginUser result = response.body();
                        // A null body is handled like a network failure: status -1, the user is
                        // posted, and onError gets null.
                        if (result == null) {
                            AppState.loginUser.setStatus(-1);
                            EventBus.getDefault().post(AppState.loginUser);
                            if (listener != null) listener.onError(null);
                            return;
                        }
                        // Copies the server's profile fields onto the shared user object in place,
                        // so existing references to it see the new values.
                        AppState.loginUser.setNick(result.getNick());
                        AppState.loginUser.setRealName(result.getRealName());
                        AppState.loginUser.setAvatar(result.getAvatar());
                        AppState.loginUser.setSex(result.getSex());
                        AppState.loginUser.setCreateTime(result.getCreateTime());
                        AppState.loginUser.setAddr(result.getAddr());
                        AppState.loginUser.setInstruction(result.getInstruction());
                        AppState.loginUser.setAttentionCount(result.getAttentionCount());
                        AppState.loginUser.setFansCount(result.getFansCount());
                        AppState.loginUser.setWorksCount(result.getWorksCount());
                        AppState.loginUser.setPaintAlbumCount(result.getPaintAlbumCount());
                        AppState.loginUser.setFactionCount(result.getFactionCount());
                        AppState.loginUser.setGiftCount(result.getGiftCount());
                        AppState.loginUser.setLevel(result.getLevel());
                        AppState.loginUser.setCertificationSig(result.getCertificationSig());
                        AppState.loginUser.setCertificationDes(result.getCertificationDes());
                        AppState.loginUser.setStatus(1);
                        AppState.loginUser.setVipId(result.getVipId());
                        AppState.loginUser.setVipLevel(result.getVipLevel());
                        AppState.loginUser.setVipStartTime(result.getVipStartTime());
                        AppState.loginUser.setVipExpireTime(result.getVipExpireTime());
                        AppState.loginUser.setVipPackage(result.getVipPackage());
                        AppState.loginUser.combineProfile(result.getProfile());
                        // An empty zone from the server keeps the current one.
                        if (!TextUtils.isEmpty(result.getZone())) {
                            AppState.loginUser.setZone(result.getZone());
                        }
                        // The login type is copied only when it was asked for, and only when the
                        // current user has token info to hold it.
                        if (loginType_final == 1) {
                            if (result.getTokeninfo() != null && AppState.loginUser.getTokeninfo() != null) {
                                AppState.loginUser.getTokeninfo().setLoginType(result.getTokeninfo().getLoginType());
                            }
                        }
                        // Subscribers are notified, then the user is saved with flag 1, then the
                        // listener runs.
                        EventBus.getDefault().post(AppState.loginUser);
                        LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 1);
                        if (listener != null) listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Call<LoginUser> call, Throwable t) {
                        // Clears the guard first, then marks the user failed and posts it, as for
                        // a null body.
                        mRefreshing = false;
                        AppState.loginUser.setStatus(-1);
                        EventBus.getDefault().post(AppState.loginUser);
                        if (listener != null) listener.onError(null);
                    }
                });
    }

    /**
     * 登录请求参数
     */
    public static class LoginRequest {
        public int type; // 为 1 时调用 checkCodeAndLogin，否则调用 phoneLogin
        /**
         * login passes these fields, unchanged, to whichever LoginApi method the type selects.
         */
        public String phone;
        public String code;
        public String nick;
        public String device;
        public String openId;
        public String accessToken;
        public String zoneCode;
    }
}
