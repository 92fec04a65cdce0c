/*
 * View binding whose getRoot returns the RelativeLayout held in rootView, typed as that layout
 * rather than as a plain View.
 */
package net.evretro.hsjpro.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCommentEmptyBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
