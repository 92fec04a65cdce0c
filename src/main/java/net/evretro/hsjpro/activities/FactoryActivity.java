package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.LocalShareUtil;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.BaseBottomSheetDialog;

import pub.devrel.easypermissions.EasyPermissions;

public class FactoryActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private int shareMode = 1; // 1分享到qq, 2上传至oss
    private OssUploader fileUploader;
    /**
     * 分享或上传弹窗
     */
    private BaseBottomSheetDialog bottomSheetDialog;
    private int crashLogType = 0; // 0 crash文件;1日志文件

    /**
     * 启动FactoryActivity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FactoryActivity.class);
        context.startActivity(intent);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 561:
                    String message = (String) msg.obj;
                    String info = String.format(ResourceUtils.getString(R.string.upload_crash_log_error), message);
                    ToastHelper.showToast(info, ToastHelper.ToastType.ERROR);
                    break;
                case 562:
                    // 删除zip文件
                    deleteTempFiles();
                    ToastHelper.showToast(R.string.upload_success, ToastHelper.ToastType.SUCCESS);
                    break;
            }
        }
    };

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_factory);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private View zipCrashLayout;

    @Override
    protected void initView() {
        zipCrashLayout = findViewById(R.id.layout_zip_crash);
    }

    @Override
    protected void bindListener() {
        zipCrashLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_zip_crash:
                showShareDialog(0);
                break;
            default:
                break;
        }
    }

    private void showShareDialog(int crashLogType) {
        this.crashLogType = crashLogType; // 记录是crash文件还是日志文件
        bottomSheetDialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);
        View shareDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_crash_log, null);
        TextView shareToQq = shareDialogView.findViewById(R.id.tv_share_crash_log_to_qq);
        TextView shareToOss = shareDialogView.findViewById(R.id.tv_share_crash_log_to_oss);
        shareToQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                shareMode = 1;
                requestStoragePermission();
            }
        });
        shareToOss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                shareMode = 2;
                requestStoragePermission();
            }
        });
        bottomSheetDialog.setContentView(shareDialogView);
        bottomSheetDialog.show();
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        PermissionHelper.requestPermissionsWithCallback(mActivity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                zipCrashLogs();
            }

            @Override
            public void onPermissionsDenied(String[] deniedPermissions) {
                DialogHelper.showSdPermissionDialog(mActivity, StringDecryptor.decrypt(""), "", 560, new DialogHelper.OnPermissionCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * 把CrashLogs打包成zip
     */
    private void zipCrashLogs() {
        List<File> files = new ArrayList<>();
        String path = "";
        if (crashLogType == 0) {
            path = FileHelper.getCrashDir();
        } else if (crashLogType == 1) {
            path = FileHelper.getLogDir();
        }
        if (!TextUtils.isEmpty(path)) {
            File crashLogDir = new File(path);
            if (crashLogDir.exists()) {
                if (crashLogDir.isDirectory()) {
                    File[] crashLogFiles = crashLogDir.listFiles();
                    if (crashLogFiles != null && crashLogFiles.length > 0) {
                        for (int i = 0; i < crashLogFiles.length; i++) {
                            File crashLogFile = crashLogFiles[i];
                            if (crashLogFile.exists() && crashLogFile.isFile() && crashLogFile.length() > 0) {
                                files.add(crashLogFile);
                            }
                        }
                    }
                } else {
                    // 直接就是文件
                    files.add(crashLogDir);
                }
            }
        }
        if (files.size() > 0) {
            try {
                // 如果zip文件存在，先删除
                File file = new File(FileHelper.getZipFilePath(crashLogType));
                if (file.exists()) {
                    file.delete();
                }
                boolean result = com.vondear.rxtools.RxZipTool.zipFiles(files, FileHelper.getZipFilePath(crashLogType));
                if (result) {
                    if (shareMode == 1) {
                        // 分享到qq
                        shareToQq(FileHelper.getZipFilePath(crashLogType));
                    } else {
                        // 上传至Oss
                        uploadToOss(FileHelper.getZipFilePath(crashLogType));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                String info = String.format(ResourceUtils.getString(R.string.upload_crash_log_error), e.getLocalizedMessage());
                ToastHelper.showToast(info, ToastHelper.ToastType.ERROR);
            }
        } else {
            // 找不到crash文件
            String info = ResourceUtils.getString(R.string.cant_find_crash_file);
            ToastHelper.showToast(info, ToastHelper.ToastType.ERROR);
        }
    }

    /**
     * 分享到qq
     */
    private void shareToQq(String zipFilePath) {
        LocalShareUtil.shareFile(mActivity, zipFilePath, LocalShareUtil.ShareType.QQ);
    }

    /**
     * 上传至oss
     */
    private void uploadToOss(String zipFilePath) {
        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.uploading));
        fileUploader = new OssUploader();
        fileUploader.uploadFile(zipFilePath, SerialNumbers.generateTradeNo(), true, new OssUploader.UploadCallback() {
            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess2(String url) {
                dismissBaseLoadingDialog();
                messageHandler.sendEmptyMessage(562);
            }

            @Override
            public void onError(String error) {
                dismissBaseLoadingDialog();
                Message message = new Message();
                message.what = 561;
                message.obj = null == error ? "" : error;
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * 删除临时文件（zip文件）
     */
    private void deleteTempFiles() {
        // 删除zip文件
        File file = new File(FileHelper.getZipFilePath(crashLogType));
        if (file.exists()) {
            file.delete();
        }
        String path = "";
        if (crashLogType == 0) {
            // 删除Crash路径
            path = FileHelper.getCrashDir();
        } else if (crashLogType == 1) {
            // 删除log路径
            path = FileHelper.getLogDir();
        }
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.exists()) {
                dir.delete();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 560) {
            zipCrashLogs();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 560) {
            DialogHelper.checkPermission(this, perms, ResourceUtils.getString(R.string.sd_write_permission_rational));
        }
    }
}
