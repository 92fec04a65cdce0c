package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.utils.DialogHelper;

import permissions.PermissionHelper;

public class MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback implements PermissionHelper.PermissionCallback {
  public final MyCloudDeskActivity$CloudFolderClickListener clickListener;

  public MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback(MyCloudDeskActivity$CloudFolderClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onHasPermission() {
    clickListener.activity.uploadFolder(clickListener.folder);
  }

  @Override
  public void onNotHasPermission(String[] permission) {
    DialogHelper.showSdPermissionDialog(clickListener.activity, ResourceStrings.getString(R.string.permission_backup_title), ResourceStrings.getString(R.string.permission_backup_desc), NextStepType.MAIN_INIT.ordinal(), new MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback$FolderPermissionAlertListener(this));
  }
}
