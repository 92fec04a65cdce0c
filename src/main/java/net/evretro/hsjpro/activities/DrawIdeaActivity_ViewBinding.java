package net.evretro.hsjpro.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class DrawIdeaActivity_ViewBinding implements Unbinder {
  private DrawIdeaActivity target;

  @UiThread
  public DrawIdeaActivity_ViewBinding(DrawIdeaActivity target, View source) {
    this.target = target;

    target.iv_idea_add = Utils.findRequiredViewAsType(source, R.id.iv_idea_add, StringDecryptor.decrypt(""), AppCompatImageView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, StringDecryptor.decrypt(""), AppCompatImageView.class);
    target.top_back = Utils.findRequiredView(source, R.id.top_back, StringDecryptor.decrypt(""));
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, StringDecryptor.decrypt(""), MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, StringDecryptor.decrypt(""), ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawIdeaActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.iv_idea_add = null;
    target.iv_search = null;
    target.top_back = null;
    target.magicIndicator = null;
    target.viewPager = null;
  }
}
