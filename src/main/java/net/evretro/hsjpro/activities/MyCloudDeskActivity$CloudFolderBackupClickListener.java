package net.evretro.hsjpro.activities;

import android.view.View;

import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.paintlib.manager.UploadManager;

import permissions.PermissionHelper;

public class MyCloudDeskActivity$CloudFolderBackupClickListener implements View.OnClickListener {
  public final MyCloudDeskActivity activity;

  public final CloudFolderModel folder;

  public final UploadManager.UploadParams uploadItem;

  public MyCloudDeskActivity$CloudFolderBackupClickListener(MyCloudDeskActivity activity, CloudFolderModel folder,
      UploadManager.UploadParams uploadItem) {
    this.activity = activity;
    this.folder = folder;
    this.uploadItem = uploadItem;
  }

  @Override
  public void onClick(View v) {
    // 检查权限
    PermissionHelper.requestPermission(activity, new MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback(this));
  }
}
