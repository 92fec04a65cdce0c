package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

public class VerifyTipActivity_ViewBinding implements Unbinder {
  public VerifyTipActivity target;

  @UiThread
  public VerifyTipActivity_ViewBinding(VerifyTipActivity target, View source) {
    this.target = target;

    target.tv_phone = Utils.findOptionalViewAsType(source, R.id.tv_phone, StringDecoder.decode(""), TextView.class
    );
    target.tv_send_sms = Utils.findOptionalViewAsType(source, R.id.tv_send_sms, StringDecoder.decode(""), TextView.class
    );
    target.tv_verify_type_other = Utils.findOptionalViewAsType(source, R.id.tv_verify_type_other, StringDecoder.decode(""), TextView.class
    );
    target.tv_zone = Utils.findOptionalViewAsType(source, R.id.tv_zone, StringDecoder.decode(""), TextView.class
    );
    target.topBar = Utils.findOptionalViewAsType(source, R.id.topBar, StringDecoder.decode(""), TopBar.class
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyTipActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.tv_phone = null;
    target.tv_send_sms = null;
    target.tv_verify_type_other = null;
    target.tv_zone = null;
    target.topBar = null;
  }
}
