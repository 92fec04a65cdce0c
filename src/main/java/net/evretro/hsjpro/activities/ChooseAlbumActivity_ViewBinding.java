package net.evretro.hsjpro.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

public class ChooseAlbumActivity_ViewBinding implements Unbinder {
  private ChooseAlbumActivity target;

  @UiThread
  public ChooseAlbumActivity_ViewBinding(ChooseAlbumActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, StringDecryptor.decrypt(""), EmptyRecyclerView.class);
    target.view_no_data = Utils.findRequiredViewAsType(source, R.id.view_no_data, StringDecryptor.decrypt(""), NoDataAndErrorDataView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, StringDecryptor.decrypt(""), TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.recyclerView = null;
    target.view_no_data = null;
    target.topbar = null;
  }
}
