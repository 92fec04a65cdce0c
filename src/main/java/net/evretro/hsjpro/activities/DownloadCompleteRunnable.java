package net.evretro.hsjpro.activities;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.baidu.SdkCloudFileInfo;

public class DownloadCompleteRunnable implements Runnable {
    public final DownloadCallback callback;
    public final String path;

    public DownloadCompleteRunnable(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        BackupActivity.getDownloadQueue(callback.activity).add(path);
        if (BackupActivity.getDownloadQueue(callback.activity).size() >= callback.fileItems.size()) {
            BackupActivity.callDismissDownloadDialog(callback.activity);
            ArrayList localFileList = new ArrayList();
            if (BackupActivity.getDownloadQueue(callback.activity).size() == callback.fileItems.size()) {
                for (int i = 0; i < callback.fileItems.size(); i++) {
                    String path = (String) BackupActivity.getDownloadQueue(callback.activity).get(i);
                    SdkCloudFileInfo.FileItem fileItem = (SdkCloudFileInfo.FileItem) callback.fileItems.get(i);
                    File file = new File(path);
                    if (!file.exists() || file.length() != fileItem.getSize()) {
                        localFileList.add(path);
                    }
                }
            }
            if (!localFileList.isEmpty()) {
                new CommonDialog.Builder(callback.activity.mActivity)
                        .setTitle(R.string.download_fail)
                        .setMessage(R.string.baidu_clouddesk_download_fail_tip)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton(R.string.cancel, new CancelDownloadClickListener(this))
                        .setPositiveButton(R.string.sure, new RetryDownloadClickListener(this, localFileList))
                        .create()
                        .show();
            } else {
                new CommonDialog.Builder(callback.activity.mActivity)
                        .setTitle(R.string.baidu_downloaded_complete)
                        .setMessage(R.string.baidu_clouddesk_replace_files_tips)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton(R.string.cancel, new DismissDialogClickListener(this))
                        .setPositiveButton(R.string.sure, new ConfirmReplaceClickListener(this))
                        .create()
                        .show();
            }
        } else {
            BackupActivity.callDownloadNext(callback.activity, callback.fileItems, callback.totalBytes, callback.resume);
        }
    }
}
