package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.evretro.hsjpro.utils.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;


import theme.DrawableFactory;
import theme.ThemeAttrResolver;


import org.greenrobot.eventbus.EventBus;

import events.LogoutEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnRegisterActivity extends BaseActivity implements View.OnClickListener{

    public TopBar topBar;
    public TextView tvTime;
    public TextView tvCancel;
    public TextView tvConfirm;
    public String logoffTime;
    public SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());

    public static void start(Activity activity, int requestCode, String logoffTime) {
        Intent intent = new Intent(activity, UnRegisterActivity.class);
        intent.putExtra(StringDecoder.decode(""), logoffTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindListener() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if(getIntent() != null){
            logoffTime = getIntent().getStringExtra(StringDecoder.decode(""));
        }

        if(logoffTime != null){
            SimpleDateFormat preFormat = new SimpleDateFormat(StringDecoder.decode(""));
            try {
                Date date = preFormat.parse(logoffTime);
                if(date != null){
                    tvTime.setText(String.format(ResourceStrings.getString(R.string.logoff_time), format.format(date)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initView() {
        topBar = findViewById(R.id.topbar);
        tvTime = findViewById(R.id.tv_titme);
        tvCancel = findViewById(R.id.tv_cancle);
        tvConfirm = findViewById(R.id.tv_confirm);

        tvConfirm.setBackground(DrawableFactory.createStrokedRect(DensityUtils.dp2px(8f),0,DensityUtils.dp2px(1f), ThemeAttrResolver.resolve(this,R.attr.colorAccent).data));
    }

    @Override
    public void onBackPressed() {

    }

    public final void requestCancelUnregister(){
        RetrofitClient.getInstance().createApi(LoginApi.class).cancelUnregister(AppState.loginUser.getId()).enqueue(new Callback<ResultBase>() {
            @Override
            public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                if(response.body() != null){
                    if(response.body().getStatus() == 1){
                        ToastHelper.showRes(R.string.logoff_cancle_success);
                        finishWithResult(false);
                    }else {
                        ToastHelper.showText(ResourceStrings.getString(R.string.logoff_cancle_fail) + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultBase> call, Throwable t) {
                ToastHelper.showText(StringDecoder.decode("") + t.getMessage());
            }
        });
    }

    public final void finishWithResult(boolean isContinueLogoff){
        if(isContinueLogoff){
            UserSession.loggedIn = false;
            AppState.loginUser.setStatus(-1);
            LoginHelper.getInstance().logout(UnRegisterActivity.this, false);
            EventBus.getDefault().post(new LogoutEvent());
        }
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(""),isContinueLogoff);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_un_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
                new CommonDialog.Builder(this).setMessage(ResourceStrings.getString(R.string.logoff_tips)).setNegativeButton(R.string.cancel,null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCancelUnregister();
                    }
                }).build().show();
                break;
            case R.id.tv_confirm:
                finishWithResult(true);
                break;
        }
    }
}
