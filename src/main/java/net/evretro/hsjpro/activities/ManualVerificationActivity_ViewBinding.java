package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.MaskImageView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

import codec.StringDecoder;

public class ManualVerificationActivity_ViewBinding implements Unbinder {
  public ManualVerificationActivity target;

  @UiThread
  public ManualVerificationActivity_ViewBinding(ManualVerificationActivity target, View source) {
    this.target = target;

    target.submit = Utils.findRequiredView(source, R.id.submit, StringDecoder.decode(
        ""));
    target.zoneView = Utils.findRequiredViewAsType(source, R.id.zone_view, StringDecoder.decode(
        ""), ZoneView.class);
    target.inputLayout_phone = Utils.findRequiredViewAsType(source, R.id.inputLayout_phone, StringDecoder.decode(
        ""), CompatibalTextInputLayut.class);
    target.inputLayout_yanzhengma = Utils.findRequiredViewAsType(source, R.id.inputLayout_yanzhengma, StringDecoder.decode(
        ""), CompatibalTextInputLayut.class);
    target.button_resend = Utils.findRequiredViewAsType(source, R.id.button_resend, StringDecoder.decode(
        ""), TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, StringDecoder.decode(
        ""), RecyclerView.class);
    target.reason_relativeLayout = Utils.findRequiredViewAsType(source, R.id.reason_relativeLayout, StringDecoder.decode(
        ""), RelativeLayout.class);
    target.reason_count = Utils.findRequiredViewAsType(source, R.id.reason_count, StringDecoder.decode(
        ""), TextView.class);
    target.reason_editText = Utils.findRequiredViewAsType(source, R.id.reason_editText, StringDecoder.decode(
        ""), EditText.class);
    target.image_view1 = Utils.findRequiredViewAsType(source, R.id.image_view1, StringDecoder.decode(
        ""), MaskImageView.class);
    target.image_view2 = Utils.findRequiredViewAsType(source, R.id.image_view2, StringDecoder.decode(
        ""), MaskImageView.class);
    target.image_view3 = Utils.findRequiredViewAsType(source, R.id.image_view3, StringDecoder.decode(
        ""), MaskImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.rl_top_content, StringDecoder.decode(
        ""), TopBar.class);
    target.contentView = Utils.findRequiredView(source, R.id.contentView, StringDecoder.decode(
        ""));
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualVerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(
        ""));
    this.target = null;

    target.submit = null;
    target.zoneView = null;
    target.inputLayout_phone = null;
    target.inputLayout_yanzhengma = null;
    target.button_resend = null;
    target.recyclerView = null;
    target.reason_relativeLayout = null;
    target.reason_count = null;
    target.reason_editText = null;
    target.image_view1 = null;
    target.image_view2 = null;
    target.image_view3 = null;
    target.topBar = null;
    target.contentView = null;
  }
}
