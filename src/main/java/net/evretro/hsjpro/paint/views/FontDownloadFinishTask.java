package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.FontsResult;

/**
 * Ends a font download: its call is no longer running.
 */
class FontDownloadFinishTask implements Runnable {
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;

    FontDownloadFinishTask(FontSettingView settingView, FontsResult.FontResult fontResult) {
        this.settingView = settingView;
        this.fontResult = fontResult;
    }

    @Override
    public void run() {
        AppState.requestCalls.remove(fontResult.getId());
    }
}
