package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.evretro.hsjpro.utils.ToastHelper;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import common.ScreenMetrics;

import helpers.ScreenModeHelper;
import device.OrientationChecker;

import theme.ThemeAttrResolver;

public class Register2Activity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback {
    public final String phoneExtraKey = StringDecoder.decode("");

    public String phone;
    public String areaCode = StringDecoder.decode("");
    public boolean isNewUser = true;


    public CompatibalTextInputLayut codeInputLayout;
    public TextView tipsView;
    public Button registerButton;
    public TextView resendButton;
    public ProgressDialog progressDialog;
    public int countdownSeconds = 60;
    public View contentView;
    public TopBar topBar;

    public EventHandler smsEventHandler;
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (--countdownSeconds <= 0) {
                resendButton.setEnabled(true);
                resendButton.setText(StringDecoder.decode(""));
            } else {
                resendButton.setText(countdownSeconds + StringDecoder.decode(""));
                scheduleCountdownTick();
            }
        }
    };
    public Handler handler = new Handler();


    @Override
    public void initView() {
        contentView=findViewById(R.id.contentView);
        topBar=(TopBar) findViewById(R.id.rl_top_content);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        tipsView = (TextView) findViewById(R.id.textView_tips);
        codeInputLayout = (CompatibalTextInputLayut) findViewById(R.id.inputLayout_yanzhengma);
        codeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        resendButton = (TextView) findViewById(R.id.button_resend);
        registerButton = (Button) findViewById(R.id.button_register);
        Drawable getDrawable= ThemeAttrResolver.getButtonBackground(this);
        registerButton.setBackground(getDrawable);

        if(progressDialog==null) {
            progressDialog = new ProgressDialog(this);
        }
        int padding;
        if(OrientationChecker.isLandscape()) {
            padding = DensityUtil.dp2px(30);
        } else{
            padding = DensityUtil.dp2px(20);
        }
        contentView.setPadding(padding, 0, padding, 0);
        setViewSize();
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void bindListener() {
        topBar.setNavigationClickListener(null);
        resendButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        smsEventHandler = LoginHelper.createSmsEventHandler(this);


        Intent intent=getIntent();
        if(intent!=null) {
           
            areaCode = intent.getStringExtra(StringDecoder.decode(""));
            isNewUser = intent.getBooleanExtra(StringDecoder.decode(""), true);
            phone = intent.getStringExtra(phoneExtraKey);
        }

        String tips = phone.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
        tipsView.setText(tips);
        if(RegisterActivity.registerType==1){
            topBar.setTitle( StringDecoder.decode(""));

        }else if(RegisterActivity.registerType==2){
            topBar.setTitle(ResourceStrings.getString(R.string.Resetting_passwords));
        }else if(RegisterActivity.registerType==3){
            topBar.setTitle(getString(R.string.wallet_set_paypwd));
        }else if(RegisterActivity.registerType==4){
            topBar.setTitle( StringDecoder.decode(""));

        }else if(RegisterActivity.registerType==5){
            topBar.setTitle( StringDecoder.decode(""));
        }
        countdownSeconds = 60;
        scheduleCountdownTick();
    }

    public final void scheduleCountdownTick() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000L);
    }


    @Override
    public void onGetSmsStart() {
        countdownSeconds = 60;
        scheduleCountdownTick();
        resendButton.setEnabled(false);
        codeInputLayout.setError("");

        if(progressDialog!=null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }


    @Override
    public void onGetSmsSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                ToastHelper.showWithType(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                scheduleCountdownTick();
            }
        });
    }

    @Override
    public void onGetSmsFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showWithType(getString(R.string.get_sms_fail) + (TextUtils.isEmpty(message) ? "" : message), ToastHelper.ToastType.ERROR);
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                countdownSeconds = 0;
                countdownRunnable.run();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register:
                codeInputLayout.setError("");
                String yzm = codeInputLayout.getEditText().getText().toString();
                verifySmsCode(phone, yzm);
                break;
            case R.id.button_resend:
                LoginHelper.sendSmsCode(phone, areaCode, this,this);
                Map<String,Object> calltalking_map = new HashMap<String, Object>();
                if (RegisterActivity.registerType== 1) {
                    calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));

                } else if (RegisterActivity.registerType== 2) {
                    if (isNewUser) {
                        calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else {
                        calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } else if(RegisterActivity.registerType==3){
                    calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));

                }else if(RegisterActivity.registerType==4){
                    calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));

                }else if(RegisterActivity.registerType==5){
                    calltalking_map.put(StringDecoder.decode(""), StringDecoder.decode(""));

                }
                TalkingDataSDK.onEvent(this, StringDecoder.decode(""), 0.0, calltalking_map);

                break;
        }
    }

    // 验证短信验证码
    public final void verifySmsCode(final String phone, final String code) {
        if (code.trim().equals("")) {
            codeInputLayout.setError(getString(R.string.please_input_sms));
            return;
        }

        LoginHelper.checkSmsCode(phone, code, areaCode, new LoginHelper.SmsCallback() {
            @Override
            public void onGetSmsStart() {
                if(progressDialog!=null){
                    progressDialog.setMessage(StringDecoder.decode(""));
                    progressDialog.show();
                }
            }

            @Override
            public void onGetSmsSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
                        intent.putExtra(StringDecoder.decode(""), areaCode);
                        intent.putExtra(phoneExtraKey, phone);
                        intent.putExtra(StringDecoder.decode(""), code);
                        if(RegisterActivity.registerType==1){
                            startActivityForResult(intent, 100);// 注册

                        }else if(RegisterActivity.registerType==2){
                            startActivityForResult(intent, 101);// 找回密码
                        }else if(RegisterActivity.registerType==3){
                            Intent intent2 = new Intent(Register2Activity.this, PaypwdResetActivity.class);
                            intent2.putExtra(StringDecoder.decode(""), code);
                            intent2.putExtra(StringDecoder.decode(""), phone);
                            startActivityForResult(intent2, 102);// 支付密码
                        }else if(RegisterActivity.registerType==4){
                            Intent intent1 = new Intent(Register2Activity.this, BindPhoneActivity.class);
                            intent1.putExtra(StringDecoder.decode(""), phone);
                            intent1.putExtra(StringDecoder.decode(""), code);
                            BindPhoneActivity.mode= 2;
                            startActivity(intent1);
                            finish();
                        } else if (RegisterActivity.registerType==5) {
                            finish();
                        }

                    }
                });
            }

            @Override
            public void onGetSmsFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        if(TextUtils.isEmpty(message)) {
                            ToastHelper.showWithType(getString(R.string.check_sms_fail), ToastHelper.ToastType.ERROR);
                        }else{
                            ToastHelper.showWithType(  StringDecoder.decode("") + message, ToastHelper.ToastType.ERROR);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        progressDialog = null;
        handler.removeCallbacksAndMessages(null);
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
    public void onWinSizeChanged(){
        super.onWinSizeChanged();
        setViewSize();
    }
    @Override
    public void setViewSize(){
        super.setViewSize();
        int padding = DensityUtil.dp2px(20);
        if(ScreenModeHelper.isTablet()) {
            padding =  ScreenMetrics.screenWidth / 5;
            if(ScreenModeHelper.isLandscape()){
                padding = ScreenMetrics.screenWidth * 3 / 20;
            }
        }
        contentView.setPadding(padding, 0, padding, 0);
        int rightMargin = getHoriMarginNormal();
        topBar.setRightTextRightMargin(rightMargin);
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_register2);
    }
}
