package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.ScreenModeType;
import net.evretro.hsjpro.paint.views.UiSettingView;

import codec.StringDecoder;

import listener.CloseListener;

import callbacks.PaintCallbacks;

import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;

public class UiSettingActivity extends BaseActivity {
    public boolean initialState;
    public UiSettingView settingView;

    public static void start(Context context, boolean z) {
        Intent intent = new Intent(context, UiSettingActivity.class);
        intent.putExtra(StringDecoder.decode(""), z);
        context.startActivity(intent);
    }

    @Override
    public void bindListener() {
        this.settingView.setListener(new CloseListener() {
            @Override
            public void onClose() {
                UiSettingActivity.this.finish();
            }

            @Override
            public void onBack() {
                UiSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        if (getIntent() != null) {
            this.initialState = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        }
        this.settingView.init(this.initialState, new PaintCallbacks.UiSettingListener() {
            @Override
            public void onLinearSampleChanged() {
            }

            @Override
            public void onGridLineChanged() {
            }
        });
    }

    @Override
    public void initView() {
        UiSettingView uiSettingView = (UiSettingView) findViewById(R.id.rootView);
        this.settingView = uiSettingView;
        uiSettingView.setmShadowLimit(0);
        this.settingView.setLeftShow(false);
        this.settingView.setTopShow(false);
        this.settingView.setRightShow(false);
        this.settingView.setBottomShow(false);
        findViewById(R.id.title_bg_view).setBackgroundColor(ThemeAttrResolver.resolve(this, R.attr.main_top_bar_bg_color).data);
    }

    @Override
    public void onScreenModeTypeChanged(ScreenModeType screenModeType) {
        super.onScreenModeTypeChanged(screenModeType);
        if (ScreenModeHelper.isPadMode()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_ui_setting);
    }
}
