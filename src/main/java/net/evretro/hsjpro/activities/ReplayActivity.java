package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activityBundles.ReplayPaintBundle;
import net.evretro.hsjpro.api.DownloadApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.work.Picture;
import net.evretro.hsjpro.paint.manager.PaintReplayManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.http.ProgressResponseBody;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.BackgroundExecutor;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.hsjpro.views.DraftInfo;
import net.evretro.hsjpro.views.WaterMarkView;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class ReplayActivity extends BaseActivity
        implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    public static DrawInfo drawInfo = null;
    TextView backButton;
    PaintView paintView;
    View clickView;
    TextView pauseButton;
    TextView playButton;
    TextView speedButton;
    TextView normalModeButton;
    TextView strengthenModeButton;
    TextView moreButton;
    CustomSeekbarHorizontal progressBar;
    View bottomView;
    WaterMarkView waterMark;
    private ProgressDialog loadingDialog;
    private Call<ResponseBody> downloadCall;

    private int speedFactor = 1;
    private int maxSpeedFactor = 32;

    boolean cancelled = false;
    private boolean anonymousAuthor = false;

    static {
        StringDecryptor.decrypt("");
    }

    public void onWriteStorageGranted() {
    }


    private void pauseReplay() {
        paintView.pauseReplay();
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    private void resumeReplay() {
        paintView.resumeReplay();
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void tintCompoundDrawables(TextView iconTextView) {
        Drawable[] drawables = iconTextView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i] = DrawableCompat.wrap(drawables[i]);
                DrawableCompat.setTint(drawables[i], ThemeResolver.resolve(this, R.attr.paint_icon_tink).data);
            }
        }
        iconTextView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 321) {
            DialogHelper.checkPermission(
                    ReplayActivity.this,
                    perms, ResourceUtils.getString(R.string.sd_write_permission_rational));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 321) {
            onWriteStorageGranted();
        }
    }

    @Override
    public void bindListener() {
        backButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        normalModeButton.setOnClickListener(this);
        strengthenModeButton.setOnClickListener(this);

        paintView.setOnClickListener(this);
        clickView.setOnClickListener(this);

        bottomView.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        paintView.setOnReplayListener(new PaintReplayManager.ReplayCallback() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    progressBar.setProgress(progress);
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(() -> {
                    progressBar.setProgress(100);
                    bottomView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                });
                paintView.requestRenderForce();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        if (AppState.enableTouch)
            paintView.dispose(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(StringDecryptor.decrypt(""));
        ReplayPaintBundle replayPaintBundle = new ReplayPaintBundle();
        replayPaintBundle.loadFrom(bundle);
        anonymousAuthor = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);

        PaintVariables paintVariables = new PaintVariables();
        paintVariables.setWorkId(replayPaintBundle.getWorkId());
        paintVariables.setVip(replayPaintBundle.isVip());


        //公开作品、未登录或本人作品时允许截屏
        if (replayPaintBundle.getPrivacyLevel() == 0 || AppState.loginUser == null || AppState.loginUser.getId() == replayPaintBundle.getAuthor().getId()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (replayPaintBundle.getReplayType() == ReplayPaintBundle.ReplayType.DRAFT) {
            //预览草稿
            paintVariables.setLoadMode(PaintVariables.LOAD_MODE_REPLAY_LOCAL_DRAFT);
            if (drawInfo.getExportDraftInfo().getRoomId() > 0)
                paintVariables.setMultiPlayer(true);
            paintView.setPaintVariables(paintVariables);
            paintView.setDrawInfo(drawInfo);
            paintView.setPicture(null);
            drawInfo = null;
            waterMark.setVisibility(View.GONE);
        } else if (replayPaintBundle.getReplayType() == ReplayPaintBundle.ReplayType.PICTURE) {
            //预览录像
            paintVariables.setLoadMode(PaintVariables.LOAD_MODE_REPLAY_EXTERNAL_DRAFT);
            paintVariables.setMultiPlayer(replayPaintBundle.isMultiPlayer());

            Picture picture = replayPaintBundle.getPicture();
            BaseUser baseUser = replayPaintBundle.getAuthor();
            paintView.setPaintVariables(paintVariables);
            paintView.setDrawInfo(null);
            paintView.setPicture(picture);
            waterMark.setVisibility(View.GONE);
            waterMark.setAppName(StringDecryptor.decrypt(""));
            if (!anonymousAuthor) {
                waterMark.setAutherName(baseUser.getRealName());
            } else {
                waterMark.setAutherName(StringDecryptor.decrypt(""));
            }
            waterMark.setAlpha(0.5f);

            //检查缓存是否已经下载过录像
            String dirPath = FileHelper.getPictureDir(picture);
            String filePath = dirPath + StringDecryptor.decrypt("");
            boolean requestDownload = false;
            long lastModifyTime = 0;
            //检查缓存
            if (new File(filePath).exists()) {
                //检查下载记录是否存在
                DraftInfo draftInfo = LocalDatabaseManager.getInstance().queryRecycleItem(filePath);
                //存在
                if (draftInfo != null) {
                    //判断文件是否匹配
                    String draftFilePath = filePath;
                    long draftLastModify = draftInfo.getTime();
                    long fileLength = com.vondear.rxtools.RxFileTool.getLength(draftFilePath);
                    if (draftLastModify != fileLength) {
                        //不匹配，则删除文件并重新下载
                        requestDownload = true;
                        FileHelper.deleteFile(filePath);
                    }
                    lastModifyTime = draftInfo.getTime();
                } else { //不存在
                    //删除缓存文件并重新下载
                    FileHelper.deleteFile(filePath);
                    requestDownload = true;
                }
            } else {
                requestDownload = true;
            }
            //已存在缓存
            if (!requestDownload) {
                //更新下载记录与创建时间（最后访问时间）
                DraftInfo draftInfo = new DraftInfo();
                draftInfo.setContent(filePath);
                draftInfo.setTitle(System.currentTimeMillis() + "");
                draftInfo.setTime(lastModifyTime);
                LocalDatabaseManager.getInstance().saveDraftInfo(draftInfo);

                //非自己的作品显示水印
                if (AppState.loginUser == null || !AppState.loginUser.isSelf(baseUser)) {
                    waterMark.setVisibility(View.VISIBLE);
                }
                paintView.notifyDownloadEnd();
            } else {
                dismissBaseLoadingDialog();
                loadingDialog = showBaseLoadingDialog(false, true, StringDecryptor.decrypt(""));
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (downloadCall != null && !downloadCall.isCanceled()) {
                            downloadCall.cancel();
                            downloadCall = null;
                        }
                        cancelled = true;
                        finish();
                    }
                });

                ProgressResponseBody.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
                    runOnUiThread(() -> {
                        if (loadingDialog != null && !cancelled) {
                            String hint = String.format(ResourceUtils.getString(R.string.replay_loading_hint), (int) (bytesRead * 1f / contentLength * 100f), FileHelper.formatFileSize(contentLength));
                            loadingDialog.setMessage(hint);
                        }
                    });
                };
                String finalFilePath = filePath;
                String finalDirPath = dirPath;
                BackgroundExecutor.instance.execute(() -> {
                    Response<ResponseBody> response;
                    try {
                        //请求录像文件
                        downloadCall = RetrofitClient.createService(DownloadApi.class, RetrofitClient.buildRetrofit(progressListener)).downloadFile(picture.getFilePath());
                        response = downloadCall.execute();
                        if (cancelled) {
                            return;
                        }
                        //保存录像压缩包，解压并删除压缩包
                        FileHelper.saveResponseBody(response.body(), finalDirPath);
                        if (cancelled) {
                            return;
                        }
                        com.vondear.rxtools.RxZipTool.unzipFile(finalDirPath, finalFilePath);
                        FileHelper.deleteFile(finalDirPath);
                        if (cancelled) {
                            return;
                        }
                        //检测缓存空间是否已满
                        long length = com.vondear.rxtools.RxFileTool.getLength(FileHelper.getCacheRootPath());
                        if (length > 200 * 1024 * 1024) {
                            //如果已满，逐条清除记录，直到缓存减少到指定大小以下
                            ArrayList<DraftInfo> draftInfos = LocalDatabaseManager.getInstance().queryRecycleItems();
                            for (int i = 0; i < draftInfos.size(); i++) {
                                if (cancelled) {
                                    return;
                                }
                                DraftInfo info = draftInfos.get(i);
                                String path = info.getContent();
                                if (!path.equals(filePath)) {
                                    FileHelper.deleteFile(info.getContent());
                                    //删除记录
                                    LocalDatabaseManager.getInstance().deleteDraftInfo(info);
                                    length = com.vondear.rxtools.RxFileTool.getLength(FileHelper.getCacheRootPath());
                                    if (length <= 200 * 1024 * 1024) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (cancelled) {
                            return;
                        }
                        //保存缓存记录
                        DraftInfo draftInfo = new DraftInfo();
                        draftInfo.setContent(filePath);
                        draftInfo.setTitle(System.currentTimeMillis() + "");
                        draftInfo.setTime(com.vondear.rxtools.RxFileTool.getLength(finalFilePath));
                        LocalDatabaseManager.getInstance().saveDraftInfo(draftInfo);
                        runOnUiThread(new ReplayVisibilityRunnable(this, baseUser));
                        if (!cancelled)
                            paintView.notifyDownloadEnd();
                    } catch (SocketException e) {
                        e.printStackTrace();
                        if (!cancelled) {
                            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                        finish();
                    } finally {
                        dismissBaseLoadingDialog();
                    }
                });
            }
        }
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.back_btn);
        paintView = findViewById(R.id.replay_paintview);
        clickView = findViewById(R.id.clickview);
        pauseButton = findViewById(R.id.pause_btn);
        playButton = findViewById(R.id.play_btn);
        speedButton = findViewById(R.id.speed_btn);
        normalModeButton = findViewById(R.id.normal_mode);
        strengthenModeButton = findViewById(R.id.strengthen_mode);
        moreButton = findViewById(R.id.replay_more);
        progressBar = findViewById(R.id.replay_progress);
        progressBar.setEnabled(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        bottomView = findViewById(R.id.replay_bottom_view);
        waterMark = findViewById(R.id.watermarkview);
        tintCompoundDrawables(pauseButton);
        tintCompoundDrawables(playButton);
        tintCompoundDrawables(speedButton);
        tintCompoundDrawables(normalModeButton);
        tintCompoundDrawables(strengthenModeButton);
        tintCompoundDrawables(moreButton);
        tintCompoundDrawables(backButton);
    }


    @Override
    protected boolean notSupportActivity() {
        if (!AppState.enableTouch) {
            CommonDialog.Builder builder = new CommonDialog.Builder(ReplayActivity.this);
            builder.setMessage(StringDecryptor.decrypt(""));
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            CommonDialog commonDialog = builder.create();
            commonDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.pause_btn:
                pauseReplay();
                break;
            case R.id.play_btn:
                resumeReplay();
                break;
            case R.id.speed_btn:
                speedFactor *= 2;
                if (speedFactor > maxSpeedFactor) {
                    speedFactor = 1;
                }
                paintView.speedReplay(speedFactor);
                speedButton.setText(StringDecryptor.decrypt("") + speedFactor);
                break;
            case R.id.normal_mode:
                normalModeButton.setVisibility(View.GONE);
                strengthenModeButton.setVisibility(View.VISIBLE);
                paintView.setReplayMode(PaintView.REPLAY_MODE.NORMAL);
                break;
            case R.id.strengthen_mode:
                normalModeButton.setVisibility(View.VISIBLE);
                strengthenModeButton.setVisibility(View.GONE);
                paintView.setReplayMode(PaintView.REPLAY_MODE.STRENGTHEN);
                break;
            case R.id.clickview:
                if (bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppState.enableTouch) {
            paintView.dispose(true);
            dismissBaseLoadingDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppState.enableTouch)
            paintView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.enableTouch)
            paintView.onResume();
    }

    @Override
    protected void setActiContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_replay);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }
}
