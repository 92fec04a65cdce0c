package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.ResourceUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.evretro.hsjpro.utils.ToastHelper;

import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.FaceRstResult;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import net.evretro.hsjpro.common.AppState;



import event.LoadingEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceVerifyResultActivity extends BaseActivity {

    public static final String EXTRA_RESULT_DATA = StringDecoder.decode("");
    public static final String EXTRA_FLAG = StringDecoder.decode("");

    public TopBar topBar;
    public ImageView ivResult;
    public TextView tvTitle;
    public TextView tvName;
    public TextView tvId;
    public TextView tvTips;

    public FaceRstResult.BeanData faceData;
    public boolean success = false;
    public long lastSecond = 0L;
    public boolean notifyOnExit = false;
    public int verifyType = 1;

    /**
     * 只拉取认证结果
     */
    public static void launch(Activity activity, boolean notify) {
        Intent intent = new Intent(activity, FaceVerifyResultActivity.class);
        intent.putExtra(EXTRA_FLAG, notify);
        activity.startActivity(intent);
    }

    /**
     * 带认证数据过去
     */
    public static void launchWithData(Activity activity, boolean notify, FaceRstResult.BeanData data) {
        Intent intent = new Intent(activity, FaceVerifyResultActivity.class);
        intent.putExtra(EXTRA_FLAG, notify);
        intent.putExtra(EXTRA_RESULT_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_face_verify_result);
    }

    @Override
    public void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        ivResult = (ImageView) findViewById(R.id.iv_result);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void bindListener() {
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithNotify(true, notifyOnExit);

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (getIntent() != null) {
            faceData = getIntent().getParcelableExtra(EXTRA_RESULT_DATA);
            notifyOnExit = getIntent().getBooleanExtra(EXTRA_FLAG, false);
        }

        if (faceData != null && faceData.getName() != null && faceData.getIdNo() != null) {
            FaceRstResult res = new FaceRstResult();
            res.setData(faceData);
            displayResult(res);

        } else {
            fetchResult();
        }
    }

    public final void fetchResult() {

        showBaseLoadingDialog();

        Call<FaceRstResult> call = RetrofitClient.getInstance().createApi(LoginApi.class).queryFaceResult(AppState.loginUser.getId(), verifyType);

        call.enqueue(new Callback<FaceRstResult>() {
            @Override
            public void onResponse(Call<FaceRstResult> call, Response<FaceRstResult> response) {

                closeWithNotify(false, false);
                displayResult(response.body());
                dismissBaseLoadingDialog();
            }

            @Override
            public void onFailure(Call<FaceRstResult> call, Throwable t) {

                dismissBaseLoadingDialog();
                ToastHelper.show(StringDecoder.decode("") + (t.getMessage() != null ? t.getMessage() : ""));
            }
        });
    }

    public final void displayResult(FaceRstResult result) {

        String name = "";
        String code = "";
        String tips = "";

        if (result != null && result.getData() != null) {
            FaceRstResult.BeanData data = result.getData();
            success = (data.getStatus() == 2);
            name = data.getName();
            code = data.getIdNo();
            tips = data.getTxRst();
            lastSecond = data.getLastSecond();
        }

        EventBus.getDefault().post(new LoadingEvent(success, false));
        try {
            GlideUtil.with(mActivity).load(success ? R.mipmap.ic_face_verify_success : R.mipmap.ic_face_verify_error).into(ivResult);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        if (success) {
            tvTitle.setText(ResourceUtils.getString(R.string.face_verify_complete));
            tvName.setText(StringDecoder.decode("") + name);
            if (TextUtils.isEmpty(code)) {
                tvId.setText(StringDecoder.decode(""));
            } else {
                tvId.setText(StringDecoder.decode("") + code);
            }
            tvTips.setVisibility(View.VISIBLE);

        } else {
            tvTitle.setText(ResourceUtils.getString(R.string.face_verify_error));

            //设置错误信息
            if (TextUtils.isEmpty(tips)) {
                tvName.setText(ResourceUtils.getString(R.string.face_verify_error_desc1));

            } else {
                tvName.setText(tips);
            }

            if (lastSecond == 0) {
                tvId.setText(String.format(ResourceUtils.getString(R.string.face_verify_error_desc2), ""));

            } else {

                String lastTime;

                if (lastSecond <= 0) {
                    lastTime = StringDecoder.decode("");

                } else {
                    int rHours = (int) (lastSecond / 3600);
                    int rMinutes = (int) ((lastSecond - rHours * 3600) / 60);
                    // round the minutes up, but never to a full hour
                    if (rMinutes + 1 < 60) {
                        rMinutes = rMinutes + 1;
                    }
                    StringBuffer sb = new StringBuffer();
                    if (rHours > 0) {
                        sb.append(rHours);
                        sb.append(StringDecoder.decode(""));
                    }
                    sb.append(rMinutes);
                    sb.append(StringDecoder.decode(""));

                    lastTime = sb.toString();
                }

                tvId.setText(String.format(ResourceUtils.getString(R.string.face_verify_error_desc2), lastTime));
            }
        }
    }

    public final void closeWithNotify(boolean needClose, boolean notify) {

        EventBus.getDefault().post(new LoadingEvent(success, notify));

        if (needClose) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeWithNotify(true, notifyOnExit);
    }
}
