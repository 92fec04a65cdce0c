package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.LoadingView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;

import codec.StringDecoder;

public class MemberPayActivity_ViewBinding implements Unbinder {
  public MemberPayActivity target;

  @UiThread
  public MemberPayActivity_ViewBinding(MemberPayActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, StringDecoder.decode(
        ""), TopBar.class);
    target.content_view = Utils.findRequiredView(source, R.id.content_view, StringDecoder.decode(
        ""));
    target.shijiebi_count_tv = Utils.findRequiredViewAsType(source, R.id.shijiebi_count_tv, StringDecoder.decode(
        ""), TextView.class);
    target.loadingView1 = Utils.findRequiredViewAsType(source, R.id.loading_layout1, StringDecoder.decode(
        ""), LoadingView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, StringDecoder.decode(
        ""), EmptyRecyclerView.class);
    target.loadingView2 = Utils.findRequiredViewAsType(source, R.id.loading_layout2, StringDecoder.decode(
        ""), LoadingView.class);
    target.pay_type_layout = Utils.findRequiredView(source, R.id.pay_type_layout, StringDecoder.decode(
        ""));
    target.button_pay = Utils.findRequiredViewAsType(source, R.id.button_pay, StringDecoder.decode(
        ""), TextView.class);
    target.charge_coin = Utils.findRequiredViewAsType(source, R.id.charge_coin, StringDecoder.decode(
        ""), TextView.class);
    target.sjb_relativeLayout = Utils.findRequiredViewAsType(source, R.id.sjb_relativeLayout, StringDecoder.decode(
        ""), RelativeLayout.class);
    target.shijiebi_count_rb = Utils.findRequiredViewAsType(source, R.id.shijiebi_count_rb, StringDecoder.decode(
        ""), AppCompatRadioButton.class);
    target.alipay_relativeLayout = Utils.findRequiredViewAsType(source, R.id.alipay_relativeLayout, StringDecoder.decode(
        ""), RelativeLayout.class);
    target.alipay_count_rb = Utils.findRequiredViewAsType(source, R.id.zhifubao_count_rb, StringDecoder.decode(
        ""), AppCompatRadioButton.class);
    target.webchat_relativeLayout = Utils.findRequiredViewAsType(source, R.id.webchat_relativeLayout, StringDecoder.decode(
        ""), RelativeLayout.class);
    target.webchat_count_rb = Utils.findRequiredViewAsType(source, R.id.webchat_count_rb, StringDecoder.decode(
        ""), AppCompatRadioButton.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_privacy, StringDecoder.decode(
        ""), AppCompatCheckBox.class);
    target.tv_vip_protocol = Utils.findRequiredViewAsType(source, R.id.tv_vip_protocol, StringDecoder.decode(
        ""), TextView.class);
    target.tv_pay_title = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, StringDecoder.decode(
        ""), TextView.class);
    target.bg_learn_device = Utils.findRequiredView(source, R.id.bg_learn_device, StringDecoder.decode(
        ""));
    target.bg_scanqr = Utils.findRequiredView(source, R.id.bg_scanqr, StringDecoder.decode(
        ""));
    target.bg_login_app = Utils.findRequiredView(source, R.id.bg_login_app, StringDecoder.decode(
        ""));
    target.indicator_scanqr = Utils.findRequiredView(source, R.id.indicator_scanqr, StringDecoder.decode(
        ""));
    target.indicator_app = Utils.findRequiredView(source, R.id.indicator_app, StringDecoder.decode(
        ""));
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPayActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(
        ""));
    this.target = null;

    target.topbar = null;
    target.content_view = null;
    target.shijiebi_count_tv = null;
    target.loadingView1 = null;
    target.recyclerView = null;
    target.loadingView2 = null;
    target.pay_type_layout = null;
    target.button_pay = null;
    target.charge_coin = null;
    target.sjb_relativeLayout = null;
    target.shijiebi_count_rb = null;
    target.alipay_relativeLayout = null;
    target.alipay_count_rb = null;
    target.webchat_relativeLayout = null;
    target.webchat_count_rb = null;
    target.checkBox = null;
    target.tv_vip_protocol = null;
    target.tv_pay_title = null;
    target.bg_learn_device = null;
    target.bg_scanqr = null;
    target.bg_login_app = null;
    target.indicator_scanqr = null;
    target.indicator_app = null;
  }
}
