package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DensityUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenvano.painttools.utils.ToastHelper;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.LoginHelper;
import net.evretro.hsjpro.views.TopBar;

import display.DpConverter;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class VerifyTipActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback {

	public static final String EXTRA_VERIFY_TYPE = StringDecoder.decode("");

	public int verifyType;


	@BindView(R.id.tv_phone)
	public TextView tv_phone;
	@BindView(R.id.tv_send_sms)
	public TextView tv_send_sms;
	@BindView(R.id.tv_verify_type_other)
	public TextView tv_verify_type_other;
	@BindView(R.id.tv_zone)
	public TextView tv_zone;
	@BindView(R.id.topBar)
	public TopBar topBar;

	public ProgressDialog progressDialog;
	public String phoneNumber = AppState.loginUser.getPhone();
	public EventHandler smsEventHandler;



	@Override
	public void bindListener() {
		tv_send_sms.setOnClickListener(this);
		tv_verify_type_other.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		smsEventHandler = LoginHelper.createSmsEventHandler(this);
		if (getIntent() != null) {
			verifyType = getIntent().getIntExtra(EXTRA_VERIFY_TYPE, 2);
		}

		if (verifyType == 4) {
			tv_verify_type_other.setText(StringDecoder.decode(""));
		} else {
			tv_verify_type_other.setText(StringDecoder.decode(""));
		}
		String zone = AppState.loginUser.getZone();
		tv_zone.setText(TextUtils.isEmpty(zone) ? "" :  StringDecoder.decode("") + zone);
	}

	@Override
	public void initView() {
		phoneNumber = AppState.loginUser.getPhone();
		tv_send_sms.setBackground(DrawableFactory.createFilledRect(DpConverter.toPx(8f),
				ThemeAttrResolver.resolve(this, R.attr.colorAccent).data));
		if (!TextUtils.isEmpty(phoneNumber)) {
			tv_phone.setText(phoneNumber.replaceAll(StringDecoder.decode(""),
					StringDecoder.decode("")));

		} else {
			ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
			finish();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		topBar.setBgColorAttr(R.attr.bg_color_new);
		setViewSize();
	}

	public final void openManualVerification() {
		ManualVerificationActivity.start(this);
	}

	@Override
	public void onGetSmsSuccess() {
		ToastHelper.showWithType(getString(R.string.get_sms_success), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		Intent intent = new Intent(this, Register2Activity.class);
		intent.putExtra(StringDecoder.decode(""), AppState.loginUser.getZone());
		intent.putExtra(StringDecoder.decode(""), phoneNumber);
		if (verifyType == 2) {
			startActivity(intent);
		}else if(verifyType == 3){
			startActivity(intent);
		}else if(verifyType == 4){
			startActivity(intent);
		}else if(verifyType == 5){
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onGetSmsStart() {
		if (progressDialog != null) {
			progressDialog.setMessage(getString(R.string.getting_sms));
			progressDialog.show();
		}
	}

	@Override
	public void onGetSmsFailed(String description) {
		ToastHelper.showWithType(getString(R.string.get_sms_fail) +
						(TextUtils.isEmpty(description) ? "" : description),
				ToastHelper.ToastType.TOAST_TYPE_ERROR);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void setActiContentView() {
		setContentView(R.layout.activity_verify_tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send_sms:
				LoginHelper.sendSmsCode(phoneNumber, AppState.loginUser.getZone(), this, this);

				Map<String, Object> map = new HashMap<>();
				if (verifyType == 2) {
					map.put(StringDecoder.decode(""), StringDecoder.decode(""));
				} else if(verifyType == 3){
					map.put(StringDecoder.decode(""), StringDecoder.decode(""));
				}else if(verifyType == 4){
					map.put(StringDecoder.decode(""), StringDecoder.decode(""));
				}else if(verifyType == 5){
					map.put(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				TalkingDataSDK.onEvent(VerifyTipActivity.this, StringDecoder.decode(""), 0.0, map);

				break;
			case R.id.tv_verify_type_other:
				openManualVerification();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isStatusBarTranslucent() {
		return true;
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
		int maxWidth = UserSession.screenWidth - DensityUtils.dp2px(30f) * 2;

		int btnWidth = OrientationChecker.isLandscape() ? DensityUtils.dp2px(320f) : maxWidth;
		tv_send_sms.getLayoutParams().width = btnWidth;

		int margin = getHoriMarginNormal();
		topBar.setRightTextRightMargin(margin);
	}
}
