package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

import codec.StringDecoder;

/**
 * 绑定手机页面的视图绑定
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
    public BindPhoneActivity target;

    @UiThread
    public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, StringDecoder.decode(""), TopBar.class);
        target.inputLayout_phone = Utils.findRequiredViewAsType(source, R.id.inputLayout_phone, StringDecoder.decode(""), CompatibalTextInputLayut.class);
        target.inputLayout_yanzhengma = Utils.findRequiredViewAsType(source, R.id.inputLayout_yanzhengma, StringDecoder.decode(""), CompatibalTextInputLayut.class);
        target.button_resend = Utils.findRequiredViewAsType(source, R.id.button_resend, StringDecoder.decode(""), TextView.class);
        target.button_next = Utils.findRequiredViewAsType(source, R.id.button_next, StringDecoder.decode(""), Button.class);
        target.zoneView = Utils.findRequiredViewAsType(source, R.id.zone_view, StringDecoder.decode(""), ZoneView.class);
        target.tv_not_bind = Utils.findRequiredViewAsType(source, R.id.tv_not_bind, StringDecoder.decode(""), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.topBar = null;
        target.inputLayout_phone = null;
        target.inputLayout_yanzhengma = null;
        target.button_resend = null;
        target.button_next = null;
        target.zoneView = null;
        target.tv_not_bind = null;
    }
}
