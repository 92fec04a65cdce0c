package callback;

import android.view.View;

import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;

/**
 * What the cloud desk's item list (CloudItemAdapter) reports to its fragment.
 */
public interface ItemActionListener {

    void onFileDropped(int layoutMode, CloudFileModel file);

    void onFolderDropped(int layoutMode, CloudFolderModel folder);

    void onFileSelected(CloudFileModel file);

    void onFolderExpanded(int layoutMode, CloudFolderModel folder);

    void onFolderMoreClick(View view, CloudFolderModel folder, int position);

    void onLoadMore(CloudFileModel file, int position);
}
