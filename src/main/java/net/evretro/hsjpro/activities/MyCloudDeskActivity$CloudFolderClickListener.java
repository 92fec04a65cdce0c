package net.evretro.hsjpro.activities;

import android.view.View;

import net.evretro.hsjpro.model.cloud.CloudFolderModel;

import permissions.PermissionHelper;

public class MyCloudDeskActivity$CloudFolderClickListener implements View.OnClickListener {
  public final MyCloudDeskActivity activity;

  public final CloudFolderModel folder;

  public MyCloudDeskActivity$CloudFolderClickListener(MyCloudDeskActivity activity, CloudFolderModel folder) {
    this.activity = activity;
    this.folder = folder;
  }

  @Override
  public void onClick(View v) {
    PermissionHelper.requestPermission(activity, new MyCloudDeskActivity$CloudFolderClickListener$CloudFolderPermissionCallback(this));
  }
}
