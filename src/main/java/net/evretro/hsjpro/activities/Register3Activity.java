package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;

import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DeviceUtils;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.RegisterResult;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;

import device.DeviceHelper;

import codec.StringDecoder;

import common.ScreenMetrics;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.HashUtil;

import helpers.ScreenModeHelper;
import device.OrientationChecker;

import theme.ThemeAttrResolver;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 第三步，输入密码进行注册或重置密码
 */
public class Register3Activity extends BaseActivity implements View.OnClickListener {
    public CompatibalTextInputLayut nickInput;
    public CompatibalTextInputLayut passwordInput;
    public CompatibalTextInputLayut confirmInput;
    public AppCompatImageView showPswButton1;
    public AppCompatImageView showPswButton2;
    public Button registerButton;
    public ProgressDialog progressDialog;
    public String zoneCode;
    public String phone;
    public String verifyToken;

    public TopBar topBar;

    public View contentView;

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_register3);
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.contentView);

        topBar = findViewById(R.id.rl_top_content);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        nickInput = (CompatibalTextInputLayut) findViewById(R.id.editText_nick);
        nickInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nickInput.setEms(11);
        nickInput.setHint(ResourceStrings.getString(R.string.nick));
        passwordInput = findViewById(R.id.editText_pwd);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(StringDecoder.decode(""));
        confirmInput = findViewById(R.id.editText_pwd_confirm);
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput.setHint(StringDecoder.decode(""));
        showPswButton1 = (AppCompatImageView) findViewById(R.id.show_psw1);
        showPswButton2 = (AppCompatImageView) findViewById(R.id.show_psw2);
        registerButton = (Button) findViewById(R.id.button_register);
        Drawable drawable = ThemeAttrResolver.getDrawable(Register3Activity.this);
        registerButton.setBackground(drawable);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        int margin = DensityUtil.dp(20.0F);
        if (OrientationChecker.isLandscape())
            margin = DensityUtil.dp(30.0F);
        contentView.setPadding(margin, 0, margin, 0);
        setViewSize();
    }

    public static ProgressDialog getProgressDialog(Register3Activity self) {
        return self.progressDialog;
    }

    @Override
    public void bindListener() {
        topBar.setNavigationClickListener(null);
        registerButton.setOnClickListener(this);
        showPswButton1.setOnClickListener(this);
        showPswButton2.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            verifyToken = intent.getStringExtra(StringDecoder.decode(""));
            zoneCode = intent.getStringExtra(StringDecoder.decode(""));
            phone = intent.getStringExtra(StringDecoder.decode(""));
        }
        if (RegisterActivity.registerType == 1) {
            topBar.setTitle(StringDecoder.decode(""));
            registerButton.setText(StringDecoder.decode(""));
            nickInput.setVisibility(View.GONE);
        } else if (RegisterActivity.registerType == 2) {
            nickInput.setVisibility(View.GONE);
            topBar.setTitle(ResourceStrings.getString(R.string.Resetting_passwords));
            registerButton.setText(ResourceStrings.getString(R.string.Resetting_passwords));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_psw1:
            case R.id.show_psw2:
                if (passwordInput.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    showPswButton1.setSelected(false);
                    showPswButton2.setSelected(false);
                    passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPswButton1.setSelected(true);
                    showPswButton2.setSelected(true);
                    passwordInput.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmInput.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.button_register:
                hideSoftInput();
                nickInput.getEditText().getText().toString().trim();
                String pwd = passwordInput.getEditText().getText().toString().trim();
                String pwdConfrim = confirmInput.getEditText().getText().toString().trim();
                passwordInput.setError("");
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd.trim())) {
                    passwordInput.setError(ResourceStrings.getString(R.string.please_input_password));
                    break;
                }
                if (pwd.trim().length() < 6) {
                    passwordInput.setError(StringDecoder.decode(""));
                    break;
                }
                if (pwd.trim().equals(pwdConfrim)) {
                    if (RegisterActivity.registerType == 1) {
                        // 注册时昵称传空字符串
                        register("", phone, pwd.trim());
                    } else if (RegisterActivity.registerType == 2) {
                        resetPassword(phone, pwd.trim());
                    }
                } else {
                    ToastHelper.showWithType(StringDecoder.decode(""),
                            ToastHelper.ToastType.ERROR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 密码重置方法
     */
    public final void resetPassword(final String phone, final String pwd) {
        progressDialog.setMessage(StringDecoder.decode(""));
        progressDialog.show();
        String encodePwd = HashUtil.hash(pwd);
        RetrofitClient.getInstance().createApi(LoginApi.class)
                .resetPassword(AppState.loginUser.getId(), phone, verifyToken, encodePwd, zoneCode)
                .enqueue(new Callback<RegisterResult>() {
                    @Override
                    public void onResponse(Call<RegisterResult> call, retrofit2.Response<RegisterResult> response) {
                        RegisterResult result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            LoginActivity.presetPhone = phone;
                            LoginActivity.presetPassword = pwd;
                            getProgressDialog(Register3Activity.this).dismiss();
                            ToastHelper.showWithType(StringDecoder.decode(""),
                                    ToastHelper.ToastType.SUCCESS);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            getProgressDialog(Register3Activity.this).dismiss();
                            String msg = result == null ? "" : result.getMsg();
                            ToastHelper.showWithType(StringDecoder.decode("") + msg,
                                    ToastHelper.ToastType.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterResult> call, Throwable t) {
                        getProgressDialog(Register3Activity.this).dismiss();
                        ToastHelper.showWithType(StringDecoder.decode("") + t.getMessage(),
                                ToastHelper.ToastType.ERROR);
                    }
                });
    }


    /**
     * 注册的方法
     */
    public final void register(String nick, final String phone, final String pwd) {
        progressDialog.setMessage(StringDecoder.decode(""));
        progressDialog.show();
        String deviceS = DeviceHelper.getDeviceModel() + StringDecoder.decode("") + DeviceHelper.getDeviceVersion();
        String deviceId = DeviceUtils.getDeviceId(this);
        String encodePwd = HashUtil.hash(pwd);
        RetrofitClient.getInstance().createApi(LoginApi.class)
                .register(nick, phone, zoneCode, encodePwd, verifyToken, deviceS, deviceId, AppState.getChannel())
                .enqueue(new Callback<RegisterResult>() {
                    @Override
                    public void onResponse(Call<RegisterResult> call, retrofit2.Response<RegisterResult> response) {
                        RegisterResult result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            LoginActivity.presetPhone = phone;
                            LoginActivity.presetPassword = pwd;
                            getProgressDialog(Register3Activity.this).dismiss();
                            ToastHelper.showWithType(StringDecoder.decode(""),
                                    ToastHelper.ToastType.SUCCESS);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            getProgressDialog(Register3Activity.this).dismiss();
                            String msg = "";
                            if (result != null) {
                                msg = StringDecoder.decode("") + result.getMsg();
                            }
                            ToastHelper.showWithType(StringDecoder.decode("") + msg,
                                    ToastHelper.ToastType.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterResult> call, Throwable t) {
                        getProgressDialog(Register3Activity.this).dismiss();
                        ToastHelper.showWithType(StringDecoder.decode("") + t.getMessage(),
                                ToastHelper.ToastType.ERROR);
                    }
                });
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void setViewSize() {
        super.setViewSize();
        int margin = DensityUtil.dp(20.0F);
        if (ScreenModeHelper.isPad()) {
            margin = ScreenMetrics.screenWidth / 5;
            if (ScreenModeHelper.isLargeScreen()) {
                margin = ScreenMetrics.screenWidth * 3 / 20;
            }
        }
        contentView.setPadding(margin, 0, margin, 0);

        int horiMarginNormal = getHoriMarginNormal();
        topBar.setRightTextRightMargin(horiMarginNormal);
    }
}
