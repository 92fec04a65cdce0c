package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.ScreenModeType;
import net.evretro.hsjpro.paint.views.CurvesView;
import net.evretro.hsjpro.paint.views.UiBrushSettingView;

import session.UserSession;
import net.evretro.hsjpro.common.ColorPaletteManager;

import listener.CloseListener;

import helpers.ToolKeySettingOpener;
import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;

public class UiBrushSettingActivity extends BaseActivity {
    public CurvesView curvesView;
    public UiBrushSettingView settingView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UiBrushSettingActivity.class));
    }

    @Override
    public void bindListener() {
        this.settingView.setListener(new CloseListener() {
            @Override
            public void onClose() {
                UiBrushSettingActivity.this.finish();
            }

            @Override
            public void onBack() {
                UiBrushSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView() {
        UiBrushSettingView uiBrushSettingView = (UiBrushSettingView) findViewById(R.id.rootView);
        this.settingView = uiBrushSettingView;
        uiBrushSettingView.setmShadowLimit(0);
        this.settingView.setLeftShow(false);
        this.settingView.setTopShow(false);
        this.settingView.setRightShow(false);
        this.settingView.setBottomShow(false);
        this.settingView.setPadUtils(new ToolKeySettingOpener(this));
        findViewById(R.id.title_bg_view).setBackgroundColor(ThemeAttrResolver.resolve(this, R.attr.main_top_bar_bg_color).data);
        this.curvesView = (CurvesView) findViewById(R.id.curvesView);
        this.curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
        int min = (Math.min(UserSession.screenWidth, UserSession.screenHeight) - (DensityUtils.dpToPx(10.0f) * 2) - (DensityUtils.dpToPx(20.0f) * 2)) * 4 / 5;
        this.curvesView.getLayoutParams().height = min;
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
        setContentView(R.layout.activity_ui_brush_setting);
    }
}
