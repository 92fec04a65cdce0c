package callbacks;

import java.util.ArrayList;

import net.evretro.hsjpro.model.baidu.SdkCloudFileInfo;

/** One page of the backups on the netdisk. */
public interface LoadFilesCallback {
    /** No (more) files. */
    void onEmpty();

    void onLoaded(ArrayList<SdkCloudFileInfo.FileItem> files, int nextPage);

    /** Called last, whatever the outcome. */
    void onFinish();
}
