package upload;

import java.util.ArrayList;

import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.paintlib.model.DrawInfo;

/**
 * What the cloud desk's file transfers (ActionHandler) report: local drafts or files picked for use, and the
 * cloud files an upload into a folder became.
 */
public interface UploadListener {

    void onSelectedDrawInfosChanged(int cate, ArrayList<DrawInfo> drawInfos);

    void onSelectedPathsChanged(int cate, ArrayList<String> paths);

    void onFilesSelected(int cate, int folderId, ArrayList<CloudFileModel> files);
}
