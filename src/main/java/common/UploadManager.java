package common;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.evretro.hsjpro.common.OssUploader;

/**
 * Uploads a file of a background job (the log upload) to the cloud storage (OSS) under a key, one
 * upload at a time per call, and reports how it went.
 */
public class UploadManager {
    /** How an upload went; onSuccess gets the stored object's key. */
    public interface Callback {
        void onFailure(String error);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onSuccess(String result);
    }

    /** jobType: the caller's number for the job the uploads belong to (the storage client needs none). */
    public UploadManager(int jobType) {
    }

    /**
     * Starts uploading the file under the key; returns the key as the task's id, or null when the upload
     * could not start (the callback has then been told). retries and fileType are the caller's numbers for
     * the upload; the storage client keeps its own retry count.
     */
    public String upload(String filePath, String objectKey, int retries, int fileType, Callback callback) {
        OssUploader.UploadHandle handle = new OssUploader().upload(filePath, objectKey, new OssUploader.UploadCallback() {
            @Override
            public void onError(String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess2(String key) {
                callback.onSuccess(key);
            }

            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        return handle == null ? null : objectKey;
    }
}
