package common;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.launch.SerialNumbers;

/**
 * Uploads a report's pictures: requestUpload names the file (a serial number of the given product type), uploadFile
 * puts it into the OSS bucket through OssUploader and answers with the uploaded name.
 */
public class ReportApi {
    public interface UploadCallback {
        void onUploaded(String content, int uploadType);

        void onFailure(String errorMessage);
    }

    public interface ImageUploadListener {
        void onSuccess(String url);

        void onFailure(String errorMessage);

        void onProgress(PutObjectRequest request, long progress, long total);
    }

    private final int productType;
    private OssUploader uploader;

    public ReportApi(int productType) {
        this.productType = productType;
    }

    public void requestUpload(int type, String filePath, boolean isPrivate, int uploadType, UploadCallback callback) {
        callback.onUploaded(SerialNumbers.createSerialNo(productType), uploadType);
    }

    public void uploadFile(String filePath, String objectKey, int uploadType, int purpose, final ImageUploadListener listener) {
        if (uploader == null) {
            uploader = new OssUploader();
        }
        uploader.uploadFile(filePath, objectKey, false, new OssUploader.UploadCallback() {
            @Override
            public void onError(String message) {
                listener.onFailure(message);
            }

            @Override
            public void onSuccess2(String imagePath) {
                listener.onSuccess(imagePath);
            }

            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onProgress(request, currentSize, totalSize);
            }
        });
    }
}
