package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.Locale;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.SecurityBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.security.SecurityInfoParam;
import net.evretro.hsjpro.net.param.security.UnbindThirdParam;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import common.WebPages;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.wechat.WechatLoginHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import event.PhoneBindEvent;
import event.WechatBindEvent;

import org.greenrobot.eventbus.ThreadMode;

public class SecurityActivity extends BaseActivity implements RequestCallback<ResultBase>, View.OnClickListener {

    @BindView(R.id.topbar)
    public TopBar topbar;
    @BindView(R.id.rl_modify_password)
    public RelativeLayout rl_modify_password;
    @BindView(R.id.tv_modify_password)
    public TextView tv_modify_password;
    @BindView(R.id.rl_bind_phone)
    public RelativeLayout rl_bind_phone;
    @BindView(R.id.tv_bind_phone)
    public TextView tv_bind_phone;
    @BindView(R.id.tv_bind_phone_result)
    public TextView tv_bind_phone_result;
    @BindView(R.id.rl_bind_wechat)
    public RelativeLayout rl_bind_wechat;
    @BindView(R.id.tv_bind_wechat)
    public TextView tv_bind_wechat;
    @BindView(R.id.tv_bind_wechat_result)
    public TextView tv_bind_wechat_result;
    @BindView(R.id.rl_device_m)
    public RelativeLayout rl_device_m;
    @BindView(R.id.tv_device_m)
    public TextView tv_device_m;
    @BindView(R.id.logoff_layout)
    public View logoff_layout;

    @BindView(R.id.nestedScrollView)
    public View nestedScrollView;
    @BindView(R.id.tv_bind)
    public TextView tv_bind;
    @BindView(R.id.tv_safe)
    public TextView tv_safe;
    @BindView(R.id.bg_bind)
    public View bg_bind;
    @BindView(R.id.bg_account)
    public View bg_account;

    public NetContract$Presenter presenter;
    public boolean isWechat;
    public boolean isPhone;

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_security);
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindListener() {
        rl_modify_password.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_bind_wechat.setOnClickListener(this);
        rl_device_m.setOnClickListener(this);
        logoff_layout.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        presenter = new NetPresenter(this);
        SecurityInfoParam param = new SecurityInfoParam();
        presenter.request(param);
        showBaseLoadingDialog();
    }

    @Override
    public void initView() {
        topbar.setBgColorAttr(R.attr.bg_color_new);
        setViewSize();
    }

    public final void showUnbindDialog() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.hint)
                .setCancelable(true)
                .setMessage(StringDecoder.decode(""))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnbindThirdParam unbindThirdParam = new UnbindThirdParam();
                        presenter.request(unbindThirdParam);
                    }
                })
                .setCancelButton(StringDecoder.decode(""), (View.OnClickListener) null)
                .create()
                .show();
    }

    @Override
    public void onError(IParam param, ApiException e) {
        if(e.isNetworkError()){
            ToastHelper.showWithType(StringDecoder.decode("")+e.getMessage(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
            finish();
        }else {
            dismissBaseLoadingDialog();
            ToastHelper.showWithType(e.getMessage(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {

        switch (param.code()){
            // security info request
            case 100005:
                dismissBaseLoadingDialog();
                SecurityBean securityBean = (SecurityBean) resultBase;
                if(!TextUtils.isEmpty(securityBean.getData().getPhone())){
                    tv_bind_phone_result.setText(securityBean.getData().getPhone());
                    isPhone = true;
                }
                if(!TextUtils.isEmpty(securityBean.getData().getWx())){
                    tv_bind_wechat_result.setText(securityBean.getData().getWx());
                    isWechat = true;
                }
                break;
            // unbind third-party account request
            case 100006:
                ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                tv_bind_wechat_result.setText(StringDecoder.decode(""));
                isWechat = false;
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data!=null){
            boolean closePage = data.getBooleanExtra(StringDecoder.decode(""),false);
            if(closePage)
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logoff_layout:
                String url = String.format(Locale.getDefault(), WebPages.LOGOFF_URL,
                        AppState.loginUser.getSrcType(),
                        AppState.loginUser.getId(),
                        AppState.loginUser.getTokeninfo().getToken());
                WebViewActivity.start(this,null,url,true,false,123);
                break;
            case R.id.rl_modify_password:
                Intent intent = new Intent(this, VerifyTipActivity.class);
                intent.putExtra(StringDecoder.decode(""), 2);
                RegisterActivity.registerType = 2;
                startActivity(intent);
                break;
            case R.id.rl_bind_phone:
                if(!isPhone) {
                    Intent intent2 = new Intent(this, BindPhoneActivity.class);
                    BindPhoneActivity.mode = 0;
                    startActivity(intent2);
                }else {
                    Intent intent2 = new Intent(this, VerifyTipActivity.class);
                    intent2.putExtra(StringDecoder.decode(""), 4);
                    RegisterActivity.registerType = 4;
                    startActivity(intent2);
                }
                break;
            case R.id.rl_bind_wechat:
                if(!isWechat)
                    new WechatLoginHelper(getApplicationContext()).launchWechatAuth();
                else
                    showUnbindDialog();
                break;
            case R.id.rl_device_m:
                Intent intent1 = new Intent(this,DeviceManagerActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(PhoneBindEvent event) {
        isPhone = true;
        SecurityInfoParam param = new SecurityInfoParam();
        presenter.request(param);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatBind(WechatBindEvent event) {
        isWechat = true;
        tv_bind_wechat_result.setText(event.nickname);
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void setViewSize() {
        super.setViewSize();
        int horiMargin = getHoriMarginNormal();
        int horiLineMargin = getHoriLineMarginNormal();
        nestedScrollView.setPadding(horiMargin,0,horiMargin,0);
        topbar.setRightTextRightMargin(horiMargin);
        tv_bind.setPadding(horiLineMargin,0,horiLineMargin,0);
        tv_safe.setPadding(horiLineMargin,0,horiLineMargin,0);
        rl_modify_password.setPadding(horiLineMargin,0,horiLineMargin,0);
        rl_bind_phone.setPadding(horiLineMargin,0,horiLineMargin,0);
        bg_account.setPadding(horiLineMargin,0, horiLineMargin,0);
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

}
