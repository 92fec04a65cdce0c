package core;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;

import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.launch.SerialNumbers;

/**
 * Uploads a picture to the file store (OssUploader): prepare names the stored object (a serial number of the
 * uploader's kind, SerialNumbers) for a file that is there, upload stores the file under that name.
 */
public class FileUploader {

    private final int serialType;
    private OssUploader uploader;

    public interface PrepareCallback {
        void onError(String error);

        void onPrepared(String addr, int type);
    }

    public interface UploadCallback {
        void onError(String error);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onSuccess(String result);
    }

    public FileUploader(int serialType) {
        this.serialType = serialType;
    }

    public void prepare(int type, String path, boolean derive, int unused, PrepareCallback callback) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() <= 0) {
            callback.onError(path);
            return;
        }
        callback.onPrepared(SerialNumbers.createSerialNo(serialType, derive), type);
    }

    public void upload(String path, String addr, int type, int unused, final UploadCallback callback) {
        if (uploader == null) {
            uploader = new OssUploader();
        }
        uploader.uploadFile(path, addr, false, new OssUploader.UploadCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess2(String imagePath) {
                callback.onSuccess(imagePath);
            }

            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
    }
}
