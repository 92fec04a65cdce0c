package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DialogHelper;

public class MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback$FolderPermissionAlertListener implements DialogHelper.OnPermissionCancelListener {
  public final MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback callback;

  public MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback$FolderPermissionAlertListener(MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCancel() {
    callback.clickListener.activity.hidePermissionAlert();
  }
}
