package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.ZoneDialogFragment;
import net.evretro.hsjpro.model.ZoneBean;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.utils.PolicyDialog;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

import codec.StringDecoder;

import common.ScreenMetrics;

import helpers.ScreenModeHelper;
import device.OrientationChecker;

import theme.ThemeAttrResolver;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsListener {
    // 1: 注册, 2: 重置密码, 3: 设置支付密码
    public static int registerType = 1;

    public CompatibalTextInputLayut phoneInput;
    public ZoneView zoneView;
    public View nextButton;
    public String phone;
    public ProgressDialog progressDialog;
    public EventHandler smsEventHandler;
    public TopBar topBar;
    public View contentView;

    public CheckBox privacyCheckBox;
    public TextView privacyText;

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_register);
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
        zoneView = findViewById(R.id.zone_view);
        phoneInput = (CompatibalTextInputLayut) findViewById(R.id.editText_PhoneNum);
        phoneInput.setHint(StringDecoder.decode(""));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.getEditText().setEms(11);
        nextButton = findViewById(R.id.button_next);
        Drawable drawable = ThemeAttrResolver.getDrawable(RegisterActivity.this);
        nextButton.setBackground(drawable);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        privacyText = findViewById(R.id.tv_privacy);

        PolicyDialog privacySpanBuilder = new PolicyDialog(this);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(privacySpanBuilder.buildPolicyTip(StringDecoder.decode("")));

        int margin = DensityUtil.dp(20.0F);
        if (OrientationChecker.isLandscape())
            margin = DensityUtil.dp(30.0F);
        contentView.setPadding(margin, 0, margin, 0);
        setViewSize();
    }

    public static ProgressDialog getProgressDialog(RegisterActivity self) {
        return self.progressDialog;
    }

    public static ZoneView getZoneView(RegisterActivity self) {
        return self.zoneView;
    }

    public static String getPhone(RegisterActivity self) {
        return self.phone;
    }

    @Override
    public void bindListener() {
        topBar.setNavigationClickListener(null);
        zoneView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        smsEventHandler = LoginHelper.createEventHandler(this);
        if (registerType == 1) {
            zoneView.setVisibility(View.GONE);
            topBar.setTitle(StringDecoder.decode(""));
        } else if (registerType == 2) {
            zoneView.setVisibility(View.VISIBLE);
            topBar.setTitle(ResourceStrings.getString(R.string.Resetting_passwords));
        } else if (registerType == 3) {
            zoneView.setVisibility(View.VISIBLE);
            topBar.setTitle(getString(R.string.wallet_set_paypwd));
            phoneInput.setHint(StringDecoder.decode(""));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                phone = phoneInput.getEditText().getText().toString();
                boolean isValidPhone = DeviceUtils.isPhoneValid(zoneView.getZoneCode(), phone);
                if (!isValidPhone) {
                    phoneInput.setError(StringDecoder.decode(""));
                } else {
                    if (!privacyCheckBox.isChecked()) {
                        ToastHelper.showWithType(getString(R.string.policy_reject_tip),
                                ToastHelper.ToastType.WARNING);
                        return;
                    }
                    progressDialog.setMessage(StringDecoder.decode(""));
                    progressDialog.show();
                    LoginHelper.requestSmsCode(phone, zoneView.getZoneCode(), this, this);

                    Map<String, Object> map = new HashMap<>();
                    if (registerType == 1) {
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else if (registerType == 2) {
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else if (registerType == 3) {
                        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    TalkingDataSDK.onEvent(this, StringDecoder.decode(""), 0.0, map);
                }
                break;
            case R.id.zone_view:
                if (OrientationChecker.isLandscape()) {
                    ZoneDialogFragment zoneDialogFragment = new ZoneDialogFragment();
                    zoneDialogFragment.setClickListener(new ZoneDialogFragment.OnZoneClickListener() {
                        @Override
                        public void onZoneClick(ZoneBean zoneBean) {
                            if (zoneBean != null)
                                getZoneView(RegisterActivity.this).setZone(zoneBean);
                        }
                    });

                    zoneDialogFragment.show(getSupportFragmentManager(), StringDecoder.decode(""));
                } else {
                    startActivityForResult(new Intent(this, ZoneActivity.class), 0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ZoneBean zoneBean = data.getParcelableExtra(ZoneActivity.EXTRA_ZONE);
                    if (zoneBean != null) {
                        zoneView.setZone(zoneBean);
                    }
                    break;
                default:
                    Intent result = new Intent();
                    result.putExtra(StringDecoder.decode(""), zoneView.getZone());
                    setResult(RESULT_OK, result);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onSmsRequesting() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    @Override
    public void onSmsSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog(RegisterActivity.this) != null) {
                    getProgressDialog(RegisterActivity.this).dismiss();
                }
                Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
                intent.putExtra(StringDecoder.decode(""), getZoneView(RegisterActivity.this).getZoneCode());
                intent.putExtra(StringDecoder.decode(""), getPhone(RegisterActivity.this));
                intent.putExtra(StringDecoder.decode(""), false);
                if (registerType == 1) {
                    startActivityForResult(intent, 100);
                } else if (registerType == 2) {
                    startActivityForResult(intent, 101);
                } else if (registerType == 3) {
                    startActivityForResult(intent, 102);
                }
            }
        });
    }

    @Override
    public void onSmsFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showWithType(RegisterActivity.this.getString(R.string.get_sms_fail) + (TextUtils.isEmpty(msg) ? "" : msg),
                        ToastHelper.ToastType.ERROR);
                if (getProgressDialog(RegisterActivity.this) != null) {
                    getProgressDialog(RegisterActivity.this).dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        SMSSDK.unregisterEventHandler(smsEventHandler);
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
