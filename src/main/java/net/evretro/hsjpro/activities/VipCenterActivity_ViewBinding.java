package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.MaskImageView;
import net.evretro.hsjpro.views.TopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

import codec.StringDecoder;

public class VipCenterActivity_ViewBinding implements Unbinder {
    public VipCenterActivity target;

    @UiThread
    public VipCenterActivity_ViewBinding(VipCenterActivity target, View source) {
        this.target = target;
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, StringDecoder.decode(""), TopBar.class);
        target.user_nick = Utils.findRequiredViewAsType(source, R.id.member_nick, StringDecoder.decode(""), TextView.class);
        target.member_type = Utils.findRequiredViewAsType(source, R.id.member_type, StringDecoder.decode(""), TextView.class);
        target.member_head = Utils.findRequiredViewAsType(source, R.id.member_head, StringDecoder.decode(""), MaskImageView.class);
        target.header_view = Utils.findRequiredView(source, R.id.header_view, StringDecoder.decode(""));
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, StringDecoder.decode(""), MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, StringDecoder.decode(""), ViewPager.class);
        target.iv_bg_head_view = Utils.findRequiredViewAsType(source, R.id.iv_bg_head_view, StringDecoder.decode(""), ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        VipCenterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        this.target = null;
        target.topbar = null;
        target.user_nick = null;
        target.member_type = null;
        target.member_head = null;
        target.header_view = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.iv_bg_head_view = null;
    }
}
