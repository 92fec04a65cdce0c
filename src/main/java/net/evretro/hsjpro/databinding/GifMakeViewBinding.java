package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.evretro.hsjpro.paint.views.GifMakeView;

public final class GifMakeViewBinding implements ViewBinding {
  @NonNull
  private GifMakeView rootView;

  @Override
  @NonNull
  public GifMakeView getRoot() {
    return rootView;
  }
}
