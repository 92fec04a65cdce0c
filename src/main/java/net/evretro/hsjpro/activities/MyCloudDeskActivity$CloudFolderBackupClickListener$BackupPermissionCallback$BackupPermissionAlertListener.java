package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DialogHelper;

public class MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback$BackupPermissionAlertListener implements DialogHelper.OnPermissionCancelListener {
  public final MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback callback;

  public MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback$BackupPermissionAlertListener(MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCancel() {
    callback.clickListener.activity.hidePermissionAlert();
  }
}
