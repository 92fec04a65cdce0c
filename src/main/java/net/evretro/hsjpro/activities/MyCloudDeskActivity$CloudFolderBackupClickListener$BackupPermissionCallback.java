package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.utils.DialogHelper;

import permissions.PermissionHelper;

public class MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback implements PermissionHelper.PermissionCallback {
  public final MyCloudDeskActivity$CloudFolderBackupClickListener clickListener;

  public MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback(MyCloudDeskActivity$CloudFolderBackupClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onHasPermission() {
    clickListener.activity.cloudUploader.uploadFolder(clickListener.folder, 2, clickListener.uploadItem);
  }

  @Override
  public void onNotHasPermission(String[] permission) {
    DialogHelper.showSdPermissionDialog(clickListener.activity, ResourceStrings.getString(R.string.permission_backup_title), ResourceStrings.getString(R.string.permission_backup_desc), NextStepType.MAIN_INIT.ordinal(), new MyCloudDeskActivity$CloudFolderBackupClickListener$BackupPermissionCallback$BackupPermissionAlertListener(this));
  }
}
