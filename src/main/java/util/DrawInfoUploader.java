package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.paintlib.model.DrawInfo;

import upload.UploadListener;

/**
 * Sends local drafts picked on the cloud desk to the cloud draft store and tells the listener (cate 4:
 * drafts) when the transfer is over.
 */
public class DrawInfoUploader {

    private final Activity activity;
    private UploadListener listener;

    public DrawInfoUploader(Activity activity) {
        this.activity = activity;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void uploadDrawInfos(List<DrawInfo> drawInfos) {
        CloudDraftStoreImpl.INSTANCE.saveLocalDraftsToCloud(new ArrayList<>(drawInfos), () -> {
            if (listener != null && !activity.isFinishing()) {
                listener.onFilesSelected(4, -1, null);
            }
        });
    }
}
