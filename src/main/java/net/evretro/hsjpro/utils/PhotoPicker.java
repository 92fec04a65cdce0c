/*
 * Gets an image from the gallery or camera, optionally crops it with uCrop or downscales it, and
 * hands the file path to a PictureCallback. prepare must run first. It stores the activity and
 * CropConfig and derives the temp file and the URIs used for camera output and crop destination.
 * The host forwards result callbacks, which route by request code. Gallery (491) and camera (490)
 * results go to startCrop, 69 (uCrop's crop code) reports the temp file, and 492 to 494 report
 * paths directly.
 */
package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;

public class PhotoPicker {

    private Activity activity;

    /**
     * This single cache file is the crop destination and the compressed output, and it is the file
     * reported for codes 69, 493 and 494.
     */
    private File tempFile;

    private Uri tempUri;
    private Uri outputUri;
    private CropConfig cropConfig;
    private PictureCallback listener;

    public void openGallery() {
        Intent getAlbum = new Intent(StringDecryptor.decrypt(""));
        getAlbum.setType(StringDecryptor.decrypt(""));
        // The result comes back to onActivityResult under 491.
        activity.startActivityForResult(getAlbum, 491);
    }

    public void openCamera() {
        Intent getFromCamera = new Intent(StringDecryptor.decrypt(""));
        // The camera is given read permission and outputUri as an extra, and the 490 branch crops
        // from that same URI.
        getFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getFromCamera.putExtra(StringDecryptor.decrypt(""), 0);
        getFromCamera.putExtra(StringDecryptor.decrypt(""), outputUri);
        activity.startActivityForResult(getFromCamera, 490);
    }

    /**
     * maxHeight is maxWidth times aspectY / aspectX. Example: 1080 at 16:9 gives 607.5, truncated
     * to 607. It is only called from startCrop when both aspects are positive, so aspectX is never
     * zero there.
     */
    public int computeMaxHeight() {
        return (int) (cropConfig.maxWidth * (1.0f * cropConfig.aspectY / cropConfig.aspectX));
    }

    public void prepare(Activity activity, String cacheDir, String authority, CropConfig cropConfig) {
        this.activity = activity;
        this.cropConfig = cropConfig;

        tempFile = new File(cacheDir, this.cropConfig.fileName);
        tempUri = Uri.fromFile(tempFile);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(tempFile);
        } else {
            outputUri = FileProvider.getUriForFile(this.activity, authority, tempFile);
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 11000) {
            // The camera opens only when the first permission was granted. The method always
            // returns false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than OK are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 491) {// 调用相册
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
                return;
            }

            startCrop(uri, tempUri);
        } else if (requestCode == 490) {// 拍照
            // outputUri is used rather than data, since the camera writes to the URI it was given.
            startCrop(outputUri, tempUri);
        } else if (requestCode == 69) {// 截取
            if (listener != null) {
                // The crop may not have written anything, so the file is checked before it is
                // reported.
                if (tempFile.exists()) {
                    listener.onGetPicture(tempFile.getPath());
                } else {
                    ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                }
            }
        } else if (requestCode == 492) {

            Uri uri = data.getData();
            if (uri == null) {
                ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.INFO);
                return;
            }

            String path = com.vondear.rxtools.RxFileTool.getFilePathByUri(DrawApplication.getInstance(), uri);
            if (listener != null) {
                listener.onGetPicture(path);
            }
        } else if (requestCode == 493) {

            if (listener != null) {
                listener.onGetTakePicture(tempFile);
            }

        } else if (requestCode == 494) {

            // A null intent aborts this branch, but the path reported is the temp file, not the
            // intent's data.
            if (data == null) {
                return;
            }

            if (listener != null) {
                listener.onGetPicture(tempFile.getAbsolutePath());
            }

        }
    }

    public void setListener(PictureCallback listener) {
        this.listener = listener;
    }

    /**
     * Three outcomes follow. With cropping on, uCrop starts and its result comes back as 69. With
     * compression on, the image is scaled and saved synchronously. Otherwise the source path is
     * reported as it is.
     */
    public void startCrop(Uri srcUri, Uri cutUri) {
        if (cropConfig.cropEnabled) {
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setShowCropGrid(false);

            UCrop cropper = UCrop.of(srcUri, cutUri).withOptions(options);
            // A fixed aspect and maximum size are applied only when both aspect values are
            // positive. Otherwise uCrop keeps the source proportions.
            if (cropConfig.aspectX > 0 && cropConfig.aspectY > 0) {
                cropper.withAspectRatio(cropConfig.aspectX, cropConfig.aspectY)
                        .withMaxResultSize(cropConfig.maxWidth, computeMaxHeight())
                        .start(activity);
            } else {
                cropper.useSourceImageAspectRatio().start(activity);
            }
        } else {
            if (cropConfig.compressEnabled) {
                Bitmap bitmap = BitmapFactory.decodeFile(UriUtils.getPath(activity, srcUri));
                if (bitmap == null) {
                    // An image that cannot be decoded ends the call silently, without notifying
                    // the listener.
                    return;
                }
                int src_w = bitmap.getWidth();
                int src_h = bitmap.getHeight();

                if (src_w > 1000 || src_h > 1000) {
                    int dst_w;
                    int dst_h;

                    // The longer side is scaled to 1000 and the other kept in proportion. Example:
                    // 4000x3000 becomes 1000x750, and 1200x2400 becomes 500x1000.
                    if (src_w > src_h) {
                        dst_w = 1000;
                        dst_h = (int) (src_h * 1.0f / src_w * 1000.0f);
                    } else {
                        dst_w = (int) (src_w * 1.0f / src_h * 1000.0f);
                        dst_h = 1000;
                    }

                    bitmap = com.vondear.rxtools.RxImageTool.scale(bitmap, dst_w, dst_h);
                }

                com.vondear.rxtools.RxImageTool.save(bitmap, tempFile, Bitmap.CompressFormat.PNG);
                // This path has no null check on listener, so setListener must have been called
                // first.
                listener.onGetPicture(tempFile.getPath());
            } else {
                listener.onGetPicture(com.vondear.rxtools.RxFileTool.getFilePathByUri(DrawApplication.getInstance(), srcUri));

            }

        }
    }

    /** Hands a picked picture on, off the main thread, once it reads as a picture (its bounds decode). */
    public void handlePicture(final String path, final PictureResultCallback callback) {
        common.ThreadPools.background.execute(new Runnable() {
            @Override
            public void run() {
                // A bounds-only decode reads the dimensions without loading pixels. The callback
                // runs on the background thread, and nothing is called when decoding fails.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    callback.onSuccess(path);
                }
            }
        });
    }

    public interface PictureResultCallback {
        void onSuccess(String path);
    }

    /**
     * Here cropEnabled defaults to false and compressEnabled to true. An aspect of zero or less
     * means the source aspect is used, and fileName names the temp file inside cacheDir.
     */
    public static class CropConfig {
        public boolean cropEnabled;

        public boolean compressEnabled = true;
        public int aspectX;
        public int aspectY;
        public int maxWidth;
        public String fileName;
    }

    /**
     * onGetPicture receives a path from every route except 493, which calls onGetTakePicture with
     * the temp file.
     */
    public interface PictureCallback {
        void onGetPicture(String fileName);

        void onGetTakePicture(File picture);
    }

}
