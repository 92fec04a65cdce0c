package net.evretro.hsjpro.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.AddImageViewContainer;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

public class ReportActivity_ViewBinding implements Unbinder {
    public ReportActivity target;

    @UiThread
    public ReportActivity_ViewBinding(ReportActivity target, View source) {
        this.target = target;

        target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, StringDecoder.decode(""), RelativeLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.rl_top_content, StringDecoder.decode(""), TopBar.class);
        target.textView_user = Utils.findRequiredViewAsType(source, R.id.textView_user, StringDecoder.decode(""), TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, StringDecoder.decode(""), RadioGroup.class);
        target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radioButton1, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radioButton3, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton4 = Utils.findRequiredViewAsType(source, R.id.radioButton4, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton5 = Utils.findRequiredViewAsType(source, R.id.radioButton5, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton6 = Utils.findRequiredViewAsType(source, R.id.radioButton6, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton7 = Utils.findRequiredViewAsType(source, R.id.radioButton7, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.tv_buchong = Utils.findRequiredViewAsType(source, R.id.tv_buchong, StringDecoder.decode(""), TextView.class);
        target.editText_reason = Utils.findRequiredViewAsType(source, R.id.editText_reason, StringDecoder.decode(""), EditText.class);
        target.img_container = Utils.findRequiredViewAsType(source, R.id.img_container, StringDecoder.decode(""), AddImageViewContainer.class);
        target.tv_img_report = Utils.findRequiredViewAsType(source, R.id.tv_img_report, StringDecoder.decode(""), TextView.class);
        target.button_report = Utils.findRequiredView(source, R.id.button_report, StringDecoder.decode(""));
        target.dialogView = Utils.findRequiredViewAsType(source, R.id.dialogView, StringDecoder.decode(""), RelativeLayout.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, StringDecoder.decode(""), RRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.rootview = null;
        target.topBar = null;
        target.textView_user = null;
        target.radioGroup = null;
        target.radioButton1 = null;
        target.radioButton2 = null;
        target.radioButton3 = null;
        target.radioButton4 = null;
        target.radioButton5 = null;
        target.radioButton6 = null;
        target.radioButton7 = null;
        target.tv_buchong = null;
        target.editText_reason = null;
        target.img_container = null;
        target.tv_img_report = null;
        target.button_report = null;
        target.dialogView = null;
        target.contentView = null;
    }
}
