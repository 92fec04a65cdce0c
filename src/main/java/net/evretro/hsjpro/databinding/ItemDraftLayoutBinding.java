package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ruffian.library.widget.RFrameLayout;

public final class ItemDraftLayoutBinding implements ViewBinding {
  @NonNull
  private RFrameLayout rootView;

  @Override
  @NonNull
  public RFrameLayout getRoot() {
    return rootView;
  }
}
