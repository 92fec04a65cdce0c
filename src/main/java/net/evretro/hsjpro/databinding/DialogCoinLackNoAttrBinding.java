package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ruffian.library.widget.RLinearLayout;

public final class DialogCoinLackNoAttrBinding implements ViewBinding {
  @NonNull
  private RLinearLayout rootView;

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }
}
