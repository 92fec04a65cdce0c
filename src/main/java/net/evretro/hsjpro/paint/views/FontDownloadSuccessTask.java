package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.model.result.FontsResult;

/**
 * Marks a font as downloaded (state 2) and saves it.
 */
class FontDownloadSuccessTask implements Runnable {
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;

    FontDownloadSuccessTask(FontSettingView settingView, FontsResult.FontResult fontResult) {
        this.settingView = settingView;
        this.fontResult = fontResult;
    }

    @Override
    public void run() {
        fontResult.setDownloadProgress(1f);
        fontResult.setDownloadState(2);
        settingView.updateFontState(fontResult, true);
    }
}
