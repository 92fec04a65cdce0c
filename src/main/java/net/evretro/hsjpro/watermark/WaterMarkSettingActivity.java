package net.evretro.hsjpro.watermark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.api.WatermarkApi;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.adapter.WaterMarkSettingAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.WaterMarkResult;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.hsjpro.views.LoadingView;
import net.evretro.hsjpro.views.TopBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaterMarkSettingActivity extends BaseActivity implements PhotoPicker.PictureCallback, View.OnClickListener {
    private CustomSeekbarHorizontal opacitySeekBar;
    private TextView opacityDegree;
    private RecyclerView recyclerView;
    private WaterMarkSettingAdapter adapter;
    private WaterMarkPosSettingView posSettingView;
    private RadioGroup defaultPosGroup;
    private TextView posSettingText;
    private LoadingView loadingView;
    private TextView editButton;
    private boolean isLoading = false;

    private int mode;
    private static final int MODE_BOTTOM_PHOTO = 1;
    private static final int MODE_RESTORE = 2;
    private String filePath;
    private int bottomImgResId;
    private int sourceType;
    private int imgWidth;
    private int imgHeight;
    private int waterMarkViewWidth;
    private int waterMarkViewHeight;
    // 如果进页面前没有需要回显的参数值，传入的参数为空
    private WaterMarkParams params;

    private int userId;

    private final PhotoPicker pictureHelper = new PhotoPicker();
    private WaterMarkSettingAdapter.AdapterListener adapterListener;

    private OssUploader ossUploader;

    private void readIntentExtras() {
        Intent intent = getIntent();
        mode = intent.getIntExtra(StringDecryptor.decrypt(""), MODE_BOTTOM_PHOTO);
        if (mode == MODE_BOTTOM_PHOTO) {
            filePath = intent.getStringExtra(StringDecryptor.decrypt(""));
        } else if (mode == MODE_RESTORE) {
            bottomImgResId = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        }
        sourceType = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        imgWidth = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        imgHeight = intent.getIntExtra(StringDecryptor.decrypt(""), 0);
        params = (WaterMarkParams) intent.getSerializableExtra(StringDecryptor.decrypt(""));
    }

    /**
     * 删除水印
     */
    private void deleteWaterMark(final int watermarkId) {
        showBaseLoadingDialog(false, true, getString(R.string.deleting));
        RetrofitClient retrofit = RetrofitClient.getInstance();
        WatermarkApi watermarkApi = retrofit.createApi(WatermarkApi.class);
        Call<ResultBase> call = watermarkApi.deleteWatermark(AppState.loginUser.getId(), watermarkId);
        call.enqueue(new Callback<ResultBase>() {
            @Override
            public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                DeviceUtils.RequestResult result = DeviceUtils.toRequestResult(response);
                if (result.success) {
                    ToastHelper.showToast(R.string.delete_success, ToastHelper.ToastType.SUCCESS);
                } else {
                    ToastHelper.showToast(String.format(getString(R.string.delete_failed), result.errorMessage), ToastHelper.ToastType.ERROR);
                }
                if (adapter != null) {
                    adapter.removeItem(watermarkId);
                    adapter.notifyDataSetChanged();
                }
                dismissBaseLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResultBase> call, Throwable t) {
                dismissBaseLoadingDialog();
                ToastHelper.showToast(String.format(getString(R.string.delete_failed), getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
            }
        });
    }

    /**
     * 添加一个自定义水印文件
     */
    private void uploadWaterMark(String fileName, int width, int height) {
        RetrofitClient retrofit = RetrofitClient.getInstance();
        WatermarkApi watermarkApi = retrofit.createApi(WatermarkApi.class);
        Call<ResultBase> call = watermarkApi.addWatermark(AppState.loginUser.getId(), fileName, width, height, 1);
        call.enqueue(new Callback<ResultBase>() {
            @Override
            public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                DeviceUtils.RequestResult result = DeviceUtils.toRequestResult(response);
                if (result.success) {
                    ToastHelper.showToast(getString(R.string.upload_success), ToastHelper.ToastType.SUCCESS);
                    loadWaterMarks();
                } else {
                    ToastHelper.showToast(String.format(getString(R.string.upload_watermark_fail), result.errorMessage), ToastHelper.ToastType.ERROR);
                }
                dismissBaseLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResultBase> call, Throwable t) {
                ToastHelper.showToast(String.format(getString(R.string.upload_watermark_fail), getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
                dismissBaseLoadingDialog();
            }
        });
    }

    @Override
    protected void setActiContentView() {
        userId = AppState.loginUser.getId();

        setContentView(R.layout.activity_water_mark_setting);
    }

    @Override
    protected void initView() {
        readIntentExtras();

        opacitySeekBar = (CustomSeekbarHorizontal) findViewById(R.id.seekbar_opacity);
        opacitySeekBar.setMax(100);
        opacityDegree = (TextView) findViewById(R.id.opacity_degree);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int itemSpacing = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10.0F);
        recyclerView.addItemDecoration(new WaterMarkSettingAdapter.WaterMarkItemHorizontalDecoration(itemSpacing));

        loadingView = (LoadingView) findViewById(R.id.loading_layout);
        loadingView.getLayoutParams().height = (AppState.brushSize - itemSpacing * 5) / 4;

        int lastTypeId;
        if (params == null) {
            // 没有传入参数时，读取上次选中的水印
            lastTypeId = SettingsPrefs.getInt(StringDecryptor.decrypt("") + userId, -1);
        } else {
            lastTypeId = params.type;
        }

        adapterListener = new WaterMarkSettingAdapter.AdapterListener() {
            @Override
            public void onItemSelected(WaterMarkResult.WaterMarkItem item) {
                int watermarkTypeId;
                if (item != null) {
                    posSettingView.setWaterMarkImg(item.getFileUrl(), item.getWidth(), item.getHeight(),
                            waterMarkViewWidth, waterMarkViewHeight);
                    posSettingView.getWaterMarkParams().type = item.getId();
                    watermarkTypeId = item.getId();
                } else {
                    posSettingView.showWaterMark(false);
                    posSettingView.getWaterMarkParams().type = -1;
                    watermarkTypeId = -1;
                }
                if (mode == MODE_RESTORE) {
                    SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, watermarkTypeId);
                }
            }

            @Override
            public void onAddClick() {
                DialogHelper.showHeadPickerDefault(WaterMarkSettingActivity.this, pictureHelper);
            }

            @Override
            public void onDeleteClick(final WaterMarkResult.WaterMarkItem clickedItem) {
                new AlertDialog.Builder(WaterMarkSettingActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.sure_delete_watermark)
                        .setCancelable(true)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (clickedItem != null) {
                                    deleteWaterMark(clickedItem.getId());
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            }

            @Override
            public void onDataChanged() {
                refreshEditVisibility();
            }
        };

        int adapterColumns = 4;
        int adapterWidth = (AppState.brushSize - itemSpacing * (adapterColumns + 1)) / adapterColumns;
        adapter = new WaterMarkSettingAdapter(this, null, adapterListener,
                lastTypeId, adapterWidth, getString(R.string.no_water_mark));
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        posSettingView = (WaterMarkPosSettingView) findViewById(R.id.waterMark_pos_setting);
        defaultPosGroup = (RadioGroup) findViewById(R.id.default_pos_layout);

        TopBar topBar = (TopBar) findViewById(R.id.topbar);

        editButton = findViewById(R.id.wm_edit);
        editButton.setVisibility(View.GONE);

        if (mode == MODE_BOTTOM_PHOTO) {
            defaultPosGroup.setVisibility(View.GONE);
            posSettingText = (TextView) findViewById(R.id.pos_setting_tv);
            posSettingText.setText(R.string.water_mark_pos_setting1);
            // 居左放置水印img
            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) posSettingView.getLayoutParams();
            imgLayoutParams.leftMargin = 0;
            // add bottom img
            posSettingView.setBottomImg(filePath, sourceType);
            posSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 长图不支持水印
                    ImageUtils.LongImgType longImgType = ImageUtils.getLongImgType(imgWidth, imgHeight);
                    if (longImgType == ImageUtils.LongImgType.NONE) {
                        WaterMarkResult.WaterMarkItem waterMarkItem = adapter.getSelectedItem();
                        if (waterMarkItem != null) {
                            WaterMarkPosSettingActivity.launch(WaterMarkSettingActivity.this,
                                    filePath, sourceType, imgWidth, imgHeight,
                                    waterMarkItem.getFileUrl(), waterMarkItem.getWidth(), waterMarkItem.getHeight(),
                                    posSettingView.getWaterMarkParams());
                        } else {
                            ToastHelper.showToast(R.string.choose_one_watermark, ToastHelper.ToastType.WARNING);
                        }
                    } else {
                        ToastHelper.showToast(R.string.long_img_not_suport_watermark, ToastHelper.ToastType.WARNING);
                    }
                }
            });
            topBar.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(StringDecryptor.decrypt(""), posSettingView.getWaterMarkParams());
                    intent.putExtra(StringDecryptor.decrypt(""), imgWidth);
                    intent.putExtra(StringDecryptor.decrypt(""), imgHeight);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else if (mode == MODE_RESTORE) {
            defaultPosGroup.setVisibility(View.VISIBLE);
            // add bottom img
            posSettingView.setBottomImg(bottomImgResId);
            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) posSettingView.getLayoutParams();
            imgLayoutParams.topMargin = DensityUtils.dpToPx(20.0F);
            topBar.setRightText("");
        } else {
            // 参数错误直接关闭activity
            finish();
        }

        /**
         * getWidth()/getHeight()，必须要等 view 测量完成后才能取到值
         */
        posSettingView.post(new Runnable() {
            @Override
            public void run() {
                // 设置图片大小
                int viewWidth = posSettingView.getWidth();
                int viewHeight = posSettingView.getHeight();
                if ((imgWidth * 1.0f / imgHeight) > (viewWidth * 1.0f / viewHeight)) {
                    waterMarkViewWidth = viewWidth;
                    waterMarkViewHeight = (int) ((viewWidth * 1.0f / imgWidth) * imgHeight);
                } else {
                    waterMarkViewHeight = viewHeight;
                    waterMarkViewWidth = (int) ((viewHeight * 1.0f / imgHeight) * imgWidth);
                }
                posSettingView.getLayoutParams().width = waterMarkViewWidth;
                posSettingView.getLayoutParams().height = waterMarkViewHeight;
                posSettingView.getWaterMarkParams().width = waterMarkViewWidth;
                posSettingView.getWaterMarkParams().height = waterMarkViewHeight;

                if (params != null) {
                    posSettingView.setWaterMarkParams(params, waterMarkViewWidth, waterMarkViewHeight);
                } else {
                    // set last position
                    int posId = SettingsPrefs.getInt(StringDecryptor.decrypt("") + userId,
                            WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_RIGHT.ordinal());
                    WaterMarkPosSettingView.FAST_SETTING_POS pos = WaterMarkPosSettingView.FAST_SETTING_POS.values()[posId];
                    switch (pos) {
                        case BOTTOM_LEFT:
                            defaultPosGroup.check(R.id.bottom_left);
                            break;
                        case BOTTOM_RIGHT:
                            defaultPosGroup.check(R.id.bottom_right);
                            break;
                        case IMG_CENTER:
                            defaultPosGroup.check(R.id.img_center);
                            break;
                        case BOTTOM_CENTER:
                            defaultPosGroup.check(R.id.bottom_center);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        PhotoPicker.CropConfig cropConfig = new PhotoPicker.CropConfig();
        cropConfig.aspectX = 1;
        cropConfig.aspectY = 1;
        cropConfig.maxWidth = 300;
        cropConfig.fileName = StringDecryptor.decrypt("");
        pictureHelper.prepare(this, FileHelper.getTempDir(), DeviceUtils.getAppDataDir(), cropConfig);
        pictureHelper.setListener(this);

        loadWaterMarks();
    }

    public static void start(Activity activity, WaterMarkParams params,
                             int mode, Object fileInfo,
                             int imgSourceType, int imgWidth, int imgHeight) {
        Intent intent = new Intent(activity, WaterMarkSettingActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), params);
        intent.putExtra(StringDecryptor.decrypt(""), mode);
        if (mode == MODE_BOTTOM_PHOTO) {
            intent.putExtra(StringDecryptor.decrypt(""), (String) fileInfo);
        } else if (mode == MODE_RESTORE) {
            intent.putExtra(StringDecryptor.decrypt(""), (Integer) fileInfo);
        }
        intent.putExtra(StringDecryptor.decrypt(""), imgSourceType);
        intent.putExtra(StringDecryptor.decrypt(""), imgWidth);
        intent.putExtra(StringDecryptor.decrypt(""), imgHeight);
        activity.startActivityForResult(intent, 1001);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pictureHelper.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        // 底图位置设置回传
        if (requestCode == 1001) {
            WaterMarkParams params = (WaterMarkParams) data.getSerializableExtra(StringDecryptor.decrypt(""));
            posSettingView.setWaterMarkParams(params, waterMarkViewWidth, waterMarkViewHeight);
        }
    }

    @Override
    protected void bindListener() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityDegree.setText(progress + StringDecryptor.decrypt(""));
                posSettingView.setOpacity(progress * 1.0f / opacitySeekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mode == MODE_RESTORE) {
                    SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, seekBar.getProgress());
                }
            }
        });

        if (params == null) {
            int opacityDegree = SettingsPrefs.getInt(StringDecryptor.decrypt("") + userId, 100);
            opacitySeekBar.setProgress(opacityDegree);
        } else {
            opacitySeekBar.setProgress((int) (params.alpha * 100));
        }

        defaultPosGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bottom_left:
                        posSettingView.fastSettingPos(WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_LEFT, waterMarkViewWidth, waterMarkViewHeight);
                        SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_LEFT.ordinal());
                        break;
                    case R.id.bottom_right:
                        posSettingView.fastSettingPos(WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_RIGHT, waterMarkViewWidth, waterMarkViewHeight);
                        SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_RIGHT.ordinal());
                        break;
                    case R.id.img_center:
                        posSettingView.fastSettingPos(WaterMarkPosSettingView.FAST_SETTING_POS.IMG_CENTER, waterMarkViewWidth, waterMarkViewHeight);
                        SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, WaterMarkPosSettingView.FAST_SETTING_POS.IMG_CENTER.ordinal());
                        break;
                    case R.id.bottom_center:
                        posSettingView.fastSettingPos(WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_CENTER, waterMarkViewWidth, waterMarkViewHeight);
                        SettingsPrefs.setInt(StringDecryptor.decrypt("") + userId, WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_CENTER.ordinal());
                        break;
                }
            }
        });

        editButton.setOnClickListener(this);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWaterMarks();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wm_edit) {
            TextView textView = (TextView) view;
            String showText = textView.getText().toString();
            String editText = getString(R.string.edit);
            String cancelText = getString(R.string.cancel);
            if (showText.equals(editText)) {
                adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.EDIT);
                textView.setText(cancelText);
            } else if (showText.equals(cancelText)) {
                adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.NORMAL);
                textView.setText(editText);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取服务器上传列表
     */
    private void loadWaterMarks() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadingView.showLoading();

        RetrofitClient retrofit = RetrofitClient.getInstance();
        WatermarkApi watermarkApi = retrofit.createApi(WatermarkApi.class);
        Call<WaterMarkResult> call = watermarkApi.getWatermarks(AppState.loginUser.getId());
        call.enqueue(new Callback<WaterMarkResult>() {
            @Override
            public void onResponse(Call<WaterMarkResult> call, Response<WaterMarkResult> response) {
                DeviceUtils.RequestResult result = DeviceUtils.toRequestResult(response);
                if (result.success) {
                    WaterMarkResult waterMarkResult = response.body();
                    if (waterMarkResult != null) {
                        // 添加水印时，要回显选中的水印
                        if (waterMarkResult.getData() != null) {
                            for (WaterMarkResult.WaterMarkItem item : waterMarkResult.getData()) {
                                if (item != null && item.getId() == adapter.getSelectedId()) {
                                    adapterListener.onItemSelected(item);
                                    adapter.setSelectedItem(item);
                                }
                            }
                        }
                        adapter.setData(waterMarkResult.getData());
                        adapter.notifyDataSetChanged();
                        // 刷新编辑开关
                        refreshEditVisibility();
                    }
                    loadingView.setVisibility(View.GONE);

                } else {
                    loadingView.showLoadFail();
                    ToastHelper.showToast(getString(R.string.load_fail) + StringDecryptor.decrypt("") + result.errorMessage, ToastHelper.ToastType.ERROR);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call<WaterMarkResult> call, Throwable t) {
                isLoading = false;
                loadingView.showLoadFail();
            }
        });
    }

    private void refreshEditVisibility() {
        if (editButton != null) {
            if (adapter != null && adapter.getItemCount() > 2) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setText(R.string.edit);
                editButton.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.NORMAL);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onGetTakePicture(File imgFile) {
    }

    @Override
    public void onGetPicture(String imgFile) {
        File compressedFile = new File(imgFile);
        if (!compressedFile.exists()) {
            return;
        }

        // generate transparent-borders file for watermark img
        File transparentBorderFile = new File(compressedFile.getParentFile(), StringDecryptor.decrypt(""));
        // 需要清空旧文件
        if (transparentBorderFile.exists()) {
            boolean result = transparentBorderFile.delete();
            if (!result) {
                ToastHelper.showToast(String.format(getString(R.string.img_save_failed), ""), ToastHelper.ToastType.ERROR);
                return;
            }
        }
        try {
            boolean fileResult = transparentBorderFile.createNewFile();
            if (!fileResult) {
                ToastHelper.showToast(String.format(getString(R.string.img_save_failed), ""), ToastHelper.ToastType.ERROR);
                return;
            }
        } catch (IOException e) {
            ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile);
        Bitmap targetBitmap = Bitmap.createBitmap(
                bitmap.getWidth() + 2, bitmap.getHeight() + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 1, 1, paint);
        try {
            targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(transparentBorderFile.getPath()));
        } catch (FileNotFoundException e) {
            ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
            return;
        }
        com.vondear.rxtools.RxFileTool.delete(imgFile);
        final String objectKey = SerialNumbers.createSerialNo(8);
        final int[] imageSize = ImageUtils.getImageSize(transparentBorderFile.getPath());
        if(imageSize[0] <= 0 || imageSize[1] <= 0){
            ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
            return;
        }
        showBaseLoadingDialog(false, true, getString(R.string.uploading_watermark));

        if (ossUploader == null) {
            ossUploader = new OssUploader();
        }
        ossUploader.upload(transparentBorderFile.getPath(), objectKey, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess2(String endpoint) {
                uploadWaterMark(objectKey, imageSize[0], imageSize[1]);
            }

            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onError(String error) {
                dismissBaseLoadingDialog();
                ToastHelper.showToast(String.format(getString(R.string.upload_watermark_fail), error), ToastHelper.ToastType.ERROR);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pictureHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
