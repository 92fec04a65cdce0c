package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.beizi.fusion.BeiZis;
import com.qq.e.comm.managers.setting.GlobalSetting;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.TopBar;

import prefs.CloudLayoutPrefs;

public class AdsSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public TopBar topBar;
    public NestedScrollView scrollView;
    public LinearLayout contentView;
    public SwitchCompat personalAdSwitch;
    public TextView personalAdContent;

    public static void start(Context context) {
        Intent intent = new Intent(context, AdsSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean b = CloudLayoutPrefs.isPersonalAdEnabled();
        personalAdSwitch.setChecked(b);
        personalAdSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        topBar = findViewById(R.id.topbar);
        topBar.setBgColorAttr(R.attr.bg_color_new);
        scrollView = findViewById(R.id.nestedScrollView);

        contentView = findViewById(R.id.contentView);
        personalAdSwitch = findViewById(R.id.switch_personal_ad);
        personalAdContent = findViewById(R.id.tv_personal_ad_content);
        SpannableString spannableString = new SpannableString(ResourceStrings.getString(R.string.personal_ad_content));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 28, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        personalAdContent.setText(spannableString);

        setViewSize();
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_ads_setting);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_personal_ad:
                //开-true 关-false
                CloudLayoutPrefs.setPersonalAdEnabled(isChecked);
                //关闭时传1，开启时传0
                GlobalSetting.setPersonalizedState(!isChecked ? 1 : 0);
                BeiZis.setSupportPersonalized(isChecked);
                break;
        }
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void setViewSize() {
        super.setViewSize();
        int horiMargin = getHoriMarginNormal();
        int horiLineMargin = getHoriLineMarginNormal();
        topBar.setRightTextRightMargin(horiMargin);
        scrollView.setPadding(horiMargin, 0, horiMargin, 0);
        contentView.setPadding(horiLineMargin, 0, horiLineMargin, 0);
    }
}
