package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import net.evretro.hsjpro.utils.ToastHelper;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.ZoneDialogFragment;
import net.evretro.hsjpro.model.ZoneBean;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.Wallet;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.IQueryFieldParam;
import net.evretro.hsjpro.net.param.fieldParam.DeviceBindFieldParam;
import net.evretro.hsjpro.net.param.queryParam.DeviceBindQueryParam;
import net.evretro.hsjpro.net.param.security.DeviceBindParam;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;

import device.OrientationChecker;

import org.greenrobot.eventbus.EventBus;


import event.PhoneBindEvent;

import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.utils.DeviceUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback, ResultCallback<ResultBase> {
    public static final String EXTRA_FINISH_WITH_RESULT = StringDecoder.decode("");
    public static final String EXTRA_RESET_PAYPWD = StringDecoder.decode("");
    @BindView(R.id.button_next)
    public Button button_next;
    @BindView(R.id.button_resend)
    public TextView button_resend;
    @BindView(R.id.inputLayout_phone)
    public CompatibalTextInputLayut inputLayout_phone;
    @BindView(R.id.inputLayout_yanzhengma)
    public CompatibalTextInputLayut inputLayout_yanzhengma;
    @BindView(R.id.topbar)
    public TopBar topBar;
    @BindView(R.id.tv_not_bind)
    public TextView tv_not_bind;
    @BindView(R.id.zone_view)
    public ZoneView zoneView;
    public int countdown = 60;
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            BindPhoneActivity.this.countdown--;
            if (BindPhoneActivity.this.countdown <= 0) {
                BindPhoneActivity.this.button_resend.setEnabled(true);
                BindPhoneActivity bindPhoneActivity = BindPhoneActivity.this;
                bindPhoneActivity.button_resend.setText(bindPhoneActivity.getString(R.string.get_sms1));
                return;
            }
            BindPhoneActivity.this.button_resend.setText(StringDecoder.decode("") + BindPhoneActivity.this.countdown + StringDecoder.decode(""));
            BindPhoneActivity.this.postCountdown();
        }
    };
    public boolean finishWithResult = false;
    public Handler handler = new Handler();
    public EventHandler smsEventHandler;
    public String oldPhone;
    public String oldCode;
    public String newPhone;
    public String newCode;
    public String phoneInput;
    public ProgressDialog progressDialog;
    public boolean needResetPaypwd;
    public NetContract$Presenter presenter;

    // 1: verifying the old phone, 2: binding the new phone
    public static int mode;

    public final void backToMain() {
        int activityCount = ActivityStack.getInstance().activityStack.size();
        if (activityCount > 1) {
            if (activityCount != 2 || (ActivityStack.getInstance().activityStack.firstElement() instanceof MainActivity)) {
                finish();
                return;
            }
        }

        // this page is alone in the stack or only above a page other than MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    public final void postCountdown() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000);
    }


    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            finishWithResult = getIntent().getBooleanExtra(EXTRA_FINISH_WITH_RESULT, false);
        }
        smsEventHandler = LoginHelper.createSmsEventHandler(this);
        presenter = new NetPresenter(this);
        switch (mode) {
            case 1:
            case 2:
                topBar.setTitle(StringDecoder.decode(""));
                break;
            case 4:
            case 0:
                topBar.setTitle(StringDecoder.decode(""));
                if (mode == 4) {
                    button_next.setText(ResourceStrings.getString(R.string.bind_phone));
                    topBar.setNavigationIcon(null);
                    tv_not_bind.setVisibility(View.VISIBLE);
                }
                break;
        }
        if (mode == 2) {
            oldPhone = getIntent().getStringExtra(StringDecoder.decode(""));
            oldCode = getIntent().getStringExtra(StringDecoder.decode(""));
        }
        needResetPaypwd = getIntent().getBooleanExtra(EXTRA_RESET_PAYPWD, false);
    }

    @Override
    public void bindListener() {
        zoneView.setOnClickListener(this);
        button_resend.setOnClickListener(this);
        tv_not_bind.setOnClickListener(this);
        button_next.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    public void initView() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        refreshPhoneHint();
        inputLayout_phone.setEms(11);
        inputLayout_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        inputLayout_yanzhengma.setEms(4);
        inputLayout_yanzhengma.setHint(getString(R.string.sms_code));
        inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_NUMBER);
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
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        handler.removeCallbacksAndMessages(null);
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public final void showGetSmsFailed(final String message) {
        BindPhoneActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showWithType(BindPhoneActivity.this.getString(R.string.get_sms_fail) + (TextUtils.isEmpty(message) ? "" : message),
                        ToastHelper.ToastType.ERROR);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                countdown = 0;
                countdownRunnable.run();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                String phone = inputLayout_phone.getEditText().getText().toString();
                if (!DeviceUtils.isPhoneValid(zoneView.getZoneCode(), phone)) {
                    inputLayout_phone.setError(StringDecoder.decode(""));
                    return;
                }
                inputLayout_phone.setError("");
                verifySmsCode(phone, inputLayout_yanzhengma.getEditText().getText().toString());
                break;
            case R.id.button_resend:
                Map<String, Object> map = new HashMap<>();
                if (mode == 0) {
                    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (mode == 4) {
                    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (mode == 1 || mode == 2) {
                    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                TalkingDataSDK.onEvent(this, StringDecoder.decode(""), 0.0, map);
                phoneInput = inputLayout_phone.getEditText().getText().toString();
                if (!DeviceUtils.isPhoneValid(zoneView.getZoneCode(), phoneInput)) {
                    inputLayout_phone.setError(StringDecoder.decode(""));
                    return;
                }
                inputLayout_phone.setError("");
                LoginHelper.requestSmsCode(phoneInput, zoneView.getZoneCode(), this, this);
                if (!inputLayout_yanzhengma.getEditText().hasFocus()) {
                    inputLayout_yanzhengma.getEditText().requestFocus();
                }
                break;
            case R.id.tv_not_bind:
                handleBack();
                break;
            case R.id.zone_view:
                if (OrientationChecker.isTablet()) {
                    ZoneDialogFragment fragment = new ZoneDialogFragment();
                    fragment.setClickListener(new ZoneDialogFragment.OnZoneClickListener() {
                        @Override
                        public void onZoneClick(ZoneBean item) {
                            if (item != null) {
                                zoneView.setZone(item);
                            }
                        }
                    });
                    fragment.show(getSupportFragmentManager(), StringDecoder.decode(""));
                } else {
                    startActivityForResult(new Intent(this, ZoneActivity.class), 0);
                }
                break;
        }
    }

    public final void verifySmsCode(final String phone, final String code) {
        LoginHelper.checkSmsCode(phone, code, zoneView.getZoneCode(), new LoginHelper.SmsCallback() {
            @Override
            public void onGetSmsStart() {
                progressDialog.setTitle(getString(R.string.sms_checking));
            }

            @Override
            public void onGetSmsFailed(String message) {
                progressDialog.dismiss();
                if (TextUtils.isEmpty(message)) {
                    ToastHelper.showWithType(getString(R.string.check_sms_fail), ToastHelper.ToastType.ERROR);
                } else {
                    ToastHelper.showWithType(StringDecoder.decode("") + message, ToastHelper.ToastType.ERROR);
                }
            }

            @Override
            public void onGetSmsSuccess() {
                progressDialog.dismiss();
                switch (mode) {
                    case 1:
                        refreshPhoneHint();
                        oldPhone = phone;
                        oldCode = code;
                        mode = 2;
                        countdown = 0;
                        inputLayout_phone.setHint(StringDecoder.decode(""));
                        inputLayout_phone.setText("");
                        inputLayout_yanzhengma.setText("");
                        inputLayout_phone.requestFocus();
                        break;
                    case 2:
                        newPhone = phone;
                        newCode = code;
                        DeviceBindParam param = new DeviceBindParam();
                        param.setQueryParam(new DeviceBindQueryParam());
                        param.setFieldParam(new DeviceBindFieldParam(oldPhone, oldCode, newPhone, newCode, zoneView.getZoneCode()));
                        presenter.request(param);
                        break;
                    case 4:
                    case 0:
                        newPhone = phone;
                        newCode = code;
                        DeviceBindParam param2 = new DeviceBindParam();
                        param2.setQueryParam(new DeviceBindQueryParam());
                        param2.setFieldParam(new DeviceBindFieldParam("", "", newPhone, newCode, zoneView.getZoneCode()));
                        presenter.request(param2);
                        break;
                }
            }
        });
    }

    public final void onSmsSent() {
        BindPhoneActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastHelper.showWithType(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                postCountdown();
            }
        });
    }

    public final void refreshPhoneHint() {
        switch (mode) {
            case 1:
                inputLayout_phone.setHint(StringDecoder.decode(""));
                break;
            case 4:
            case 0:
                inputLayout_phone.setHint(StringDecoder.decode(""));
                break;
            case 2:
                inputLayout_phone.setHint(StringDecoder.decode(""));
                break;
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        if (100001 == param.code()) {
            ToastHelper.showRes(R.string.operation_success, ToastHelper.ToastType.SUCCESS);
            DeviceBindFieldParam fieldParam = null;
            if (param instanceof DeviceBindFieldParam) {
                fieldParam = (DeviceBindFieldParam) param;
            } else if (param instanceof DeviceBindParam) {
                IQueryFieldParam.IFieldParam f = ((DeviceBindParam) param).getFieldParam();
                if (f instanceof DeviceBindFieldParam) {
                    fieldParam = (DeviceBindFieldParam) f;
                }
            }
            if (fieldParam != null) {
                String phone = fieldParam.getNewPhone();
                String zone = fieldParam.getNewZone();
                String yanzhengma = fieldParam.getNewCode();
                AppState.loginUser.setPhone(phone);
                AppState.loginUser.setZone(zone);
                if (AppState.wallet == null) {
                    AppState.wallet = new Wallet();
                }
                AppState.wallet.setIsPhoneSeted(true);
                LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 1);
                EventBus.getDefault().post(new PhoneBindEvent(phone));
                if (needResetPaypwd) {
                    Intent intent = new Intent(this, PaypwdResetActivity.class);
                    intent.putExtra(StringDecoder.decode(""), yanzhengma);
                    intent.putExtra(StringDecoder.decode(""), phoneInput);
                    startActivity(intent);
                }
                if (finishWithResult) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    public void onError(IParam param, ApiException e) {
        ToastHelper.showWithType(ResourceStrings.getString(R.string.operation_fail) + (TextUtils.isEmpty(e.getMessage()) ? "" : StringDecoder.decode("") + e.getMessage()),
                ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                ZoneBean zoneBean = data.getParcelableExtra(ZoneActivity.EXTRA_ZONE);
                if (zoneBean != null) {
                    zoneView.setZone(zoneBean);
                }
            }
        }
    }

    /**
     * 处理返回事件：mode 为 4 时先弹出提示，选择返回后退到主界面
     */
    public final void handleBack() {
        if (mode == 4) {
            new CommonDialog.Builder(mActivity)
                    .setMessage(R.string.not_bind_phone_tip)
                    .setPositiveButton(R.string.go_to_bind, null)
                    .setNegativeButton(R.string.go_to_back, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToMain();
                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * 发送短信已经提交
     */
    @Override
    public void onGetSmsSuccess() {
        onSmsSent();
    }

    /**
     * 正在发送短信
     */
    @Override
    public void onGetSmsStart() {
        countdown = 60;
        button_resend.setEnabled(false);
        postCountdown();
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    /**
     * 短信发送失败
     */
    @Override
    public void onGetSmsFailed(String cause) {
        showGetSmsFailed(cause);
    }
}
