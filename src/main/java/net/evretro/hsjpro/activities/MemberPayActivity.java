package net.evretro.hsjpro.activities;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.VIPTypeAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.MemberPayQueryOrderModel;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.MemberPayResult;
import net.evretro.hsjpro.model.result.MemberPkgResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.VipQueryOrderResult;
import net.evretro.hsjpro.model.result.Wallet;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.BuyVipResultBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.wallet.PayForVIPParam;
import net.evretro.hsjpro.net.param.wallet.VipPayByThirdParam;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.views.LoadingView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.VerificationCodeView;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.utils.AnalyticsHelper;

import codec.StringDecoder;

import common.WebPages;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.launch.SerialNumbers;

import alipay.AlipayPayHelper;

import wechat.WechatPayHelper;

import pay.PayHelper;

import config.AppConfig;
import prefs.CloudLayoutPrefs;
import device.OrientationChecker;
import wallet.WalletManager;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import service.MemberPkgService;
import service.QueryOrderService;

import callback.RequestCallback;

import events.PayResultEvent;
import event.PayPwdSetEvent;
import event.PhoneBindEvent;
import event.UserInfoChangedEvent;
import event.VipChangedEvent;

import logging.LogUtils;

import device.DeviceHelper;


import listener.RetryListener;

import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberPayActivity extends BaseActivity implements View.OnClickListener, RequestCallback<ResultBase> {
    public static final String EXTRA_PAY_TYPE = StringDecoder.decode("");

    public static final String EXTRA_TARGET_USER_NAME = StringDecoder.decode("");

    public static final String EXTRA_PAY_SOURCE = StringDecoder.decode("");

    public static final String EXTRA_PAY_STATUS = StringDecoder.decode("");

    public static final String EXTRA_FROM_RESULT = StringDecoder.decode("");
    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.loadingView1)
    LoadingView loadingView1;
    @BindView(R.id.loadingView2)
    LoadingView loadingView2;
    @BindView(R.id.sjb_relativeLayout)
    RelativeLayout sjb_relativeLayout;
    @BindView(R.id.alipay_relativeLayout)
    RelativeLayout alipay_relativeLayout;
    @BindView(R.id.webchat_relativeLayout)
    RelativeLayout webchat_relativeLayout;
    @BindView(R.id.charge_coin)
    TextView charge_coin;
    @BindView(R.id.alipay_count_rb)
    AppCompatRadioButton alipay_count_rb;
    @BindView(R.id.shijiebi_count_rb)
    AppCompatRadioButton shijiebi_count_rb;
    @BindView(R.id.webchat_count_rb)
    AppCompatRadioButton webchat_count_rb;
    @BindView(R.id.bg_learn_device)
    View bg_learn_device;
    @BindView(R.id.bg_login_app)
    View bg_login_app;
    @BindView(R.id.bg_scanqr)
    View bg_scanqr;
    @BindView(R.id.button_pay)
    TextView button_pay;
    @BindView(R.id.shijiebi_count_tv)
    TextView shijiebi_count_tv;
    @BindView(R.id.content_view)
    View content_view;

    @BindView(R.id.indicator_app)
    View indicator_app;

    /**
     * 二维码支付切换指示器
     */
    @BindView(R.id.indicator_scanqr)
    View indicator_scanqr;
    @BindView(R.id.pay_type_layout)
    View pay_type_layout;
    @BindView(R.id.checkBox)
    AppCompatCheckBox checkBox;
    @BindView(R.id.tv_pay_title)
    TextView tv_pay_title;
    @BindView(R.id.tv_vip_protocol)
    TextView tv_vip_protocol;
    private NetContract$Presenter presenter;
    private WalletManager walletManager;
    private VIPTypeAdapter vipTypeAdapter;

    private boolean isBalanceLoading = false;
    private boolean isMemberPkgLoading = false;
    private boolean isPaying = false;

    private int payType = 0;
    private int payChannel = 1;  //支付渠道 0 世界币支付 1 微信支付 2 支付宝支付
    private int targetUserId; //被赠送人Id
    private String targetUserName; //被赠送人名称

    private boolean isAppPayMode = true;

    private long payStartTime;

    private int orderId;
    private PayHelper payHelper;
    private CommonDialog qrDialog;
    private ImageView qrImageView;
    private ProgressBar qrProgressBar;
    private WebView qrWebView;
    private static final int MSG_CHECK_PAY_TIMEOUT = 10;
    private static final int MSG_AUTO_QUERY_ORDER = 20;
    private static final int QUERY_INTERVAL_MS = 2000;
    private static final int PAY_TIMEOUT_MS = 1000 * 60 * 5;

    private boolean isFromResult = false;

    private MemberPayQueryOrderModel queryOrderModel = new MemberPayQueryOrderModel();

    private Handler autoQueryHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what != MSG_AUTO_QUERY_ORDER || !queryOrderModel.isNeedAutoQueryOrder()) {
                MemberPayActivity.this.dismissBaseLoadingDialog();
                return true;
            }
            if (isFinishing() || isDestroyed()) {
                return true;
            }
            queryOrderModel.release();
            queryPayOrder(false, true);
            unlockPayButton();
            return true;
        }
    });

    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what != MSG_CHECK_PAY_TIMEOUT) {
                return true;
            }
            long now = System.currentTimeMillis();
            if (now - payStartTime <= PAY_TIMEOUT_MS) {
                queryPayOrder(false, false);
                return true;
            }
            ToastHelper.showNormalResource(R.string.vip_buy_fail);
            dismissQrDialog();
            unlockPayButton();
            return true;
        }
    });

    public static void start(Context context, int targetUserId, String targetUserName, int payType) {
        Intent starter = new Intent(context, MemberPayActivity.class);

        starter.putExtra(EXTRA_PAY_TYPE, targetUserId);
        starter.putExtra(EXTRA_TARGET_USER_NAME, targetUserName);
        starter.putExtra(EXTRA_PAY_SOURCE, payType);
        context.startActivity(starter);
    }

    public static void startForResult(Activity activity, int targetUserId, String targetUserName, int payType, int
            requestCode) {
        Intent starter = new Intent(activity, MemberPayActivity.class);

        starter.putExtra(EXTRA_PAY_TYPE, targetUserId);
        starter.putExtra(EXTRA_TARGET_USER_NAME, targetUserName);
        starter.putExtra(EXTRA_PAY_SOURCE, payType);
        starter.putExtra(EXTRA_FROM_RESULT, true);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_member_pay);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        walletManager = new WalletManager(this);
        payChannel = 1;
        shijiebi_count_rb.setChecked(false);
        alipay_count_rb.setChecked(false);
        webchat_count_rb.setChecked(true);
        vipTypeAdapter.setDisplayMode(payChannel);
        Intent intent = getIntent();
        if (intent != null) {
            targetUserId = intent.getIntExtra(EXTRA_PAY_TYPE, AppState.loginUser.getId());
            targetUserName = intent.getStringExtra(EXTRA_TARGET_USER_NAME);
            payType = intent.getIntExtra(EXTRA_PAY_SOURCE, 0);
            isFromResult = intent.getBooleanExtra(EXTRA_FROM_RESULT, false);
        }
        loadBalance();
        loadMemberPackages();
    }

    @Override
    protected void initView() {
        topbar.setBgColorAttr(R.attr.main_top_bar_bg_color);

        String vipPackageLoadingHeightKey = StringDecoder.decode("");
        loadingView1.getLayoutParams().height = CloudLayoutPrefs.getInt(vipPackageLoadingHeightKey,
                DensityUtil.dp(200.0F));
        vipTypeAdapter = new VIPTypeAdapter(this);
        vipTypeAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(vipTypeAdapter);

        checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style_vip));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int charge_coin_color = Color.parseColor(StringDecoder.decode(""));
            ThemeAttrResolver.applyTextColor(charge_coin, charge_coin_color);
        }
        Drawable drawable = DrawableFactory.createDrawable(DensityUtil.dp(1), ResourceStrings.getColor(R.color._FFE265));
        indicator_app.setBackground(drawable);
        indicator_scanqr.setBackground(drawable);

        isAppPayMode = true;
        if (AppConfig.isFeatureEnabled) {
            tv_pay_title.setVisibility(View.GONE);
            bg_learn_device.setVisibility(View.VISIBLE);
        } else {
            isAppPayMode = false;
            tv_pay_title.setVisibility(View.VISIBLE);
            bg_learn_device.setVisibility(View.GONE);
        }

        setViewSize();
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        button_pay.setOnClickListener(this);
        charge_coin.setOnClickListener(this);
        sjb_relativeLayout.setOnClickListener(this);
        alipay_relativeLayout.setOnClickListener(this);
        webchat_relativeLayout.setOnClickListener(this);
        tv_vip_protocol.setOnClickListener(this);
        bg_scanqr.setOnClickListener(this);
        bg_login_app.setOnClickListener(this);
        loadingView2.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
            }
        });
        loadingView1.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMemberPackages();
            }
        });
    }

    @Override
    protected void setViewSize() {
        super.setViewSize();
        int margin;
        int rightMargin;
        margin = getHoriMarginNormal();
        rightMargin = 30;
        int width = UserSession.screenWidth - DensityUtil.dp(rightMargin) * 2;

        if (OrientationChecker.isTablet()) {
            width = DensityUtil.dp(320);
            if (DeviceHelper.isPad(this)) {
                margin = UserSession.screenWidth / 5;
            }
        }

        content_view.setPadding(margin, 0, margin, 0);

        ViewGroup.LayoutParams layoutParams = button_pay.getLayoutParams();
        layoutParams.width = width;
        button_pay.setLayoutParams(layoutParams);

        int rp_top_bar_margin;
        rp_top_bar_margin = getHoriMarginNormal();
        topbar.setRightTextRightMargin(rp_top_bar_margin);
    }

    @Override
    public void onError(IParam param, ApiException ex) {
        if (54 == ex.getCode() || 55 == ex.getCode()) {
            walletManager.handleError(ex.getCode(), new RetryListener() {
                @Override
                public void onRetry() {
                    unlockPayButton();
                }
            });
            walletManager.clearError();
            return;
        }
        if (ex.getCode() == 69 || ex.getCode() == 70) {
            DialogHelper.showMessageDialog(mActivity, ex.getCode(), ex.getDisplayMessage(), new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockPayButton();
                }
            });
            return;
        }
        String error = StringDecoder.decode("") + ex.getDisplayMessage();
        ToastHelper.showWithType(error, ToastHelper.ToastType.TOAST_TYPE_ERROR);
        unlockPayButton();
    }

    @Override
    public void onSuccess(IParam param, ResultBase response) {
        if (102005 == param.code()) {
            walletManager.clearPendingOrder();
            unlockPayButton();
            if (response != null) {
                MemberPayResult.MemberPayUserInfo data = ((MemberPayResult) response).getData();
                if (data != null && AppState.loginUser.hasLogin() && AppState.loginUser.getId
                        () == data.getUserId()) {
                    AppState.loginUser.setVipPackage(data.getVipPackage());
                    AppState.loginUser.setVipId(data.getVipId());
                    if (data.getVipPackage() != null) {
                        AppState.loginUser.setVipLevel(data.getVipPackage().getVipLevel());
                    }
                    AppState.loginUser.setVipStartTime(data.getVipStartTime());
                    AppState.loginUser.setVipExpireTime(data.getVipExpireTime());
                    EventBus.getDefault().post(AppState.loginUser);
                }
                if (AppConfig.isFeatureEnabled) {
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                }
                ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType
                        .TOAST_TYPE_SUCCESS);
                setResult(RESULT_OK);
                finish();
            }
        } else if (102007 == param.code()) {
            if (response != null) {
                VipPayByThirdParam thirdParam = (VipPayByThirdParam) param;
                BuyVipResultBean.DataBean data = ((BuyVipResultBean) response).getData();
                if (thirdParam.payChannel == 3) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    payStartTime = System.currentTimeMillis();
                    if (data == null) {
                        dismissQrDialog();
                        unlockPayButton();
                        ToastHelper.showNormalResource(R.string.vip_order_not_found);
                        return;
                    }
                    orderId = data.getOrderId();
                    Bitmap bitmap = null;
                    if (payChannel == 1) {
                        if (qrImageView != null) {
                            bitmap = createQrBitmap(data.getData());
                        }
                        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + data
                                .toString());

                        if (bitmap != null) {
                            qrImageView.setImageBitmap(bitmap);
                            qrWebView.setVisibility(View.GONE);
                            qrProgressBar.setVisibility(View.GONE);

                            timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_PAY_TIMEOUT, QUERY_INTERVAL_MS);
                        } else {
                            dismissQrDialog();
                            ToastHelper.showNormalResource(R.string.vip_scanqr_get_fail);
                        }
                    } else {
                        qrWebView.loadData(data.getData(), StringDecoder.decode(""), StringDecoder.decode
                                ("PScsXUo="));
                        qrImageView.setVisibility(View.GONE);
                        timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_PAY_TIMEOUT, QUERY_INTERVAL_MS);
                    }
                } else {
                    dismissQrDialog();

                    if (data != null) {
                        orderId = data.getOrderId();
                    } else {
                        ToastHelper.showNormalResource(R.string.vip_order_not_found);
                        return;
                    }


                    queryOrderModel.setClickPayBtn(true);
                    if (payChannel == 1) {
                        queryOrderModel.setWebPay(true);
                        payHelper.pay(data.getData(), data.getSignData(), StringDecoder.decode(""));
                    } else if (payChannel == 2) {
                        queryOrderModel.setWebPay(false);
                        payHelper.pay(data.getData(), data.getSignData(), StringDecoder.decode(""));
                    }
                }
            } else {
                dismissQrDialog();
                ToastHelper.showNormalResource(R.string.vip_pay_fail);
            }
        }
    }

    private void submitPayment() {
        if (isPaying) {
            String msg = StringDecoder.decode("");
            ToastHelper.showWithType(msg, ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }

        if (vipTypeAdapter.isEmpty()) {
            return;
        }

        MemberPkgResult.MemberPkgItem item = null;
        for (MemberPkgResult.MemberPkgItem it : vipTypeAdapter.getItems()) {
            if (it.isSelected()) {
                item = it;
                break;
            }
        }

        if (item == null) {
            String msg = StringDecoder.decode("");
            ToastHelper.showWithType(msg, ToastHelper.ToastType.TOAST_TYPE_ERROR);
            return;
        }

        final int vipId = item.getVipId();
        final int itemPrice = item.getWorldCoinPrice();
        payChannel = vipTypeAdapter.getDisplayMode();
        if (payChannel == 0) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            String message;
            if (targetUserId != AppState.loginUser.getId()) {
                message = String.format(getString(R.string.vip_give_hint), item.getWorldCoinPrice(), item
                        .getHowManyMonth(), targetUserName);
            } else {
                message = String.format(getString(R.string.memeber_pay_hint), item.getWorldCoinPrice(), item
                        .getHowManyMonth
                                ());
            }

            builder.setTitle(R.string.hint).setCancelable(false).setMessage(message).setPositiveButton(R.string
                    .sure, new PayConfirmListener(this, itemPrice, vipId)).setNegativeButton(R.string.cancel, null)
                    .create().show();
            return;
        } else if (payChannel == 1) {
            payHelper = new WechatPayHelper((BaseActivity) mActivity);
            if (!isAppPayMode && !payHelper.isAvailable()) {
                String msg = StringDecoder.decode("");
                ToastHelper.showWithType(msg, ToastHelper.ToastType.TOAST_TYPE_ERROR);
                return;
            }
        } else if (payChannel == 2) {
            payHelper = new AlipayPayHelper((BaseActivity) mActivity);
        }

        lockPayButton();
        // 3: QR code / H5 payment, 1: payment in the app
        int requestType = isAppPayMode ? 3 : 1;

        if (isAppPayMode) {
            showQrDialog(item);
        }

        final VipPayByThirdParam param = new VipPayByThirdParam(vipId, targetUserId == AppState.loginUser
                .getId() ? -1 : targetUserId, vipTypeAdapter.getDisplayMode(), payType, requestType);
        presenter.request(param);
    }

    private void lockPayButton() {
        isPaying = true;
        String text = StringDecoder.decode("");
        button_pay.setText(text);
        button_pay.setEnabled(false);
    }

    private void unlockPayButton() {
        isPaying = false;
        String text = StringDecoder.decode("");
        button_pay.setText(text);
        button_pay.setEnabled(true);
    }

    private class PayConfirmListener implements View.OnClickListener {
        private MemberPayActivity activity;
        private int itemPrice;
        private int vipId;

        public PayConfirmListener(MemberPayActivity activity, int itemPrice, int vipId) {
            this.activity = activity;
            this.itemPrice = itemPrice;
            this.vipId = vipId;
        }

        @Override
        public void onClick(View v) {
            if (activity.qrDialog != null) {
                activity.qrDialog.dismiss();
            }
            Runnable runnable = new PayAfterLoginRunnable(this);

            if(activity.walletManager.isLoggedIn()) {
                runnable.run();
            } else {
                LoginManager.getInstance().refreshUser(new LoginCallback(this, runnable));
            }
        }
    }

    private class LoginCallback implements LoginManager.LoginListener {
        private PayConfirmListener payConfirmListener;
        private Runnable afterLogin;

        public LoginCallback(PayConfirmListener payConfirmListener, Runnable afterLogin) {
            this.payConfirmListener = payConfirmListener;
            this.afterLogin = afterLogin;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            afterLogin.run();
        }

        @Override
        public void onStart() {
            payConfirmListener.activity.lockPayButton();
        }

        @Override
        public void onError(String msg) {
            payConfirmListener.activity.unlockPayButton();
        }

    }

    private class PayAfterLoginRunnable implements Runnable {
        private PayConfirmListener payConfirmListener;

        public PayAfterLoginRunnable(PayConfirmListener payConfirmListener) {
            this.payConfirmListener = payConfirmListener;
        }

        @Override
        public void run() {

            int checkState = payConfirmListener.activity.walletManager.checkBalanceState(payConfirmListener
                    .itemPrice, true, payConfirmListener.activity.targetUserId, false);

            // 2: a pay password has to be entered first, 1: pay without password
            if (checkState == 2) {
                payConfirmListener.activity.walletManager.verifyPayPassword(payConfirmListener.itemPrice,
                        new VerifyCodeListener(this));
            } else if (checkState == 1) {
                payConfirmListener.activity.payForVip(payConfirmListener.vipId, "");
            }
        }

    }

    private class VerifyCodeListener implements VerificationCodeView.CompleteListener {
        private PayAfterLoginRunnable payAfterLoginRunnable;

        public VerifyCodeListener(PayAfterLoginRunnable payAfterLoginRunnable) {
            this.payAfterLoginRunnable = payAfterLoginRunnable;
        }

        @Override
        public void onInputComplete(String password) {
            payAfterLoginRunnable.payConfirmListener.activity.payForVip(payAfterLoginRunnable.payConfirmListener
                    .vipId, password);
        }

        @Override
        public void onCleared() {

        }
    }

    private void payForVip(int vipId, String payPassword) {
        lockPayButton();
        PayForVIPParam payForVIPParam = new PayForVIPParam(vipId, targetUserId == AppState.loginUser.getId
                () ? -1 : targetUserId, payPassword, payType);
        presenter.request(payForVIPParam);
    }

    private void loadBalance() {
        if (isBalanceLoading) {
            return;
        }
        isBalanceLoading = true;
        pay_type_layout.setVisibility(View.GONE);
        loadingView2.showLoading();
        walletManager.getUserBalance(new SerialNumbers.BalanceCallback() {
            @Override
            public void onSuccess(Wallet wallet) {
                walletManager.setWallet(wallet);
                shijiebi_count_tv.setText(StringDecoder.decode("") + wallet.getBalance() +
                        StringDecoder.decode(""));
                loadingView2.setVisibility(View.GONE);
                pay_type_layout.setVisibility(View.VISIBLE);
                isBalanceLoading = false;
            }

            @Override
            public void onFailed() {
                loadingView2.showLoadFail();
                isBalanceLoading = false;
            }
        });

    }

    private void loadMemberPackages() {
        if (isMemberPkgLoading) {
            return;
        }
        isMemberPkgLoading = true;
        loadingView1.showLoading();
        RetrofitClient.getInstance().createApi(MemberPkgService.class).getMemberPackages().enqueue(new Callback<MemberPkgResult>() {
            @Override
            public void onResponse(Call<MemberPkgResult> call, Response<MemberPkgResult> response) {
                isMemberPkgLoading = false;
                boolean isSuccess = false;
                if (response.body() != null) {
                    MemberPkgResult result = response.body();
                    if (result.getStatus() == 1) {
                        isSuccess = true;
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            MemberPkgResult.MemberPkgItem defaultItem = result.getData().get(0);
                            defaultItem.setSelected(true);
                            vipTypeAdapter.setItems(result.getData());
                            vipTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }

                if (!isSuccess) {
                    loadingView1.showLoadFail();
                } else {
                    loadingView1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MemberPkgResult> call, Throwable t) {
                loadingView1.showLoadFail();
                isMemberPkgLoading = false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayResult(PayResultEvent event) {
        unlockPayButton();
        dismissBaseLoadingDialog();
        queryOrderModel.release();

        if (event.getResultCode() == PayResultEvent.RESULT_SUCCESS) {
            existingChargeSuccess(event);
        } else {
            existingChargeFail(event);
        }
    }

    private void existingChargeSuccess(PayResultEvent event) {
        String hintContent = StringDecoder.decode("");
        String hintType = event.getPayType() == 1 ? StringDecoder.decode("") : StringDecoder.decode("");
        String className = StringDecoder.decode("" +
                "");
        boolean isGift = targetUserId != AppState.loginUser.getId();
        AnalyticsHelper.logEvent(hintContent, hintType + className + isGift);
        if (targetUserId == AppState.loginUser.getId()) {
            handleSelfRecharge();
        } else {
            //帮人购买
            String message = StringDecoder.decode("");
            ToastHelper.showWithType(message, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
            finish();
        }
    }

    private void existingChargeFail(PayResultEvent event) {
        String hintContent = StringDecoder.decode("");
        String hintType = event.getPayType() == 1 ? StringDecoder.decode("") :
                StringDecoder.decode("");
        String hintBuyFail = StringDecoder.decode("");
        AnalyticsHelper.logEvent(hintContent, hintType + hintBuyFail);
        String message = StringDecoder.decode("");
        ToastHelper.showWithType(message, ToastHelper.ToastType.TOAST_TYPE_ERROR);
    }

    private void handleSelfRecharge() {
        if (targetUserId != AppState.loginUser.getId()) {
            return;
        }
        if (isFromResult && payChannel == 0) {
            String message = StringDecoder.decode("");
            ToastHelper.showNormal(message);
            EventBus.getDefault().post(new VipChangedEvent());
            setResult(RESULT_OK);
            finish();
        } else {
            queryPayOrder(true, false);
        }
    }

    private void queryPayOrder(final boolean showFailDialog, final boolean webPayMode) {
        QueryOrderService queryOrderService = RetrofitClient.getInstance().createApi(QueryOrderService.class);
        queryOrderService.queryOrder(AppState.loginUser.getId(), orderId).enqueue(new Callback<VipQueryOrderResult>() {
            @Override
            public void onResponse(Call<VipQueryOrderResult> call, Response<VipQueryOrderResult> response) {
                dismissBaseLoadingDialog();
                VipQueryOrderResult result = response.body();
                if (result != null && result.getData() != null && result.getData().getStatus() == 2) {
                    //session的值刷新
                    refreshVipStatus();
                } else {
                    if (webPayMode) {
                        if (queryOrderModel.isWebPay()) {
                            ToastHelper.showNormalResource(R.string.web_pay_fail);
                        }
                    } else {
                        if (showFailDialog) {
                            showQueryOrderFailDialog();
                        } else {
                            timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_PAY_TIMEOUT, QUERY_INTERVAL_MS);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VipQueryOrderResult> call, Throwable t) {
                dismissBaseLoadingDialog();
                if (webPayMode) {
                    if (queryOrderModel.isWebPay()) {
                        ToastHelper.showNormalResource(R.string.web_pay_fail);
                    }
                } else {
                    if (showFailDialog) {
                        showQueryOrderFailDialog();
                    } else {
                        timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_PAY_TIMEOUT, QUERY_INTERVAL_MS);
                    }
                }
            }
        });
    }

    private void refreshVipStatus() {
        timeoutHandler.removeCallbacksAndMessages(null);
        LoginApi service = RetrofitClient.getInstance().createApi(LoginApi.class);
        service.getPerson(AppState.loginUser.getId(), AppState.loginUser.getId(), 0).enqueue
                (new Callback<LoginUser>() {
                    @Override
                    public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                        LoginUser user = response.body();
                        if (user != null && (user.getVipId() != AppState.loginUser.getVipId() || !TextUtils.isEmpty(user.getVipExpireTime()) && !user.getVipExpireTime().equals(AppState.loginUser.getVipExpireTime()) || user.getVipPackage() != null && user.getVipPackage().getVipLevel() != AppState.loginUser.getVipLevel())) {
                            AppState.loginUser.setVipPackage(user.getVipPackage());
                            AppState.loginUser.setVipId(user.getVipId());
                            if (user.getVipPackage() != null) {
                                AppState.loginUser.setVipLevel(user.getVipPackage().getVipLevel());
                            }
                            AppState.loginUser.setVipStartTime(user.getVipStartTime());
                            AppState.loginUser.setVipExpireTime(user.getVipExpireTime());
                            AppState.loginUser.setHeadBox(user.getHeadBox());

                            if (AppConfig.isFeatureEnabled) {
                                EventBus.getDefault().post(new UserInfoChangedEvent());
                            }

                            String typeView = StringDecoder.decode("");
                            String buyVipSuccess = StringDecoder.decode
                                    ("gMfHlMvfhczqjeLylvr/hPrvh8/ml+bHh/jHjMzLlvPAhMfCjujeluTf");
                            AnalyticsHelper.logEvent(typeView, buyVipSuccess);
                            ToastHelper.showNormalResource(R.string.vip_buy_success);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginUser> call, Throwable t) {

                    }
                });
    }

    private void showQueryOrderFailDialog() {
        if (isFinishing() || isDestroyed()) {
            ToastHelper.showNormal(ResourceStrings.getString(R.string.vip_query_order_fail));
            return;
        }
        new CommonDialog.Builder(this).setMessage(R.string.vip_query_order_fail).setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPayOrder(true, false);
            }
        }).create().show();
    }

    private Bitmap createQrBitmap(String text) {
        int qrcodeSize = DensityUtil.dp(130);
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, qrcodeSize, qrcodeSize);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void dismissQrDialog() {
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
            qrDialog = null;
        }
    }
    private void showQrDialog(MemberPkgResult.MemberPkgItem item) {
        if (qrDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_qr_code, null, false);
            contentView.setBackground(DrawableFactory.createDrawable(DensityUtil.dp(10), Color.WHITE));
            contentView.setBackground(DrawableFactory.createDrawable(DensityUtil.dp(10), Color.WHITE));
            TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
            ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            qrImageView = (ImageView) contentView.findViewById(R.id.iv_scanqr);
            qrProgressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
            TextView tvIntro = (TextView) contentView.findViewById(R.id.tv_intro);
            qrWebView = (WebView) contentView.findViewById(R.id.web_view);
            qrWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    qrProgressBar.setVisibility(View.GONE);
                }
            });

            qrWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            WebSettings webSettings = qrWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            String desc = StringDecoder.decode("") + item.getWorldCoinPrice() / 10;
            tvPrice.setText(desc);

            if (payChannel == 1) {
                tvIntro.setText(ResourceStrings.getString(R.string.vip_scanqr_by_webchat));
                ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.wallet_wechat));
            } else {
                tvIntro.setText(ResourceStrings.getString(R.string.vip_scanqr_by_alipay));
                ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.wallet_alipay));
            }

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qrDialog != null) {
                        qrDialog.dismiss();
                        qrDialog = null;
                        unlockPayButton();
                    }
                }
            });
            qrDialog = new CommonDialog.Builder(this).setCanceledOnTouchOutside(false).setCancelable(false).setContentView(contentView).setDimBehind(false).create();

            qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    qrImageView = null;
                    qrProgressBar = null;
                }
            });
            qrDialog.show();
        }
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                MemberPkgResult.MemberPkgItem item = (MemberPkgResult.MemberPkgItem) v.getTag();
                if (item != null) {
                    vipTypeAdapter.clearSelection();
                    item.setSelected(true);
                    vipTypeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bg_scanqr:
                isAppPayMode = true;
                indicator_scanqr.setVisibility(View.VISIBLE);
                indicator_app.setVisibility(View.GONE);
                break;
            case R.id.bg_login_app:
                isAppPayMode = false;
                indicator_scanqr.setVisibility(View.GONE);
                indicator_app.setVisibility(View.VISIBLE);
                break;
            case R.id.webchat_relativeLayout:
                payChannel = 1;
                vipTypeAdapter.setDisplayMode(payChannel);
                vipTypeAdapter.notifyDataSetChanged();
                shijiebi_count_rb.setChecked(false);
                alipay_count_rb.setChecked(false);
                webchat_count_rb.setChecked(true);

                break;
            case R.id.alipay_relativeLayout:
                payChannel = 2;
                vipTypeAdapter.setDisplayMode(payChannel);
                vipTypeAdapter.notifyDataSetChanged();
                shijiebi_count_rb.setChecked(false);
                alipay_count_rb.setChecked(true);
                webchat_count_rb.setChecked(false);

                break;
            case R.id.sjb_relativeLayout:
                payChannel = 0;
                vipTypeAdapter.setDisplayMode(payChannel);
                vipTypeAdapter.notifyDataSetChanged();
                shijiebi_count_rb.setChecked(true);
                alipay_count_rb.setChecked(false);
                webchat_count_rb.setChecked(false);
                break;
            case R.id.button_pay:
                if (!AppState.loginUser.hasLogin()) {
                    return;
                }

                if (checkBox.isChecked()) {
                    submitPayment();
                } else {
                    CommonDialog dialogBoxWithShadow = new CommonDialog.Builder(this).
                            setTitle(R.string.vip_sure_to_open).
                            setMessage(R.string.vip_policy_tip).
                            setNegativeButton(R.string.cancel, null).
                            setPositiveButton(R.string.vip_continue_to_open, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkBox.setChecked(true);
                                    submitPayment();
                                }
                            }).create();
                    dialogBoxWithShadow.show();
                }
                break;
            case R.id.tv_vip_protocol:
                String title = StringDecoder.decode("");
                WebViewActivity.startWithOptions(this, title, WebPages.VIP_PROTOCOL, true);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissBaseLoadingDialog();
        if (autoQueryHandler != null) {
            autoQueryHandler.removeCallbacksAndMessages(null);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra(EXTRA_PAY_STATUS)) {
            dismissBaseLoadingDialog();
            queryOrderModel.release();
            int payStatus = intent.getIntExtra(EXTRA_PAY_STATUS, -1);
            if (payStatus == 0) {
                String hintContent = StringDecoder.decode("");
                String hintPayConfirmSuccess = StringDecoder.decode("" +
                        "");
                String hintContentType = hintPayConfirmSuccess + (targetUserId != AppState.loginUser.getId());
                AnalyticsHelper.logEvent(hintContent, hintContentType);
                if (targetUserId == AppState.loginUser.getId()) {
                    handleSelfRecharge();
                } else {
                    //帮人购买
                    String message = StringDecoder.decode("");
                    ToastHelper.showWithType(message, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                AnalyticsHelper.logEvent(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            unlockPayButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(PayPwdSetEvent event) {
        walletManager.getWallet().setIsPayPwdSeted(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(PhoneBindEvent event) {
        walletManager.getWallet().setIsPhoneSeted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (queryOrderModel.isNeedAutoQueryOrder()) {
            showBaseLoadingDialog(false, false, ResourceStrings.getString(R.string.querying_pay_order));
            autoQueryHandler.sendEmptyMessageDelayed(MSG_AUTO_QUERY_ORDER, 250);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        queryOrderModel.setNeedAutoQueryOrder(true);
    }
}
