package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;

public final class FragmentBrushParamsSettingBinding implements ViewBinding {
  @NonNull
  private BrushParamsSettingWrapperView rootView;

  @Override
  @NonNull
  public BrushParamsSettingWrapperView getRoot() {
    return rootView;
  }
}
