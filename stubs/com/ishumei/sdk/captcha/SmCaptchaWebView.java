/*
 * Stand-in for the Shumei captcha SDK's SmCaptchaWebView (com.ishumei.sdk.captcha, not available): a plain WebView that
 * accepts its options and never reports a result by itself (no captcha service is here).
 */
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {

    public static final int SMCAPTCHA_SUCCESS = 0;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        return SMCAPTCHA_SUCCESS;
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String mode;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    public interface ResultListener {
        void onSuccess(CharSequence deviceId, boolean result);

        void onError(int code);

        void onReady();

        void onClose();
    }
}
