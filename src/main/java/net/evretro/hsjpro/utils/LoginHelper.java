package net.evretro.hsjpro.utils;

import android.content.Context;

import net.evretro.hsjpro.model.result.LoginResult;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * The SMS code steps of the register, bind-phone and verify screens, and sign-out: LoginManager's SMS sending and
 * logout seen through these screens' listeners, plus checking a typed code with the SMS SDK.
 */
public class LoginHelper {

    public interface SmsListener {
        void onSmsRequesting();

        void onSmsSent();

        void onSmsFailed(String msg);
    }

    public interface SmsCallback {
        void onGetSmsStart();

        void onGetSmsSuccess();

        void onGetSmsFailed(String msg);
    }

    private static volatile LoginHelper sInstance;

    public static LoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (LoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new LoginHelper();
                }
            }
        }
        return sInstance;
    }

    public void logout(Context context, boolean sure) {
        LoginManager.getInstance().confirmLogout(context, sure);
    }

    private static LoginManager.SmsCallback adapt(final SmsListener listener) {
        return new LoginManager.SmsCallback() {
            @Override
            public void onSuccess() {
                listener.onSmsSent();
            }

            @Override
            public void onError(String msg) {
                listener.onSmsFailed(msg);
            }

            @Override
            public void onComplete() {
                listener.onSmsRequesting();
            }
        };
    }

    private static LoginManager.SmsCallback adapt(final SmsCallback callback) {
        return new LoginManager.SmsCallback() {
            @Override
            public void onSuccess() {
                callback.onGetSmsSuccess();
            }

            @Override
            public void onError(String msg) {
                callback.onGetSmsFailed(msg);
            }

            @Override
            public void onComplete() {
                callback.onGetSmsStart();
            }
        };
    }

    public static EventHandler createEventHandler(SmsListener listener) {
        return LoginManager.createSmsHandler(adapt(listener));
    }

    public static EventHandler createSmsEventHandler(SmsCallback callback) {
        return LoginManager.createSmsHandler(adapt(callback));
    }

    public static void requestSmsCode(String phone, String zone, Context context, SmsListener listener) {
        LoginManager.loginWithSms(phone, zone, adapt(listener), context);
    }

    public static void requestSmsCode(String phone, String zone, Context context, SmsCallback callback) {
        sendSmsCode(phone, zone, context, callback);
    }

    public static void sendSmsCode(String phone, String zone, Context context, SmsCallback callback) {
        LoginManager.loginWithSms(phone, zone, adapt(callback), context);
    }

    /**
     * Checks a typed code with the SMS SDK (event 3); the answer goes to this callback only.
     */
    public static void checkSmsCode(String phone, String code, String zone, final SmsCallback callback) {
        callback.onGetSmsStart();
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event != 3) {
                    return;
                }
                SMSSDK.unregisterEventHandler(this);
                if (result == -1) {
                    callback.onGetSmsSuccess();
                } else {
                    callback.onGetSmsFailed(data instanceof Throwable ? ((Throwable) data).getMessage() : null);
                }
            }
        });
        SMSSDK.submitVerificationCode(zone, phone, code);
    }

    public interface LoginCallback {
        void onCancel();

        void onSuccess(LoginResult result);

        void onFailure(String msg);
    }

    /**
     * Signs the user in again (refreshes the session with the server) and reports how it went, as the member purchase
     * does when the wallet finds no signed-in user (GiveGiftView).
     */
    public void login(final LoginCallback callback) {
        LoginManager.getInstance().refreshUser(new LoginManager.LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String msg) {
                callback.onFailure(msg);
            }
        });
    }
}
