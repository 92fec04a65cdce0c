package net.evretro.paintlib.views;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.evretro.paintlib.R;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;

import appinfo.AppInfo;

import codec.StringDecoder;

public class DraftExportRunnable implements Runnable {
    public final int canvasHeight;
    public final DrawModel.DrawData.CanvasRateType canvasRateType;
    public final int canvasWidth;
    public final ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo;
    public final File[] files;
    public final DraftLoadTask draftLoadTask;

    public DraftExportRunnable(DraftLoadTask draftLoadTask, ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo, int canvasWidth, int canvasHeight, DrawModel.DrawData.CanvasRateType canvasRateType, File[] files) {
        this.draftLoadTask = draftLoadTask;
        this.exportDraftInfo = exportDraftInfo;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.canvasRateType = canvasRateType;
        this.files = files;
    }

    @Override
    public void run() {
        String format;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA);
        try {
            format = simpleDateFormat.format(Long.valueOf(Long.parseLong(this.exportDraftInfo.getCreateTime())));
        } catch (NumberFormatException e) {
            format = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        if (format == null) {
            format = "";
        }
        sb.append(format);
        sb.append(StringDecoder.decode(""));
        sb.append(this.exportDraftInfo.getPaintVer());
        sb.append(StringDecoder.decode(""));
        AppInfo.getInstance().getDialogManager().record(8, this.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.getFolderName(), sb.toString());
        AppInfo.getInstance().getDialogManager().showDialog(this.draftLoadTask.draftLoadRunnable.paintView.getContext(), R.string.hint, R.string.draft_data_wrong_if_create_new_draft, false, false, R.string.sure, new ExportDraftClickListener(this)).show();
    }
}
