package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.QuseSettingView;
import net.evretro.hsjpro.theme.ThemeResolver;

public class QuseSettingActivity extends BaseActivity implements View.OnClickListener {

    private QuseSettingView settingView;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_quse_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void initView() {
        settingView = findViewById(R.id.rootView);
        settingView.setmShadowLimit(0);
        settingView.setLeftShow(false);
        settingView.setTopShow(false);
        settingView.setRightShow(false);
        settingView.setBottomShow(false);
        settingView.setOnClickListener(this);
        findViewById(R.id.title_bg_view).setBackgroundColor(ThemeResolver.resolveAttribute(this, R.attr.main_top_bar_bg_color).data);
    }

    @Override
    protected void bindListener() {
        settingView.setListener(new DualActionListener() {
            @Override
            public void onPrimaryAction() {
                finish();
            }

            @Override
            public void onSecondaryAction() {
                finish();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuseSettingActivity.class));
    }

    @Override
    public void onClick(View v) {

    }
}
