package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.model.result.FontsResult;

/**
 * Marks a font whose file could not be written as failed (state 3, downloadable again), as a failed download is.
 */
class FontDownloadFailTask extends FontDownloadErrorTask {

    FontDownloadFailTask(FontSettingView settingView, FontsResult.FontResult fontResult) {
        super(settingView, fontResult);
    }
}
