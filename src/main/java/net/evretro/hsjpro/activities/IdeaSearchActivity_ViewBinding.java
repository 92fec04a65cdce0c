package net.evretro.hsjpro.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.ClearEditText;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class IdeaSearchActivity_ViewBinding implements Unbinder {
  private IdeaSearchActivity activity;

  @UiThread
  public IdeaSearchActivity_ViewBinding(IdeaSearchActivity activity, View view) {
    this.activity = activity;

    activity.search_back = Utils.findRequiredViewAsType(view, R.id.search_back, StringDecryptor.decrypt(""), AppCompatImageView.class);
    activity.search_edittext = Utils.findRequiredViewAsType(view, R.id.search_edittext, StringDecryptor.decrypt(""), ClearEditText.class);
    activity.beginSearch = Utils.findRequiredViewAsType(view, R.id.beginSearch, StringDecryptor.decrypt(""), AppCompatImageView.class);
    activity.magicIndicator = Utils.findRequiredViewAsType(view, R.id.magic_indicator, StringDecryptor.decrypt(""), MagicIndicator.class);
    activity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, StringDecryptor.decrypt(""), ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdeaSearchActivity target = activity;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    activity = null;

    target.search_back = null;
    target.search_edittext = null;
    target.beginSearch = null;
    target.magicIndicator = null;
    target.viewPager = null;
  }
}
