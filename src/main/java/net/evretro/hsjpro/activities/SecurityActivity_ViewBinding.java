package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

public class SecurityActivity_ViewBinding implements Unbinder {
  public SecurityActivity target;

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, StringDecoder.decode(""), TopBar.class);
    target.rl_modify_password = Utils.findRequiredViewAsType(source, R.id.rl_modify_password, StringDecoder.decode(""), RelativeLayout.class);
    target.tv_modify_password = Utils.findRequiredViewAsType(source, R.id.tv_modify_password, StringDecoder.decode(""), TextView.class);
    target.rl_bind_phone = Utils.findRequiredViewAsType(source, R.id.rl_bind_phone, StringDecoder.decode(""), RelativeLayout.class);
    target.tv_bind_phone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, StringDecoder.decode(""), TextView.class);
    target.tv_bind_phone_result = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_result, StringDecoder.decode(""), TextView.class);
    target.rl_bind_wechat = Utils.findRequiredViewAsType(source, R.id.rl_bind_wechat, StringDecoder.decode(""), RelativeLayout.class);
    target.tv_bind_wechat = Utils.findRequiredViewAsType(source, R.id.tv_bind_wechat, StringDecoder.decode(""), TextView.class);
    target.tv_bind_wechat_result = Utils.findRequiredViewAsType(source, R.id.tv_bind_wechat_result, StringDecoder.decode(""), TextView.class);
    target.rl_device_m = Utils.findRequiredViewAsType(source, R.id.rl_device_m, StringDecoder.decode(""), RelativeLayout.class);
    target.tv_device_m = Utils.findRequiredViewAsType(source, R.id.tv_device_m, StringDecoder.decode(""), TextView.class);
    target.logoff_layout = Utils.findRequiredView(source, R.id.logoff_layout, StringDecoder.decode(""));
    target.nestedScrollView = Utils.findRequiredView(source, R.id.nestedScrollView, StringDecoder.decode(""));
    target.tv_bind = Utils.findRequiredViewAsType(source, R.id.tv_bind, StringDecoder.decode(""), TextView.class);
    target.tv_safe = Utils.findRequiredViewAsType(source, R.id.tv_safe, StringDecoder.decode(""), TextView.class);
    target.bg_bind = Utils.findRequiredView(source, R.id.bg_bind, StringDecoder.decode(""));
    target.bg_account = Utils.findRequiredView(source, R.id.bg_account, StringDecoder.decode(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.topbar = null;
    target.rl_modify_password = null;
    target.tv_modify_password = null;
    target.rl_bind_phone = null;
    target.tv_bind_phone = null;
    target.tv_bind_phone_result = null;
    target.rl_bind_wechat = null;
    target.tv_bind_wechat = null;
    target.tv_bind_wechat_result = null;
    target.rl_device_m = null;
    target.tv_device_m = null;
    target.logoff_layout = null;
    target.nestedScrollView = null;
    target.tv_bind = null;
    target.tv_safe = null;
    target.bg_bind = null;
    target.bg_account = null;
  }
}
