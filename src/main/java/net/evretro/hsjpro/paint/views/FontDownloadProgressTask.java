package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.model.result.FontsResult;

/**
 * Shows a font download's progress in the font list (the list row only).
 */
class FontDownloadProgressTask implements Runnable {
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;
    final long bytesWritten;
    final long contentLength;

    FontDownloadProgressTask(FontSettingView settingView, FontsResult.FontResult fontResult, long bytesWritten, long contentLength) {
        this.settingView = settingView;
        this.fontResult = fontResult;
        this.bytesWritten = bytesWritten;
        this.contentLength = contentLength;
    }

    @Override
    public void run() {
        fontResult.setDownloadProgress(contentLength > 0 ? bytesWritten * 1f / contentLength : 0f);
        settingView.updateFontState(fontResult, false);
    }
}
