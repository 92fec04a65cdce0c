package net.evretro.hsjpro.activities;

import binding.ViewFinder;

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

        target.rootview = ViewFinder.findRequiredViewAsType(source, R.id.rootview, StringDecoder.decode(""), RelativeLayout.class);
        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.rl_top_content, StringDecoder.decode(""), TopBar.class);
        target.textView_user = ViewFinder.findRequiredViewAsType(source, R.id.textView_user, StringDecoder.decode(""), TextView.class);
        target.radioGroup = ViewFinder.findRequiredViewAsType(source, R.id.radioGroup, StringDecoder.decode(""), RadioGroup.class);
        target.radioButton1 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton1, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton2 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton2, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton3 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton3, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton4 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton4, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton5 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton5, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton6 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton6, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.radioButton7 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton7, StringDecoder.decode(""), AppCompatRadioButton.class);
        target.tv_buchong = ViewFinder.findRequiredViewAsType(source, R.id.tv_buchong, StringDecoder.decode(""), TextView.class);
        target.editText_reason = ViewFinder.findRequiredViewAsType(source, R.id.editText_reason, StringDecoder.decode(""), EditText.class);
        target.img_container = ViewFinder.findRequiredViewAsType(source, R.id.img_container, StringDecoder.decode(""), AddImageViewContainer.class);
        target.tv_img_report = ViewFinder.findRequiredViewAsType(source, R.id.tv_img_report, StringDecoder.decode(""), TextView.class);
        target.button_report = ViewFinder.findRequiredView(source, R.id.button_report, StringDecoder.decode(""));
        target.dialogView = ViewFinder.findRequiredViewAsType(source, R.id.dialogView, StringDecoder.decode(""), RelativeLayout.class);
        target.contentView = ViewFinder.findRequiredViewAsType(source, R.id.contentView, StringDecoder.decode(""), RRelativeLayout.class);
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
