package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.VerificationCodeView;

import codec.StringDecoder;

public class PaypwdResetActivity_ViewBinding implements Unbinder {
  public PaypwdResetActivity target;

  @UiThread
  public PaypwdResetActivity_ViewBinding(PaypwdResetActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, StringDecoder.decode(""), TopBar.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, StringDecoder.decode(""), TextView.class);
    target.vc_codeView = Utils.findRequiredViewAsType(source, R.id.vc_codeView, StringDecoder.decode(""), VerificationCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaypwdResetActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.topBar = null;
    target.tv_tips = null;
    target.vc_codeView = null;
  }
}
