package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * Marks a font whose file could not be written as failed (state 3, downloadable again) and saves it.
 */
class FontDownloadFailTask implements Runnable {
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;

    FontDownloadFailTask(FontSettingView settingView, FontsResult.FontResult fontResult) {
        this.settingView = settingView;
        this.fontResult = fontResult;
    }

    @Override
    public void run() {
        fontResult.setDownloadState(3);
        settingView.updateFontState(fontResult, true);
        ToastHelper.show(ResourceUtils.getString(R.string.download_fail), ToastHelper.ToastType.ERROR);
    }
}
