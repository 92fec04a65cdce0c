package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DensityUtils;

import net.evretro.hsjpro.utils.ResourceUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.WeChatRegisterResult;
import net.evretro.hsjpro.model.result.WechatLoginResult;
import net.evretro.hsjpro.theme.UiMode;

import device.DeviceHelper;

import net.evretro.hsjpro.launch.LoginGuard;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.model.result.LoginResult;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.wechat.WechatLoginHelper;

import net.evretro.hsjpro.managers.LocalDatabaseManager;

import config.AppConfig;
import helpers.ScreenModeHelper;
import net.evretro.hsjpro.utils.PolicyDialog;
import support.LoginPreloader;
import prefs.CloudLayoutPrefs;
import device.OrientationChecker;
import net.evretro.hsjpro.utils.DeviceUtils;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import listener.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import event.UserInfoChangedEvent;
import net.evretro.hsjpro.holder.CountTextHolder;

import codec.StringDecoder;

import org.greenrobot.eventbus.ThreadMode;

public class PreLoginActivity extends BaseActivity {

	public String wechatCode = "";
	public String openId;
	public String accessToken;
	public int loginSource;

	public WechatLoginHelper presenter;
	public ProgressDialog progressDialog;

	public View contentView;
	public ImageView backButton;
	public View logoBackground;
	public View webchatButton;
	public View xmButton;
	public View phoneButton;
	public TextView webchatLoginText;
	public TextView xmLoginText;
	public TextView phoneLoginText;
	public CheckBox privacyCheckBox;
	public TextView privacyText;
	public DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onClick2(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.bg_webchat:
					// 微信登录
					if (!checkPrivacyAccepted()) {
						return;
					}
					presenter.launchWechatAuth();
					break;
				case R.id.bg_xm:
					if (!checkPrivacyAccepted()) {
						return;
					}
					Intent intent = new Intent(PreLoginActivity.this, LoginActivity.class);
					intent.putExtra(StringDecoder.decode(""), loginSource);
					intent.putExtra(StringDecoder.decode(""), true);
					startActivityForResult(intent, 303);
					break;
				case R.id.bg_phone:
					if (!checkPrivacyAccepted()) {
						return;
					}
					LoginGuard.checkAndLaunch(PreLoginActivity.this, loginSource, 304);
					break;
			}
		}
	};

	/**
	 * @param source 登录来源
	 */
	public static void launch(Activity activity, int source) {
		Intent intent = new Intent(activity, PreLoginActivity.class);
		intent.putExtra(StringDecoder.decode(""), source);
		activity.startActivity(intent);
	}

	public static void launchForResult(Activity activity, int source, int requestCode) {
		Intent intent = new Intent(activity, PreLoginActivity.class);
		intent.putExtra(StringDecoder.decode(""), source);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActiContentView() {
		setContentView(R.layout.activity_pre_login);
	}

	@Override
	public boolean isStatusBarTranslucent() {
		return true;
	}

	@Override
	public void bindListener() {
		backButton.setOnClickListener(clickListener);
		webchatButton.setOnClickListener(clickListener);
		xmButton.setOnClickListener(clickListener);
		phoneButton.setOnClickListener(clickListener);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		readIntent();
	}

	@Override
	public void initView() {
		EventBus.getDefault().register(this);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		presenter = new WechatLoginHelper(getApplicationContext());
		contentView = findViewById(R.id.contentView);
		backButton = (ImageView) findViewById(R.id.iv_back);
		logoBackground = findViewById(R.id.bg_logo);
		webchatButton = findViewById(R.id.bg_webchat);
		xmButton = findViewById(R.id.bg_xm);
		phoneButton = findViewById(R.id.bg_phone);
		webchatLoginText = (TextView) findViewById(R.id.tv_login_webchat);
		xmLoginText = (TextView) findViewById(R.id.tv_login_xm);
		phoneLoginText = (TextView) findViewById(R.id.tv_login_phone);
		privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
		privacyText = (TextView) findViewById(R.id.tv_privacy);
		PolicyDialog agreementAndPrivacyProcessor = new PolicyDialog(this);

		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		privacyText.setText(agreementAndPrivacyProcessor.buildLinks(StringDecoder.decode("")));

		int cornerRadiusInDp = 8;
		int borderWidthInDp = 1;
		Drawable shape = DrawableFactory.createStrokeDrawable(DensityUtils.dp2px(cornerRadiusInDp), Color.TRANSPARENT,
				DensityUtils.dp2px(borderWidthInDp), ThemeAttrResolver.resolveAttribute(this, R.attr.prelogin_webchat_stroke_color).data);
		webchatButton.setBackground(shape);

		int padding = 0;

		if(OrientationChecker.isLandscape()) {
			padding = DensityUtils.dp2px(30);
		} else {
			padding = DensityUtils.dp2px(20);
		}

		contentView.setPadding(padding, 0, padding, 0);

		if (CloudLayoutPrefs.getUiMode() == UiMode.NIGHT.ordinal()) {
			Drawable nightModeShape = DrawableFactory.createStrokeDrawable(DensityUtils.dp2px(20), Color.TRANSPARENT,
					DensityUtils.dp2px(1.33f),
					ResourceUtils.getColor(R.color._33AAAAAA));
			logoBackground.setBackground(nightModeShape);
		}

		setViewSize();

		xmButton.setVisibility(View.VISIBLE);
		if (AppConfig.hideThirdPartyLogin) {
			webchatButton.setVisibility(View.INVISIBLE);
			xmButton.setVisibility(View.GONE);
		}
	}

	public final void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			loginSource = intent.getIntExtra(StringDecoder.decode(""), -1);
		}

		LoginPreloader.preload();
	}

	public final boolean checkPrivacyAccepted() {
		if (!privacyCheckBox.isChecked()) {
			ToastHelper.showWithType(getString(R.string.policy_reject_tip), ToastHelper.ToastType.TOAST_TYPE_WARNING);
			return false;
		}
		return true;
	}

	public final void doWechatRegister() {
		String userAgent = DeviceHelper.getDeviceBrand() + StringDecoder.decode("") + DeviceHelper.getDeviceModel();
		String ipInfo = DeviceUtils.getAppVersionName(this);
		progressDialog.dismiss();
		progressDialog.setTitle(StringDecoder.decode(""));
		progressDialog.show();
		presenter.register(openId, accessToken, ipInfo, userAgent, new WechatLoginHelper.LoginCallback<WeChatRegisterResult>() {
			@Override
			public void onSuccess(WeChatRegisterResult result) {
				progressDialog.dismiss();
				if (result.getUser() != null) {
					AppState.loginUser = result.getUser();
					AppState.loginUser.setStatus(1);
					LocalDatabaseManager.getInstance().saveUser(AppState.loginUser, 1);
					ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
					setResult(RESULT_OK);
					finish();
				} else {
					ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
				}
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
			}
		});
	}

	public final void doWechatLogin() {
		String userAgent = DeviceHelper.getDeviceBrand() + StringDecoder.decode("") + DeviceHelper.getDeviceModel();
		String ipInfo = DeviceUtils.getAppVersionName(this);

		progressDialog.setTitle(StringDecoder.decode(""));
		progressDialog.show();
		presenter.requestWechatLogin(wechatCode, -1, null,
				ipInfo, userAgent, new WechatLoginHelper.LoginCallback<WechatLoginResult>() {
					@Override
					public void onSuccess(WechatLoginResult result) {
						boolean hideProgress = true;
						if (result != null && result.getData() != null) {
							if (result.getData().getCode() == 1) {
								LoginUser user = result.getData().getUser();
								if (user != null) {
									AppState.loginUser = user;
									hideProgress = false;
									Runnable toastRunnable = () -> {
										if (!TextUtils.isEmpty(user.getUnregistTime())) {
											UnRegisterActivity.start(
													PreLoginActivity.this.mActivity,
													501,
													user.getUnregistTime()
											);
										} else {
											AppState.loginUser.setStatus(1);
											LocalDatabaseManager.getInstance().saveUser(
													AppState.loginUser,
													1
											);
											setResult(RESULT_OK);
											finish();
										}
									};
									LoginManager.getInstance().refreshUser(new LoginManager.LoginListener() {
										@Override
										public void onStart() {
										}


										@Override
										public void onSuccess(LoginResult result) {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											EventBus.getDefault().post(new UserInfoChangedEvent());
											toastRunnable.run();
										}

										@Override
										public void onError(String data) {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											toastRunnable.run();
										}
									});
								} else {
									ToastHelper.showWithType(StringDecoder.decode("") + result.getMsg(),
											ToastHelper.ToastType.TOAST_TYPE_ERROR);
								}
							} else if (result.getData().getCode() == 2) {
								openId = result.getData().getOpenid();
								accessToken = result.getData().getAccessToken();
								doWechatRegister();
							} else {
								ToastHelper.showWithType(StringDecoder.decode("") + result.getMsg(),
										ToastHelper.ToastType.TOAST_TYPE_ERROR);
							}
						}
						if (hideProgress) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String msg) {
						ToastHelper.showWithType(TextUtils.isEmpty(msg) ? StringDecoder.decode("") : msg,
								ToastHelper.ToastType.TOAST_TYPE_ERROR);
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWechatLogin(CountTextHolder event) {
		if (event.count == 1) {
			wechatCode = event.text;
			doWechatLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
									@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onWinSizeChanged() {
		super.onWinSizeChanged();
		setViewSize();
	}

	@Override
	public void setViewSize() {
		super.setViewSize();
		int padding = DensityUtils.dp2px(20);
		int topMargin = DensityUtils.dp2px(70);
		if(ScreenModeHelper.isTablet()) {
			padding = UserSession.screenWidth / 5;
			topMargin = DensityUtils.dp2px(70);
			if(ScreenModeHelper.isLandscape()) {
				topMargin *= 2;
				padding = UserSession.screenWidth * 3 / 20;
			}
		}
		((LinearLayout.LayoutParams)logoBackground.getLayoutParams()).topMargin = topMargin;
		contentView.setPadding(padding, 0, padding, 0);
	}
}
