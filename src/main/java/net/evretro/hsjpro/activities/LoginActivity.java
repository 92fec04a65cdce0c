package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.vondear.rxtools.RxDeviceTool;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.CountTextHolder;
import net.evretro.hsjpro.wechat.WechatLoginHelper;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.ZoneBean;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.WechatLoginResult;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.hsjpro.utils.PolicyDialog;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener, LoginManager.SmsCallback {

    public static String presetPhone = "";
    public static String presetPassword = "";

    private RelativeLayout rootLayout;
    private TopBar topBar;
    private ZoneView zoneView;
    private LinearLayout wechatLoginLayout;
    private AppCompatImageView logoImage;
    private CompatibalTextInputLayut phoneInputLayout;
    private CompatibalTextInputLayut smsCodeInputLayout;
    private TextView resendButton;
    private Button loginButton;
    private TextView feedbackButton;
    private AppCompatImageView showPasswordImage;
    private TextView privacyTextView;
    private TextView noAccountTextView;
    private CheckBox privacyCheckBox;
    private ProgressDialog progressDialog;
    private int intentExtraValue;

    private String openId;
    private String accessToken;
    private String wechatEventCode = "";
    private int loginMode = -1;
    private int loginType = 1;

    WechatLoginHelper wechatLoginApi;

    private EventHandler smsSdkHandler;
    private int countdownSeconds = 60;

    private void showSmsFailure(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String displayMessage = TextUtils.isEmpty(message) ? "" : message;
                ToastHelper.show(getString(R.string.get_sms_fail) + displayMessage, ToastHelper.ToastType.ERROR);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                countdownSeconds = 0;
                countdownRunnable.run();
            }
        });
    }

    private void requestSmsCode() {
        submitLogin("");
    }

    private void onSmsSendSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastHelper.show(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                scheduleCountdown();
            }
        });
    }

    private void submitLogin(String smsCode) {
        String phone = phoneInputLayout.getEditText().getText().toString();
        String nickname = RxDeviceTool.getBuildBrand() + StringDecryptor.decrypt("") + RxDeviceTool.getBuildBrandModel();
        String deviceId = DeviceUtils.getDeviceId(this);
        String code = loginType == 1 ? smsCode : HashUtil.hash(smsCodeInputLayout.getEditText().getText().toString());

        LoginManager.LoginRequest request = new LoginManager.LoginRequest();
        request.type = loginType;
        request.nick = nickname;
        request.phone = phone;
        request.code = code;
        request.device = deviceId;
        request.openId = openId;
        request.accessToken = accessToken;
        request.zoneCode = zoneView.getZoneCode();

        LoginManager.getInstance().login(request, new LoginManager.LoginListener() {
            @Override
            public void onSuccess(LoginResult result) {
                progressDialog.dismiss();
                AppState.wallet = null;
                ToastHelper.show(ResourceUtils.getString(R.string.login_success), ToastHelper.ToastType.SUCCESS);
                AppState.loginUser = result.getUser();
                AppState.loginUser.setStatus(1);
                LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 1);
                if (intentExtraValue != -1) {
                    Intent data = new Intent();
                    data.putExtra(StringDecryptor.decrypt(""), intentExtraValue);
                    LoginActivity.this.setResult(RESULT_OK, data);
                } else {
                    LoginActivity.this.setResult(RESULT_OK);
                }
                LoginActivity.this.finish();
            }

            @Override
            public void onError(String message) {
                AppState.wallet = null;
                progressDialog.dismiss();
                ToastHelper.show(message, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onStart() {
                progressDialog.setMessage(StringDecryptor.decrypt(""));
            }
        });
    }

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                resendButton.setEnabled(true);
                resendButton.setText(getString(R.string.get_sms1));
            } else {
                resendButton.setText(StringDecryptor.decrypt("") + countdownSeconds + StringDecryptor.decrypt(""));
                scheduleCountdown();
            }
        }
    };
    private final Handler countdownHandler = new Handler();

    private void scheduleCountdown() {
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    private void verifySmsAndLogin(String phone, String smsCode) {
        if (smsCode.trim().equals("")) {
            smsCodeInputLayout.setError(getString(R.string.please_input_sms));
            return;
        }
        progressDialog.setMessage(StringDecryptor.decrypt(""));
        submitLogin(smsCode);
        progressDialog.show();
    }

    @Override
    public void onError(String message) {
        showSmsFailure(message);
    }

    @Override
    public void onSuccess() {
        onSmsSendSuccess();
    }

    @Override
    public void onComplete() {
        countdownSeconds = 60;
        resendButton.setEnabled(false);
        scheduleCountdown();
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    private void startWechatLogin() {
        String nickname = RxDeviceTool.getBuildBrand() + StringDecryptor.decrypt("") + RxDeviceTool.getBuildBrandModel();
        String deviceId = DeviceUtils.getDeviceId(this);
        progressDialog.setTitle(StringDecryptor.decrypt(""));
        progressDialog.show();
        wechatLoginApi.requestWechatLogin(wechatEventCode, -1, null, deviceId, nickname, new WechatLoginHelper.LoginCallback<WechatLoginResult>() {
            @Override
            public void onFailure(String errorMessage) {
                ToastHelper.show(TextUtils.isEmpty(errorMessage) ? StringDecryptor.decrypt("") : errorMessage, ToastHelper.ToastType.ERROR);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(WechatLoginResult response) {
                if (response.getData().getCode() == 1) {
                    AppState.loginUser = response.getData().getUser();
                    AppState.loginUser.setStatus(1);
                    LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 1);
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else if (response.getData().getCode() == 2) {
                    openId = response.getData().getOpenid();
                    accessToken = response.getData().getAccessToken();
                } else {
                    ToastHelper.show(StringDecryptor.decrypt("") + response.getMsg(), ToastHelper.ToastType.ERROR);
                }
                progressDialog.dismiss();
            }
        });
    }

    private boolean isPolicyAccepted() {
        if (!privacyCheckBox.isChecked()) {
            ToastHelper.show(getString(R.string.policy_reject_tip), ToastHelper.ToastType.WARNING);
            return false;
        }
        return true;
    }

    /***
     * 切换登录方式 密码或者短信
     */
    private void toggleLoginMode(TextView changeModeButton) {
        String loginText = StringDecryptor.decrypt("");
        if (loginMode == 1) {
            loginText = StringDecryptor.decrypt("");
        }
        loginButton.setText(loginText);
        if (loginType == 1) {
            loginType = 2;
            changeModeButton.setText(getString(R.string.sms_code) + loginText);
            topBar.setTitle(StringDecryptor.decrypt("") + loginText);
            resendButton.setVisibility(View.GONE);
            showPasswordImage.setVisibility(View.VISIBLE);
            showPasswordImage.setSelected(false);
            smsCodeInputLayout.setError("");
            smsCodeInputLayout.setHint(StringDecryptor.decrypt(""));
            smsCodeInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            smsCodeInputLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            loginType = 1;
            changeModeButton.setText(StringDecryptor.decrypt("") + loginText);
            topBar.setTitle(getString(R.string.sms_code) + loginText);
            resendButton.setVisibility(View.VISIBLE);
            showPasswordImage.setVisibility(View.GONE);
            showPasswordImage.setSelected(true);
            smsCodeInputLayout.setText("");
            smsCodeInputLayout.setError("");
            smsCodeInputLayout.setHint(getString(R.string.sms_code));
            smsCodeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
            smsCodeInputLayout.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected void bindListener() {
        zoneView.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        noAccountTextView.setOnClickListener(this);
        TextView changeModeButton = topBar.getTextView_right();

        toggleLoginMode(changeModeButton);
        topBar.setRightTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoginMode(changeModeButton);
            }
        });
        showPasswordImage.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginManager.init();
        smsSdkHandler = LoginManager.createSmsHandler(this);
        wechatLoginApi = new WechatLoginHelper(getApplicationContext());
        if (getIntent() != null) {
            intentExtraValue = getIntent().getIntExtra(StringDecryptor.decrypt(""), -1);
        }
    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        topBar = (TopBar) findViewById(R.id.topBar);
        zoneView = (ZoneView) findViewById(R.id.zone_view);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.wechat_login);
        logoImage = (AppCompatImageView) findViewById(R.id.iv_logo);
        showPasswordImage = (AppCompatImageView) findViewById(R.id.show_psw);
        privacyTextView = (TextView) findViewById(R.id.tv_privacy);
        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        noAccountTextView = (TextView) findViewById(R.id.tv_no_hsj_account);
        phoneInputLayout = (CompatibalTextInputLayut) findViewById(R.id.inputLayout_phone);
        phoneInputLayout.setEms(11);
        phoneInputLayout.setHint(StringDecryptor.decrypt(""));
        phoneInputLayout.setInputType(InputType.TYPE_CLASS_PHONE);
        smsCodeInputLayout = (CompatibalTextInputLayut) findViewById(R.id.inputLayout_yanzhengma);
        smsCodeInputLayout.setEms(4);
        smsCodeInputLayout.setHint(getString(R.string.sms_code));
        smsCodeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        resendButton = (TextView) findViewById(R.id.button_resend);
        loginButton = (Button) findViewById(R.id.button_login);
        feedbackButton = (TextView) findViewById(R.id.button_feedback);
        Drawable loginButtonBackground = ThemeResolver.getButtonBackground(this);
        loginButton.setBackground(loginButtonBackground);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        PolicyDialog policyDialog = new PolicyDialog(this);
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(policyDialog.buildPolicyTip(StringDecryptor.decrypt("")));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                ZoneBean zoneBean = data.getParcelableExtra(ZoneActivity.EXTRA_ZONE);
                if (zoneBean != null) {
                    zoneView.setZone(zoneBean);
                }
            } else if (requestCode == 100) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                phoneInputLayout.getEditText().setText(presetPhone);
                smsCodeInputLayout.getEditText().setText(presetPassword);
                ZoneBean zoneBean = data.getParcelableExtra(StringDecryptor.decrypt(""));
                if (zoneBean != null) {
                    zoneView.setZone(zoneBean);
                }
                requestSmsCode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        switch (v.getId()) {
            case R.id.zone_view:
                Intent zoneIntent = new Intent(this, ZoneActivity.class);
                startActivityForResult(zoneIntent, 0);
                break;
            case R.id.button_resend:
                String resendPhone = phoneInputLayout.getEditText().getText().toString();
                if (!DeviceUtils.isPhoneValid(zoneView.getZoneCode(), resendPhone)) {
                    phoneInputLayout.setError(StringDecryptor.decrypt(""));
                    return;
                }
                phoneInputLayout.setError("");
                LoginManager.loginWithSms(resendPhone, zoneView.getZoneCode(), this, this);
                if (!smsCodeInputLayout.getEditText().hasFocus()) {
                    smsCodeInputLayout.getEditText().requestFocus();
                }
                break;
            case R.id.button_login:
                if (isPolicyAccepted()) {
                    String loginPhone = phoneInputLayout.getEditText().getText().toString();
                    if (!DeviceUtils.isPhoneValid(zoneView.getZoneCode(), loginPhone)) {
                        phoneInputLayout.setError(StringDecryptor.decrypt(""));
                        return;
                    }
                    phoneInputLayout.setError("");
                    String enteredCode = smsCodeInputLayout.getEditText().getText().toString();

                    if (loginType == 1) {
                        verifySmsAndLogin(loginPhone, enteredCode);
                    } else {
                        if (TextUtils.isEmpty(enteredCode)) {
                            smsCodeInputLayout.setError(ResourceUtils.getString(R.string.please_input_password));
                            return;
                        }
                        smsCodeInputLayout.setError("");
                        progressDialog.show();
                        requestSmsCode();
                    }
                }
                break;
            case R.id.button_feedback:
                String appUrl = StringDecryptor.decrypt("");
                Intent appIntent = new Intent(StringDecryptor.decrypt(""), Uri.parse(appUrl));
                PackageManager manager = getPackageManager();
                ResolveInfo resolveInfo = manager.resolveActivity(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    startActivity(appIntent);
                } else {
                    ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                break;
            case R.id.show_psw:
                int cursorPosition = smsCodeInputLayout.getEditText().getSelectionEnd();
                if (smsCodeInputLayout.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    showPasswordImage.setSelected(false);
                    smsCodeInputLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordImage.setSelected(true);
                    smsCodeInputLayout.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                if (smsCodeInputLayout.getEditText().getText() != null) {
                    String currentText = smsCodeInputLayout.getEditText().getText().toString();
                    if (!TextUtils.isEmpty(currentText) && cursorPosition >= 0 && cursorPosition <= currentText.length()) {
                        smsCodeInputLayout.getEditText().setSelection(cursorPosition);
                    }
                }
                break;
            case R.id.wechat_login:
                if (isPolicyAccepted()) {
                    wechatLoginApi.launchWechatAuth();
                }
                break;
            case R.id.tv_no_hsj_account:
                WebViewActivity.startWithOptions(mActivity, StringDecryptor.decrypt(""), AppConfig.fileHost, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        hideSoftInput();
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        SMSSDK.unregisterEventHandler(smsSdkHandler);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(smsSdkHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SMSSDK.unregisterEventHandler(smsSdkHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLogin(CountTextHolder holder) {
        if (holder.count == 1) {
            wechatEventCode = holder.text;
            startWechatLogin();
        }
    }
}
