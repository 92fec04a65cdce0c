package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.MaskImageView;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.ZoneView;

/**
 * Manual verification (VerifyTipActivity's "other way to verify"): the form its view binding names (zone, phone, SMS
 * code, reason, three photos). No file of the app sends this form anywhere, so the screen holds only the form.
 */
public class ManualVerificationActivity extends BaseActivity {

    public View submit;
    public ZoneView zoneView;
    public CompatibalTextInputLayut inputLayout_phone;
    public CompatibalTextInputLayut inputLayout_yanzhengma;
    public TextView button_resend;
    public RecyclerView recyclerView;
    public RelativeLayout reason_relativeLayout;
    public TextView reason_count;
    public EditText reason_editText;
    public MaskImageView image_view1;
    public MaskImageView image_view2;
    public MaskImageView image_view3;
    public TopBar topBar;
    public View contentView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ManualVerificationActivity.class));
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_manual_verification);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void bindListener() {
    }
}
