package net.evretro.hsjpro.common;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.vondear.rxtools.RxNetTool;

import java.io.File;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.VipUtils;

public class OssUploader {

    private OSSClient client;
    private boolean useTestServer = false;

    public OssUploader() {
        initClient(false);
    }

    private void initClientWithFallback() {
        initClient(true);
    }

    private void initClient(boolean isTest) {
        String token = AppConfig.uploadHost + StringDecryptor.decrypt("") +  StringDecryptor.decrypt("")
                 + AppState.loginUser.getId() + StringDecryptor.decrypt(""  ) + AppState.getChannel();

        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(token);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(20 * 1000); // 连接超时
        conf.setSocketTimeout(20 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();

        useTestServer = isTest;
        String endpoint = System.getProperty("hsjpro.oss", isTest ? StringDecryptor.decrypt("") :  StringDecryptor.decrypt(""));
        client = new OSSClient(DrawApplication.getInstance(), endpoint, credentialProvider, conf);
    }

    public UploadHandle upload(String filePath, String objectKey, UploadCallback callback) {
        return uploadFile(filePath, objectKey, false, callback);
    }

    public UploadHandle uploadFile(
                                   String filePath, String objectKey, boolean isPrivate,
                                   final UploadCallback callback
    ) {
        try {
            File file = new File(filePath);
            if (file.length() <= 0) {
                callback.onError(StringDecryptor.decrypt(""));
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(StringDecryptor.decrypt(""));
            return null;
        }

        final String bucketName = isPrivate ?  StringDecryptor.decrypt("") :  StringDecryptor.decrypt("");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress2(request, currentSize, totalSize);
            }
        });


        OSSAsyncTask task = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d( StringDecryptor.decrypt(""),  StringDecryptor.decrypt(""));
                Log.d( StringDecryptor.decrypt(""), result.getETag());
                Log.d( StringDecryptor.decrypt(""), result.getRequestId());
                callback.onSuccess2(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                boolean reportError = false;
                // 请求异常
                if (clientException != null) {
                    clientException.printStackTrace();
                    callback.onError( StringDecryptor.decrypt(""));
                    reportError = true;
                }
                if (serviceException != null) {
                    String message = serviceException.getRawMessage();
                    Log.e( StringDecryptor.decrypt(""), serviceException.getErrorCode());
                    Log.e( StringDecryptor.decrypt(""), serviceException.getRequestId());
                    Log.e( StringDecryptor.decrypt(""), serviceException.getHostId());
                    Log.e( StringDecryptor.decrypt(""), message);
                    callback.onError(message);
                    reportError = true;
                }

                // 已登录的会员上传失败且网络可用时，换用另一节点重建客户端
                if (AppState.loginUser.hasLogin() && VipUtils.isVip() && !useTestServer && RxNetTool.isConnected(DrawApplication.getInstance())) {
                    initClientWithFallback();
                }

                if (!reportError) {
                    callback.onError(StringDecryptor.decrypt(""));
                }
            }
        });

        UploadHandle handle = new UploadHandle();
        handle.request = put;
        handle.task = task;
        return handle;
    }

    public interface UploadCallback {
        void onError(String message);

        void onSuccess2(String imagePath);

        void onProgress2(PutObjectRequest request, long currentSize, long totalSize);
    }

    public static class UploadHandle {
        public PutObjectRequest request;
        public OSSAsyncTask task;
    }
}
