package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenvano.painttools.utils.ToastHelper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsj.addresspicker.ChooserActivity;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.model.result.ChangeProfileResult;
import net.evretro.hsjpro.model.result.user.HHUser.UserPrivateItem;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.paintlib.views.GlideTransform;

import display.DpConverter;

import media.BitmapScaler;

import codec.StringDecoder;

import core.FileUploader;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import callback.PreSaveCallback;


import config.AppConfig;
import net.evretro.hsjpro.utils.FileHelper;
import common.InputValidator;
import net.evretro.hsjpro.utils.DeviceUtils;
import permissions.PermissionHelper;
import common.PreSaveChecker;
import common.ThreadPools;


import org.greenrobot.eventbus.EventBus;

import event.PermissionsGrantedEvent;

import UiUtils.ResUtils;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks {
    public final PhotoPicker pictureHelper = new PhotoPicker();
    public String picturePath;
    public String uploadPath = "";
    public ImageView headImage;
    public TextView nickText;
    public TextView sexText;
    public TextView locationText;
    public TextView sigText;
    public TextView lastTimeText;
    public TextView statusText;

    public TopBar topBar;
    public View headLayout;
    public View sexLayout;
    public View areaLayout;
    public View sigLayout;
    public View nickLayout;
    public View contentView;
    public View line1, line2, line3;

    public String nick;
    public int sex;
    public String location;
    public String instruction;
    public String avatar;
    public String lastEditTime = null;
    public int auditStatus = 0;


    public boolean hasNewPicture;
    public boolean saved = false;
    public int selectedSex = -1;
    public ProgressDialog progressDialog;
    public FileUploader uploader;
    public final int maxUploadSize = 300;

    public final long oneWeekMillis = 7L * 24 * 60 * 60 * 1000;
    public final long threeDaysMillis = 3L * 24 * 60 * 60 * 1000;
    public final long oneDayMillis = 24L * 60 * 60 * 1000;

    public final long oneWeekSeconds = 7L * 24 * 60 * 60;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pictureHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void bindListener() {
        headLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sigLayout.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (AppState.loginUser == null) {
            finish();
            return;
        }
        initUploader();
        // 图片选择
        PhotoPicker.CropConfig config = new PhotoPicker.CropConfig();
        config.aspectX = 1;
        config.aspectY = 1;
        config.maxWidth = maxUploadSize;
        config.fileName = StringDecoder.decode("");
        config.cropEnabled = true;
        config.compressEnabled = true;
        pictureHelper.prepare(this, FileHelper.getPictureDir(), DeviceUtils.getAppDataDir(), config);
        pictureHelper.setListener(ProfileActivity.this);

        showAvatarOf(this, AppState.loginUser.getAvatar(), true);
        showNick(AppState.loginUser.getNick());
        showSex(AppState.loginUser.getSex());
        showLocation(AppState.loginUser.getAddr());
        showSig(AppState.loginUser.getInstruction());
        showLastEditTime();
        loadAuditStatus();
        setViewSize();
    }

    @Override
    public void onGetTakePicture(File file) {

    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.content_view);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.my_profile));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (auditStatus == 1) {
                    ToastHelper.showWithType(ResUtils.getString(R.string.profile_auditing_not_edit),
                            ToastHelper.ToastType.TOAST_TYPE_WARNING);
                    return;
                }
                boolean changed = (!TextUtils.equals(nick, AppState.loginUser.getNick())) ||
                        (!TextUtils.equals(avatar, AppState.loginUser.getAvatar())) ||
                        (!TextUtils.equals(location, AppState.loginUser.getAddr())) ||
                        (!TextUtils.equals(instruction, AppState.loginUser.getInstruction()));
                if ((!changed) && sex == AppState.loginUser.getSex()) {
                    ToastHelper.showNormal(StringDecoder.decode(""));
                    return;
                }
                if (TextUtils.isEmpty(nick)) {
                    ToastHelper.showNormal(StringDecoder.decode(""));
                    return;
                }
                new PreSaveChecker(mActivity).check(new PreSaveCallback() {
                    @Override
                    public void onPassed() {
                        saved = true;
                        uploadIfNeeded();
                    }
                });
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        registerReceiver(avatarReceiver, filter);

        headLayout = findViewById(R.id.layout_head);
        areaLayout = findViewById(R.id.layout_area);
        nickLayout = findViewById(R.id.layout_nick);
        sigLayout = findViewById(R.id.layout_sig);
        sexLayout = findViewById(R.id.layout_sex);
        headImage = findViewById(R.id.imageView_head);
        nickText = findViewById(R.id.textView_nick);
        sexText = findViewById(R.id.textView_sex);
        locationText = findViewById(R.id.textView_location);
        sigText = findViewById(R.id.textView_sig);
        lastTimeText = findViewById(R.id.tv_last_time);
        statusText = findViewById(R.id.tv_status);
    }

    public final void showLocation(String str) {
        location = str == null ? "" : str;
        if (TextUtils.isEmpty(str)) {
            str = StringDecoder.decode("");
        }
        locationText.setText(str);
    }

    public final void openAreaChooser() {
        ChooserActivity.startChooser(this, null, 0);
    }

    public final boolean checkEditAllowed(boolean isWhenSelectArea) {
        if (auditStatus == 1) {
            ToastHelper.showWithType(ResUtils.getString(R.string.profile_auditing_not_edit),
                    ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return false;
        } else if (isWhenSelectArea) {
            return true;
        } else if (lastEditTime == null) {
            ArrayList<UserPrivateItem> arrayList = AppState.loginUser.getProfile();
            if (arrayList != null && arrayList.size() > 0) {
                for (UserPrivateItem userPrivateItem : arrayList) {
                    if (userPrivateItem.getType() == 24) {
                        lastEditTime = userPrivateItem.getVal();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(lastEditTime)) {
            return true;
        }
        SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));//设置日期格式
        long ms = -1;
        try {
            Date date = df.parse(lastEditTime);
            if (date != null) {
                ms = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ms == -1) {
            return true;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        long now = System.currentTimeMillis();
        if (AppState.loginUser.getVipId() > 0) {
            if (now - ms > oneDayMillis) {
                return true;
            }
            builder.setSingleButton(R.string.got_it, null);
            if (auditStatus == 0) {
                builder.setMessageRes(R.string.edit_profile_tips_has_changed);
            } else if (auditStatus == 2) {
                builder.setMessageRes(R.string.edit_profile_tips_refused);
            }
            builder.build().show();
            return false;
        } else {
            builder.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.open_up_membership, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipCenterActivity.launchAtIndex(mActivity, 147);
                }
            });
            if (auditStatus == 0) {
                if (now - ms > oneWeekMillis) {
                    return true;
                } else {
                    builder.setMessageRes(R.string.edit_profile_tips_7);
                    builder.build().show();
                    return false;
                }
            } else if (auditStatus == 2) {
                if (now - ms > threeDaysMillis) {
                    return true;
                }
                long min = (ms + threeDaysMillis - now) / 1000 / 60;
                int hour = (int) (min / 60);
                String hourStr = min - hour * 60 > 0 ? String.valueOf(hour + 1) : String.valueOf(hour);
                builder.setMessage(String.format(ResUtils.getString(R.string.edit_profile_tips_3), hourStr));
                builder.build().show();
                return false;
            }
        }
        return true;
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final String compressImage(String path, BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        int oldSize = width * height;
        int newSize = 300 * 300;
        int reqWidth;
        int reqHeight;
        if (oldSize <= newSize) {
            reqWidth = width;
            reqHeight = height;
        } else {
            float ratio = (float) Math.sqrt((newSize * 1.0f) / (oldSize * 1.0f));
            reqWidth = (int) (options.outWidth * ratio);
            reqHeight = (int) (options.outHeight * ratio);
        }
        Bitmap srcBitmap = BitmapScaler.decodeSampled(path, reqWidth, reqHeight);
        if (srcBitmap == null) {
            return path;
        }
        width = srcBitmap.getWidth();
        height = srcBitmap.getHeight();
        boolean isTransparent = false;
        int i = 0;
        boolean isBreak = false;
        while (i < height) {
            for (int j = 0; j < width; j++) {
                int pixel = srcBitmap.getPixel(j, i);
                int alpha = Color.alpha(pixel);
                if (alpha < 255) {
                    isTransparent = true;
                    isBreak = true;
                    break;
                }
            }
            if (isBreak) {
                break;
            }
            i++;
        }
        String newPath = FileHelper.getTempDir()
                + File.separator + System.currentTimeMillis() +
                (isTransparent ? StringDecoder.decode("") : StringDecoder.decode(""));
        if (BitmapScaler.saveBitmap(srcBitmap, newPath,
                isTransparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG)) {
            return newPath;
        }
        return path;
    }

    public final void showNickDialog() {
        View editNickView = LayoutInflater.from(this).inflate(R.layout.view_edit_nick, null, false);
        final CompatibalTextInputLayut textInputLayout = editNickView.findViewById(R.id.layout_text);
        textInputLayout.setHint(StringDecoder.decode(""));
        final EditText editText = textInputLayout.getEditText();
        if (!TextUtils.isEmpty(nick)) {
            editText.setText(nick);
            editText.setSelection(nick.length());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.getLayoutParams().height = DpConverter.dpToPx(60);
        final CommonDialog.Builder builder = new CommonDialog.Builder(ProfileActivity.this);
        builder.setTitle(StringDecoder.decode("")).setContentView(editNickView);
        builder.setPositiveButtonText(StringDecoder.decode(""), null);
        final CommonDialog dialog = builder.build();
        dialog.show();
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = editText.getText().toString().trim();
                if (InputValidator.validate(1, nick, textInputLayout)) {
                    hasNewPicture = true;
                    saved = false;
                    showNickOf(ProfileActivity.this, nick);
                    dialog.dismiss();
                }
            }
        });
    }

    public final void initUploader() {
        uploader = new FileUploader(6);
    }

    public final void uploadIfNeeded() {
        if (hasNewPicture) {
            if (TextUtils.isEmpty(picturePath)) {
                submitProfile();
            } else {
                showProgress();
                ThreadPools.background.execute(new Runnable() {
                    @Override
                    public void run() {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(getPicturePath(ProfileActivity.this), options);
                        if (options.outMimeType != null &&
                                (options.outMimeType.contains(StringDecoder.decode("")) || options.outMimeType.contains(StringDecoder.decode("")))) {

                            String newPath = compressImageOf(ProfileActivity.this, getPicturePath(ProfileActivity.this), options);
                            setPicturePath(ProfileActivity.this, newPath);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatarOf(ProfileActivity.this);
                            }
                        });
                    }
                });
            }
        } else {
            ToastHelper.showWithType(StringDecoder.decode(""),
                    ToastHelper.ToastType.TOAST_TYPE_WARNING);
        }
    }

    public final void loadAuditStatus() {
        ArrayList<UserPrivateItem> privateItems = AppState.loginUser.getProfile();
        if (privateItems != null) {
            for (UserPrivateItem privateItem : privateItems) {
                if (privateItem.getType() == 25) {
                    try {
                        auditStatus = Integer.valueOf(privateItem.getVal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (auditStatus > 0) {
            if (auditStatus == 1) {
                statusText.setText(ResUtils.getString(R.string.profile_auditing_not_edit));
                statusText.setTextColor(Color.parseColor(StringDecoder.decode("")));
            } else {
                statusText.setText(ResUtils.getString(R.string.profile_not_passed));
                statusText.setTextColor(Color.parseColor(StringDecoder.decode("")));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载头像
     */
    public final void loadAvatar(String url, boolean showCache) {
        this.avatar = url;
        RequestOptions options = new RequestOptions().fitCenter()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head).skipMemoryCache(true);
        options.transform(new GlideTransform());
        if (showCache) {
            try {
                GlideUtil.with(this)
                        .load(url)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        } else {
            try {
                GlideUtil.with(this)
                        .load(url)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * change sig
     */
    public final void showSigDialog() {
        View editNickView = LayoutInflater.from(this).inflate(R.layout.view_edit_sig, null, false);
        final CompatibalTextInputLayut textInputLayout = editNickView.findViewById(R.id.layout_text);
        textInputLayout.setHint(StringDecoder.decode(""));
        final EditText editText = textInputLayout.getEditText();
        if (!TextUtils.isEmpty(instruction)) {
            editText.setText(instruction);
            editText.setSelection(instruction.length());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(false);
        editText.getLayoutParams().height = DpConverter.dpToPx(120);
        new CommonDialog.Builder(ProfileActivity.this).setTitle(StringDecoder.decode(""))
                .setContentView(editNickView)
                .setPositiveButtonText(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sig = editText.getText().toString();
                        if (sig == null) {
                            sig = "";
                        }
                        if (sig.length() > 50) {
                            textInputLayout.setError(StringDecoder.decode(""));
                        } else {
                            hasNewPicture = true;
                            saved = false;
                            showSigOf(ProfileActivity.this, sig);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * change nick
     */
    public final void showNick(String str) {
        nickText.setText(str);
        nick = str == null ? "" : str;
    }

    /**
     * show sex text
     */
    public final void showSex(int s) {
        if (s == 0) {
            sexText.setText(StringDecoder.decode(""));
        } else if (s == 1) {
            sexText.setText(StringDecoder.decode(""));
        } else {
            sexText.setText(StringDecoder.decode(""));
        }
        sex = s;
    }

    /**
     * choose sex
     */
    public final void showSexDialog() {
        selectedSex = sex;
        View sexView = LayoutInflater.from(this).inflate(R.layout.layout_profile_sex, null);
        RadioGroup radioGroup = sexView.findViewById(R.id.radioGroup);
        RadioButton radioButtonMale = sexView.findViewById(R.id.male);
        RadioButton radioButtonFemale = sexView.findViewById(R.id.female);
        RadioButton radioButtonSecret = sexView.findViewById(R.id.secret);
        if (sex == 0) {
            radioButtonMale.setChecked(true);
        } else if (sex == 1) {
            radioButtonFemale.setChecked(true);
        } else {
            radioButtonSecret.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hasNewPicture = true;
                saved = false;
                switch (checkedId) {
                    case R.id.male:
                        selectedSex = 0;
                        break;
                    case R.id.female:
                        selectedSex = 1;
                        break;
                    case R.id.secret:
                        selectedSex = 2;
                        break;
                }
            }
        });
        new CommonDialog.Builder(ProfileActivity.this)
                .setTitle(ResUtils.getString(R.string.Gender))
                .setContentView(sexView)
                .setPositiveButtonText(StringDecoder.decode(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedSex != -1) {
                            showSexOf(ProfileActivity.this, selectedSex);
                            hasNewPicture = true;
                            saved = false;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .build()
                .show();
    }

    /**
     * show signature
     */
    public final void showSig(String str) {
        instruction = str;
        if (TextUtils.isEmpty(str)) {
            str = StringDecoder.decode("");
        } else if (str.length() > 15) {
            str = str.substring(0, 14) + StringDecoder.decode("");
        }
        sigText.setText(str);
    }

    public final void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
            options.setMessage(StringDecoder.decode(""));
            options.setCancelOnTouchOutside(true);
            options.setCancelable(true);
            progressDialog = DialogHelper.createProgressDialog(this, options);
        }
    }

    public final void submitProfile() {
        showProgress();
        int id = AppState.loginUser.getId();
        HashMap<String, Integer> part1 = new HashMap<>();
        part1.put(StringDecoder.decode(""), Integer.valueOf(id));
        part1.put(StringDecoder.decode(""), sex);

        HashMap<String, String> part2 = new HashMap<>();
        part2.put(StringDecoder.decode(""), location);
        part2.put(StringDecoder.decode(""), nick);
        part2.put(StringDecoder.decode(""), uploadPath);
        part2.put(StringDecoder.decode(""), instruction);
        RetrofitClient.getInstance().createApi(LoginApi.class).changeProfile(part1, part2).enqueue(new Callback<ChangeProfileResult>() {
            @Override
            public void onFailure(Call<ChangeProfileResult> call, Throwable t) {
                saved = false;
                ToastHelper.showWithType(StringDecoder.decode("") + t.getMessage(),
                        ToastHelper.ToastType.TOAST_TYPE_ERROR);
                dismissProgressOf(ProfileActivity.this);
            }

            @Override
            public void onResponse(Call<ChangeProfileResult> call,
                                   Response<ChangeProfileResult> response) {
                ChangeProfileResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    boolean hasLastEditTimeType = false;
                    boolean hasAuditStatusType = false;
                    ArrayList<UserPrivateItem> userPrivateItems = AppState.loginUser.getProfile();
                    if (userPrivateItems != null && userPrivateItems.size() > 0) {
                        for (int i = 0; i < userPrivateItems.size(); i++) {
                            UserPrivateItem userPrivateItem = userPrivateItems.get(i);
                            if (userPrivateItem.getType() == 24) {
                                hasLastEditTimeType = true;
                                SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));
                                String lastTime = df.format(new Date());
                                userPrivateItems.get(i).setVal(lastTime);
                                lastEditTime = lastTime;
                            }
                            if (userPrivateItem.getType() == 25) {
                                hasAuditStatusType = true;
                                userPrivateItems.get(i).setVal(StringDecoder.decode(""));
                            }
                        }
                    }
                    if (!hasLastEditTimeType) {
                        SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(""));
                        String lastTime = df.format(new Date());
                        UserPrivateItem privateItem = new UserPrivateItem();
                        privateItem.setType(24);
                        privateItem.setVal(lastTime);

                        if (userPrivateItems == null) {
                            userPrivateItems = new ArrayList<>();
                        }
                        userPrivateItems.add(privateItem);
                        AppState.loginUser.setProfile(userPrivateItems);
                    }

                    if (!hasAuditStatusType) {
                        UserPrivateItem privateItem = new UserPrivateItem();
                        privateItem.setType(25);
                        privateItem.setVal(StringDecoder.decode(""));
                        if (userPrivateItems == null) {
                            userPrivateItems = new ArrayList<>();
                        }
                        userPrivateItems.add(privateItem);
                        AppState.loginUser.setProfile(userPrivateItems);
                    }
                    setResult(RESULT_OK);
                    new CommonDialog.Builder(mActivity)
                            .setTitle(R.string.hint)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(StringDecoder.decode(""))
                            .setSingleButton(R.string.got_it, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .build()
                            .show();
                } else {
                    saved = false;
                    if (result == null) {
                        ToastHelper.showWithType(StringDecoder.decode(""),
                                ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    } else if (result.getStatus() == 73) {
                        if (sex != AppState.loginUser.getSex()) {
                            AppState.loginUser.setSex(sex);
                            EventBus.getDefault().post(AppState.loginUser);
                        }
                        if (location != null && !location.equals(AppState.loginUser.getAddr())) {
                            AppState.loginUser.setAddr(location);
                        }

                        ToastHelper.showWithType(result.getMsg(),
                                ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    } else {
                        ToastHelper.showWithType(StringDecoder.decode("") + result
                                        .getMsg(),
                                ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    }
                }
                dismissProgressOf(ProfileActivity.this);
            }
        });
    }


    public final void uploadAvatar() {
        uploader.prepare(1, picturePath, false, 0, new FileUploader.PrepareCallback() {
            @Override
            public void onError(String error) {
                saved = false;
                ToastHelper.showNormal(error);
                getHandler(ProfileActivity.this).sendEmptyMessage(101);
                dismissProgressOf(ProfileActivity.this);
            }

            @Override
            public void onPrepared(final String addr, final int type) {
                setUploadPath(ProfileActivity.this, addr);
                getUploader(ProfileActivity.this).upload(getPicturePath(ProfileActivity.this), getUploadPath(ProfileActivity.this), type, 12, new FileUploader.UploadCallback() {
                    @Override
                    public void onError(String error) {
                        saved = false;
                        ToastHelper.showNormal(error);
                        getHandler(ProfileActivity.this).sendEmptyMessage(101);
                        dismissProgressOf(ProfileActivity.this);
                    }

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        getHandler(ProfileActivity.this).sendEmptyMessage(100);
                        submitProfileOf(ProfileActivity.this);
                    }
                });
            }
        });
    }


    public final void showLastEditTime() {
        lastEditTime = null;
        ArrayList<UserPrivateItem> privateItems = AppState.loginUser.getProfile();
        if (privateItems != null && privateItems.size() > 0) {
            for (UserPrivateItem privateItem : privateItems) {
                if (privateItem.getType() == 24) {
                    lastEditTime = privateItem.getVal();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(lastEditTime)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(ResUtils.getString(R.string.last_edit_profile_time));
            buffer.append(lastEditTime);
            lastTimeText.setText(buffer.toString());
            lastTimeText.setVisibility(View.VISIBLE);
        } else {
            lastTimeText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        if (!hasNewPicture) {
            super.onBackPressed();
        } else {
            if (saved) {
                super.onBackPressed();
            } else {
                new CommonDialog.Builder(this)
                        .setTitle(StringDecoder.decode(""))
                        .setMessage(StringDecoder.decode(""))
                        .setPositiveButtonText(StringDecoder.decode(""), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .setCancelButton(StringDecoder.decode(""), (View.OnClickListener) null)
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!checkEditAllowed(v.getId() == R.id.layout_sex || v.getId() == R.id.layout_area)) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_head://头像
                DialogHelper.showHeadPickerWithCallback(mActivity, new DialogHelper.OnPictureSourceListener() {
                    @Override
                    public void onCameraPicked() {
                        if (AppConfig.isUnsupportedDevice()) {
                            ToastHelper.showNormalResource(R.string.current_device_unsupport_the_function);
                            return;
                        }
                        PermissionHelper.requestCamera(mActivity, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onHasPermission() {
                                getPictureHelper(ProfileActivity.this).openCamera();
                            }

                            @Override
                            public void onNotHasPermission(String[] permissions) {
                                DialogHelper.showCameraPermissionDialog(mActivity,
                                        ResUtils.getString(R.string.permission_camera_title_2),
                                        ResUtils.getString(R.string.permission_camera_desc_5),
                                        NextStepType.CHANGENG_USER_AVATAR_BTN_CLICK.ordinal(), null);
                            }
                        });
                    }

                    @Override
                    public void onPicturePicked() {
                        PermissionHelper.requestStorage(mActivity, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onHasPermission() {
                                getPictureHelper(ProfileActivity.this).openGallery();
                            }

                            @Override
                            public void onNotHasPermission(String[] permissions) {
                                DialogHelper.showSdPermissionDialog(mActivity,
                                        ResUtils.getString(R.string.permission_sd_title),
                                        ResUtils.getString(R.string.permission_camera_desc_1),
                                        NextStepType.CHANGENG_USER_AVATAR_BTN_CLICK.ordinal(), null);
                            }
                        });
                    }
                });
                break;
            case R.id.layout_sex:
                showSexDialog();
                break;
            case R.id.layout_area:
                openAreaChooser();
                break;
            case R.id.layout_nick:
                showNickDialog();
                break;
            case R.id.layout_sig:
                showSigDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(avatarReceiver);
        dismissProgress();
    }

    @Override
    public void onGetPicture(String path) {
        pictureHelper.handlePicture(path, new PhotoPicker.PictureResultCallback() {
            @Override
            public void onSuccess(final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasNewPicture = true;
                        saved = false;
                        setPicturePath(ProfileActivity.this, path);
                        showAvatarOf(ProfileActivity.this, path, false);
                    }
                });

            }
        });
    }


    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_profile);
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
        contentView.setPadding(horiMargin, 0, horiMargin, 0);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        topBar.setRightTextRightMargin(horiMargin);
        headLayout.setPadding(horiLineMargin, 0, horiLineMargin, 0);
        nickLayout.setPadding(horiLineMargin, 0, horiLineMargin, 0);
        sexLayout.setPadding(horiLineMargin, 0, horiLineMargin, 0);
        areaLayout.setPadding(horiLineMargin, 0, horiLineMargin, 0);
        sigLayout.setPadding(horiLineMargin, 0, horiLineMargin, 0);

        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) line1.getLayoutParams();
        layoutParams1.leftMargin = horiLineMargin;
        layoutParams1.rightMargin = horiLineMargin;
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) line2.getLayoutParams();
        layoutParams2.leftMargin = horiLineMargin;
        layoutParams2.rightMargin = horiLineMargin;
        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) line3.getLayoutParams();
        layoutParams3.leftMargin = horiLineMargin;
        layoutParams3.rightMargin = horiLineMargin;
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * 权限回调
     *
     * @param perms 申请成功的权限列表
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showNormalResource(R.string.permission_authorize_success);
        EventBus.getDefault().post(new PermissionsGrantedEvent(perms));

        if (requestCode == NextStepType.CHANGENG_USER_AVATAR_BTN_CLICK.ordinal()) {
            DialogHelper.showHeadPickerDefault(this, pictureHelper);
        }
    }

    /**
     * 权限回调
     *
     * @param perms 申请失败的权限列表
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showNormalResource(R.string.permission_authorize_fail);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        pictureHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(StringDecoder.decode(""))) {
                String avatarPath = intent.getStringExtra(StringDecoder.decode(""));
                showLocationOf(ProfileActivity.this, avatarPath);
                hasNewPicture = true;
                saved = false;
            }
        }
    };

    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Upload result messages need no handling here.
        }
    };

    public static void showAvatarOf(ProfileActivity activity, String url, boolean showCache) {
        activity.loadAvatar(url, showCache);
    }

    public static void submitProfileOf(ProfileActivity activity) {
        activity.submitProfile();
    }

    public static void dismissProgressOf(ProfileActivity activity) {
        activity.dismissProgress();
    }

    public static void showNickOf(ProfileActivity activity, String nick) {
        activity.showNick(nick);
    }

    public static void showSexOf(ProfileActivity activity, int sex) {
        activity.showSex(sex);
    }

    public static void showSigOf(ProfileActivity activity, String sig) {
        activity.showSig(sig);
    }

    public static void showLocationOf(ProfileActivity activity, String location) {
        activity.showLocation(location);
    }

    public static Handler getHandler(ProfileActivity activity) {
        return activity.handler;
    }

    public static boolean setHasNewPicture(ProfileActivity activity, boolean hasNewPicture) {
        activity.hasNewPicture = hasNewPicture;
        return hasNewPicture;
    }

    public static String setPicturePath(ProfileActivity activity, String picturePath) {
        activity.picturePath = picturePath;
        return picturePath;
    }

    public static String compressImageOf(ProfileActivity activity, String path, BitmapFactory.Options options) {
        return activity.compressImage(path, options);
    }

    public static String getPicturePath(ProfileActivity activity) {
        return activity.picturePath;
    }

    public static void uploadAvatarOf(ProfileActivity activity) {
        activity.uploadAvatar();
    }

    public static FileUploader getUploader(ProfileActivity activity) {
        return activity.uploader;
    }

    public static String getUploadPath(ProfileActivity activity) {
        return activity.uploadPath;
    }

    public static String setUploadPath(ProfileActivity activity, String uploadPath) {
        activity.uploadPath = uploadPath;
        return uploadPath;
    }

    public static boolean setSaved(ProfileActivity activity, boolean saved) {
        activity.saved = saved;
        return saved;
    }

    public static String setLastEditTime(ProfileActivity activity, String lastEditTime) {
        activity.lastEditTime = lastEditTime;
        return lastEditTime;
    }

    public static void uploadIfNeededOf(ProfileActivity activity) {
        activity.uploadIfNeeded();
    }

    public static int getAuditStatus(ProfileActivity activity) {
        return activity.auditStatus;
    }

    public static String getNick(ProfileActivity activity) {
        return activity.nick;
    }

    public static String getAvatar(ProfileActivity activity) {
        return activity.avatar;
    }

    public static String getLocation(ProfileActivity activity) {
        return activity.location;
    }

    public static String getInstruction(ProfileActivity activity) {
        return activity.instruction;
    }

    public static int getSex(ProfileActivity activity) {
        return activity.sex;
    }

    public static PhotoPicker getPictureHelper(ProfileActivity activity) {
        return activity.pictureHelper;
    }
}
