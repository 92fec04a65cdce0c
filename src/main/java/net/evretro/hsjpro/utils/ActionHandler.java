package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.evretro.hsjpro.activities.ShareReceiverActivity;
import net.evretro.hsjpro.api.DownloadApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.JSModel;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.paintlib.manager.UploadManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawInfo;

import api.CloudApi;
import codec.StringDecoder;
import common.ThreadPools;
import listener.OnDraftOpenListener;
import okhttp3.ResponseBody;
import retrofit2.Response;
import upload.UploadListener;

/**
 * Moves files between this device and the cloud desk. The upload* calls with a folder id put local pictures,
 * brushes or drafts into that cloud folder (storage first, then the server registers them) and report the
 * cloud files they became; the calls with a cloud folder fetch its files to this device and report the local
 * paths, for the screen to use them (brushes go to the brush import).
 */
public class ActionHandler {

    private final Activity activity;
    private UploadListener listener;

    public ActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void uploadFiles(int folderId, ArrayList<String> paths, int cate, JSModel.UploadV2Model model) {
        upload(folderId, cate, model, paths);
    }

    public void uploadDrawInfos(int folderId, ArrayList<DrawInfo> drawInfos, int cate, JSModel.UploadV2Model model) {
        ArrayList<String> covers = new ArrayList<>();
        for (DrawInfo drawInfo : drawInfos) {
            covers.add(drawInfo.getCoverPathNotMakeExists());
        }
        upload(folderId, cate, model, covers);
    }

    public void uploadBrushes(int folderId, ArrayList<BrushModel.Brush.Builder> brushes, int cate,
                              JSModel.UploadV2Model model, boolean isCustom) {
        ThreadPools.io.execute(() -> {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < brushes.size(); i++) {
                String path = FileHelper.getTempDir() + File.separator + "brush_" + UUID.randomUUID() + "_" + i + model.getSuffix();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(brushes.get(i).build().toByteArray());
                    paths.add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            upload(folderId, cate, model, paths);
        });
    }

    /** A draft picked on the desk goes into the root folder of the drafts. */
    public void uploadDrawInfo(DrawInfo drawInfo) {
        ArrayList<DrawInfo> drawInfos = new ArrayList<>();
        drawInfos.add(drawInfo);
        JSModel.UploadV2Model model = new JSModel.UploadV2Model();
        uploadDrawInfos(0, drawInfos, 4, model);
    }

    public void resolveDrawInfo(DrawInfo drawInfo, OnDraftOpenListener openListener) {
        openListener.onDraftOpen(drawInfo);
    }

    public void uploadFolderAction(CloudFolderModel folder, int cate, boolean toCanvas, boolean asResult) {
        download(folder, cate);
    }

    public void uploadToFolder(CloudFolderModel folder, int cate, UploadManager.UploadParams params, boolean isJsonFile) {
        download(folder, cate);
    }

    public void uploadFolderWith(CloudFolderModel folder, int cate, UploadManager.UploadParams params) {
        download(folder, cate);
    }

    public void uploadFolder(CloudFolderModel folder, int cate, UploadManager.UploadParams params) {
        download(folder, cate);
    }

    private void upload(int folderId, int cate, JSModel.UploadV2Model model, List<String> paths) {
        ThreadPools.io.execute(() -> {
            OssUploader uploader = new OssUploader();
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<Long> sizes = new ArrayList<>();
            CountDownLatch latch = new CountDownLatch(paths.size());
            for (String path : paths) {
                File file = new File(path);
                String key = model.getFolderName() + "/" + AppState.loginUser.getId() + "/" + file.getName();
                uploader.upload(path, key, new OssUploader.UploadCallback() {
                    @Override
                    public void onError(String message) {
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess2(String imagePath) {
                        synchronized (urls) {
                            names.add(file.getName());
                            urls.add(imagePath);
                            sizes.add(file.length());
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
            }
            ArrayList<CloudFileModel> files = null;
            try {
                latch.await();
                if (!urls.isEmpty()) {
                    Response<CloudGetFileListResult> response = RetrofitClient.getInstance().createApi(CloudApi.class)
                            .addFiles(AppState.loginUser.getId(), cate, folderId, names, urls, sizes).execute();
                    if (response.body() != null && response.body().isSuccess()) {
                        files = response.body().getData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<CloudFileModel> uploaded = files;
            activity.runOnUiThread(() -> {
                if (listener != null) {
                    listener.onFilesSelected(cate, folderId, uploaded);
                }
            });
        });
    }

    private void download(CloudFolderModel folder, int cate) {
        ThreadPools.io.execute(() -> {
            ArrayList<String> paths = new ArrayList<>();
            if (folder.getFiles() != null) {
                DownloadApi api = RetrofitClient.createService(DownloadApi.class, RetrofitClient.buildRetrofit(null));
                for (CloudFileModel file : folder.getFiles()) {
                    String url = file.getFileUrl();
                    if (url == null) {
                        continue;
                    }
                    String path = FileHelper.getPictureDir() + File.separator + Uri.parse(url).getLastPathSegment();
                    try {
                        Response<ResponseBody> response = api.downloadFile(url).execute();
                        if (response.body() != null && FileHelper.writeResponseBodyToDisk(response.body(), path)) {
                            paths.add(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            activity.runOnUiThread(() -> {
                if (folder.getCate() == 1 || folder.getCate() == 5) {
                    // a brush goes to the brush import, as a brush file shared to the app does
                    for (String path : paths) {
                        activity.startActivity(new Intent(activity, ShareReceiverActivity.class).setAction(StringDecoder.decode(""))
                                .setType(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), path));
                    }
                } else if (listener != null) {
                    listener.onSelectedPathsChanged(cate, paths);
                }
            });
        });
    }
}
