package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenvano.painttools.utils.ToastHelper;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.List;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.model.result.FaceIdResult;
import net.evretro.hsjpro.model.result.FaceRstResult;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;



import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import device.DeviceHelper;
import helper.FacePolicyText;
import permissions.PermissionHelper;

import listener.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.LoadingEvent;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 人脸识别
 */
public class FaceVerifyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    public View contentView;
    public CompatibalTextInputLayut nameInput;

    public CompatibalTextInputLayut idCardInput;

    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public Button submitButton;

    public int verifyType = 1;

    public boolean extraFlag = false;

    public String realName;
    public String idCardNumber;



    public static void start(Activity activity, boolean extraFlag) {
        Intent intent = new Intent(activity, FaceVerifyActivity.class);
        intent.putExtra(StringDecoder.decode(""), extraFlag);
        activity.startActivity(intent);
    }


    @Override
    public void setActiContentView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_face_verify);
    }

    @Override
    public void bindListener() {
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClick2(final View v) {
                if (DeviceHelper.isUnsupported()) {
                    ToastHelper.showNormalResource(R.string.current_device_unsupport_the_function);
                    return ;
                }
                //请求下一步按钮  先判断有没有选中用户协议
                if (!privacyCheckBox.isChecked()) {
                    ToastHelper.showWithType(getString(R.string.policy_faceverify_reject_tip), ToastHelper.ToastType.TOAST_TYPE_WARNING);
                    return;
                }
                PermissionHelper.requestCamera(mActivity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onHasPermission() {
                        checkInputAndVerify();
                    }

                    @Override
                    public void onNotHasPermission(String[] permissions) {
                        DialogHelper.showCameraPermissionDialog(mActivity, ResourceUtils.getString(R.string.permission_camera_title_5), ResourceUtils.getString(R.string.permission_camera_desc_5), NextStepType.FACE_VERIFY.ordinal(), null);
                    }
                });
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            extraFlag = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        }
        sdkAgreementAppId = StringDecoder.decode("");
        sdkAgreementVersion = StringDecoder.decode("");

        loadFaceResult();
    }


    @Override
    public void initView() {
        contentView = findViewById(R.id.content_view);

        nameInput = findViewById(R.id.editText_real_name);
        nameInput.setHint(StringDecoder.decode(""));
        idCardInput = findViewById(R.id.editText_id_card);
        idCardInput.setHint(StringDecoder.decode(""));
        idCardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCardInput.getEditText().setEms(18);
        idCardInput.getEditText().setKeyListener(DigitsKeyListener.getInstance(StringDecoder.decode("")));


        privacyCheckBox = findViewById(R.id.cb_privacy);
        privacyText = findViewById(R.id.tv_privacy);
        submitButton = findViewById(R.id.btn);
        submitButton.setBackground(DrawableFactory.roundRect(DensityUtils.dp2px(8.0F), ThemeAttrResolver.resolve(mActivity, R.attr.colorAccent).data));
        FacePolicyText policy = new FacePolicyText(this);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(policy.getText());
    }

    /**
     * 获取信息
     */
    public final void loadFaceResult() {
        showBaseLoadingDialog();
        RetrofitClient.getInstance().createApi(LoginApi.class).queryFaceResult(AppState.loginUser.getId(), verifyType).enqueue(new Callback<FaceRstResult>() {
            @Override
            public void onFailure(Call<FaceRstResult> call, Throwable t) {
                dismissBaseLoadingDialog();
                ToastHelper.show(StringDecoder.decode("") + (t.getMessage() != null ? t.getMessage() : ""));
                finish();
            }

            @Override
            public void onResponse(Call<FaceRstResult> call, Response<FaceRstResult> response) {
                dismissBaseLoadingDialog();
                if (response.body() != null) {
                    FaceRstResult data = response.body();
                    if (data != null && data.getData() != null) {
                        FaceRstResult.BeanData resultData = data.getData();
                        if (((resultData.getStatus() == 1 || resultData.getStatus() == 3) && resultData.getLastSecond() > 0) ||
                                resultData.getStatus() == 2) {
                            FaceVerifyResultActivity.launchWithData(mActivity, false, resultData);
                            finish();
                            return;
                        }
                    }
                }
                getContentView(FaceVerifyActivity.this).setVisibility(View.VISIBLE);
            }
        });
    }


    public final void verifyIdCard(final String realName, final String idCard) {
        showVerifyLoadingDialog();
        RetrofitClient.getInstance().createApi(LoginApi.class).requestFaceId(AppState.loginUser.getId(), realName, idCard, verifyType).enqueue(new Callback<FaceIdResult>() {
            @Override
            public void onFailure(Call<FaceIdResult> call, Throwable t) {
                dismissBaseLoadingDialog();
                ToastHelper.showWithType(String.format(ResourceUtils.getString(R.string.id_verify_error), t.getMessage() != null ? t.getMessage() : ""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
            }

            @Override
            public void onResponse(Call<FaceIdResult> call, Response<FaceIdResult> response) {
                FaceIdResult result = response.body();
                if (result != null && result.getData() != null) {
                    FaceIdResult.FaceVerifyModel data = result.getData();
                    if (TextUtils.isEmpty(data.getSign()) || TextUtils.isEmpty(data.getFaceId()) || TextUtils.isEmpty(data.getOrderId())) {
                        dismissBaseLoadingDialog();
                        ToastHelper.showWithType(String.format(ResourceUtils.getString(R.string.id_verify_error), result.getMsg() != null ? result.getMsg() : ""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                        return;
                    }

                    startFaceSdk(data.getOrderId(), data.getOrderNo(), data.getSign(), data.getFaceId(), data.getNonce(), data.getUserId());


                    return;
                }
                dismissBaseLoadingDialog();
                ToastHelper.showWithType(String.format(ResourceUtils.getString(R.string.id_verify_error), result != null && result.getMsg() != null ? result.getMsg() : ""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
            }
        });

    }

    public String sdkAgreementAppId, sdkAgreementVersion;

    /**
     * 启动人脸识别sdk
     */
    public void startFaceSdk(final String orderId, final String orderNo, String sign, String faceId, String nonce, final String userId) {
        Bundle bundle = new Bundle();

// 初始化sdk数据入参实体类（数据均来自服务器）
        WbCloudFaceVerifySdk.InputData inputData =
                new WbCloudFaceVerifySdk.InputData(
                        faceId,         //身份ID
                        orderNo,    //订单号
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        nonce,
                        userId,
                        sign,
                        FaceVerifyStatus.Mode.GRADE,
                        StringDecoder.decode("")
                );

// 设置初始化参数
        bundle.putSerializable(StringDecoder.decode(""), inputData);

        bundle.putString(StringDecoder.decode(""), sdkAgreementAppId);

        bundle.putBoolean(StringDecoder.decode(""), false);

        bundle.putBoolean(StringDecoder.decode(""), false);
        bundle.putString(StringDecoder.decode(""), sdkAgreementVersion);

        bundle.putBoolean(StringDecoder.decode(""), false);

// 初始化SDK
        WbCloudFaceVerifySdk.getInstance().initSdk(FaceVerifyActivity.this, bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                dismissBaseLoadingDialog();
// 登录成功，启动刷脸页面
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FaceVerifyActivity.this, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        FaceVerifyResultActivity.launch(mActivity, isExtraFlag(FaceVerifyActivity.this));
                        finish();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
// 登录失败
                dismissBaseLoadingDialog();
                if (error != null) {
                    if (error.getDomain().equals(StringDecoder.decode(""))) {
                        ToastHelper.showWithType(StringDecoder.decode("") + error.getDesc(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    } else {
                        ToastHelper.showWithType(StringDecoder.decode("") + error.getDesc(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    }
                } else {
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                }
            }
        });
    }

    public void checkInputAndVerify() {
        realName = nameInput.getEditText().getText().toString().trim();
        idCardNumber = idCardInput.getEditText().getText().toString().trim();

        if (realName == null || realName.length() == 0) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }

        if (idCardNumber == null || idCardNumber.length() == 0) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }

        if (idCardNumber.contains(StringDecoder.decode(""))) {
            idCardNumber = idCardNumber.replace('x', 'X');
        }

        validator.IdCardValidator validator = new validator.IdCardValidator();
        if (!validator.validate(idCardNumber).equals(idCardNumber)) {

            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }

        verifyIdCard(realName, idCardNumber);


    }

    public final void showVerifyLoadingDialog() {
        showBaseLoadingDialog(false, false, StringDecoder.decode(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResultChange(final LoadingEvent event) {
        if (event.notify) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showResourceWithType(R.string.permission_authorize_success, ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
        checkInputAndVerify();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static boolean isExtraFlag(FaceVerifyActivity activity) {
        return activity.extraFlag;
    }

    public static View getContentView(FaceVerifyActivity activity) {
        return activity.contentView;
    }

    public static CheckBox getPrivacyCheckBox(FaceVerifyActivity activity) {
        return activity.privacyCheckBox;
    }
}
