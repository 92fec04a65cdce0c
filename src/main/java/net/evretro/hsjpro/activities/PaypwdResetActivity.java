package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import net.evretro.hsjpro.utils.ToastHelper;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.fieldParam.PayPwdResetFieldParam;
import net.evretro.hsjpro.net.param.queryParam.PayPwdResetQueryParam;
import net.evretro.hsjpro.net.param.security.PayPwdResetParam;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.VerificationCodeView;

import codec.StringDecoder;

import org.greenrobot.eventbus.EventBus;


import event.PayPwdSetEvent;

import net.evretro.hsjpro.utils.HashUtil;

public class PaypwdResetActivity extends BaseActivity implements ResultCallback<ResultBase> {

	public static final String EXTRA_PAY_ACCOUNT = StringDecoder.decode("");

	@BindView(R.id.topBar)
	public TopBar topBar;

	@BindView(R.id.tv_tips)
	public TextView tv_tips;

	@BindView(R.id.vc_codeView)
	public VerificationCodeView vc_codeView;

	public NetContract$Presenter presenter;

	public String firstPwd;
	public String secondPwd;
	public String token;
	public String payAccount;

	@Override
	public void setActiContentView() {
		setContentView(R.layout.activity_paypwd_reset);
	}

	@Override
	public void bindListener() {
		vc_codeView.setOnCompleteListener(new VerificationCodeView.CompleteListener() {
			@Override
			public void onCleared() {
			}

			@Override
			public void onInputComplete(String s) {
				if (TextUtils.isEmpty(firstPwd)) {
					firstPwd = s;
					tv_tips.setText(getString(R.string.account_set_paypwd_tips_second));
					vc_codeView.resetStatus();
				} else {
					secondPwd = s;
					if (firstPwd.equals(secondPwd)) {
						PayPwdResetParam payPwdResetParam = new PayPwdResetParam();
						payPwdResetParam.setQueryParam(new PayPwdResetQueryParam(token));
						payPwdResetParam
								.setFieldParam(new PayPwdResetFieldParam(payAccount, HashUtil.hash(firstPwd)));
						presenter.request(payPwdResetParam);
					} else {
						ToastHelper.showWithType(getString(R.string.account_set_paypwd_tips_error), ToastHelper.ToastType.ERROR);
						reset();
					}
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		presenter = new NetPresenter(this);
		Intent intent = getIntent();
		if (intent != null) {
			payAccount = intent.getStringExtra(EXTRA_PAY_ACCOUNT);
			token = intent.getStringExtra(StringDecoder.decode(""));
		}

		if (TextUtils.isEmpty(token)) {
			ToastHelper.showText(StringDecoder.decode(""));
		}
	}

	@Override
	public void initView() {
		topBar.setTitle(getString(R.string.wallet_set_paypwd));
		topBar.setNavigationClickListener(null);
	}

	@Override
	public void onSuccess(IParam param, ResultBase result) {
		if (100004 == param.code()) {
			ToastHelper.showWithType(getString(R.string.account_set_paypwd_ok), ToastHelper.ToastType.SUCCESS);
			EventBus.getDefault().post(new PayPwdSetEvent(true));
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onError(IParam param, ApiException e) {
		if (100004 == param.code()) {
			if (!TextUtils.isEmpty(e.getDisplayMessage())) {
				ToastHelper.showWithType(e.getDisplayMessage(), ToastHelper.ToastType.ERROR);
			}
		}
		reset();
	}

	public final void reset() {
		firstPwd = "";
		secondPwd = "";
		tv_tips.setText(getString(R.string.account_set_paypwd_tips));
		vc_codeView.resetStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.cancel();
	}
}
