package net.evretro.hsjpro.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;

public class PublishSettingActivity_ViewBinding implements Unbinder {
  private PublishSettingActivity target;

  @UiThread
  public PublishSettingActivity_ViewBinding(PublishSettingActivity target, View source) {
    this.target = target;

    target.radioButton_public = Utils.findRequiredViewAsType(source, R.id.radioButton_public, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.radioButton_private = Utils.findRequiredViewAsType(source, R.id.radioButton_private, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.radioButton_fans = Utils.findRequiredViewAsType(source, R.id.radioButton_fans, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.radioButton_double = Utils.findRequiredViewAsType(source, R.id.radioButton_double, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.rb_publish_now = Utils.findRequiredViewAsType(source, R.id.rb_publish_now, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.rb_publish_schedule = Utils.findRequiredViewAsType(source, R.id.rb_publish_schedule, StringDecryptor.decrypt(""), AppCompatRadioButton.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, StringDecryptor.decrypt(""), TextView.class);
    target.tv_schdule_tips = Utils.findRequiredViewAsType(source, R.id.tv_schdule_tips, StringDecryptor.decrypt(""), TextView.class);
    target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, StringDecryptor.decrypt(""), LinearLayout.class);
    target.ll_publish_schedule = Utils.findRequiredViewAsType(source, R.id.ll_publish_schedule, StringDecryptor.decrypt(""), LinearLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, StringDecryptor.decrypt(""), TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.radioButton_public = null;
    target.radioButton_private = null;
    target.radioButton_fans = null;
    target.radioButton_double = null;
    target.rb_publish_now = null;
    target.rb_publish_schedule = null;
    target.tv_time = null;
    target.tv_schdule_tips = null;
    target.ll_time = null;
    target.ll_publish_schedule = null;
    target.topbar = null;
  }
}
