package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

/**
 * Marks a font whose download lost the network as failed (state 3) and saves it.
 */
class FontDownloadNetworkErrorTask implements Runnable {
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;

    FontDownloadNetworkErrorTask(FontSettingView settingView, FontsResult.FontResult fontResult) {
        this.settingView = settingView;
        this.fontResult = fontResult;
    }

    @Override
    public void run() {
        fontResult.setDownloadState(3);
        settingView.updateFontState(fontResult, true);
        ToastHelper.show(ResourceUtils.getString(R.string.net_error), ToastHelper.ToastType.ERROR);
    }
}
