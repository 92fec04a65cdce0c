package net.evretro.hsjpro.views.commonImagepre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;

public class ImagePreviewBuilder {
    private final String TAG = ImagePreviewBuilder.class.getSimpleName();
    private ArrayList<ImageData> imageDataList;
    private ArrayList<ViewData> viewDataList;

    private ArrayList<Integer> selectedIndexes;
    private RestoreStyle restoreStyle = RestoreStyle.DEFAULT;

    private boolean showIndicator = true;
    private boolean showOriginalButton, showOriginalHint;
    private boolean enableSwipe = true;
    private int startPosition = 0;
    private int titleGravity = Gravity.CENTER | Gravity.TOP;//标题的位置
    private boolean showWatermark = true;

    private boolean enableAnimation;

    private static Bitmap sharedBitmap = null;

    private ImagePreviewBuilder() {
        sharedBitmap = null;
        enableAnimation = true;
    }

    /**
     * 设置共享的Bitmap
     */
    public static void setSharedBitmap(Bitmap bitmap) {
        ImagePreviewBuilder.sharedBitmap = bitmap;
    }

    public static Bitmap getSharedBitmap() {
        return ImagePreviewBuilder.sharedBitmap;
    }

    /**
     * 新建builder
     */
    public static ImagePreviewBuilder create() {
        return new ImagePreviewBuilder();
    }

    /**
     * 设置开始图片的索引位置
     */
    public ImagePreviewBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    /**
     * 从View截取图片
     */
    public ImagePreviewBuilder sourceView(View view) {
        return captureView(view, 0, 0);
    }

    public ImagePreviewBuilder captureView(View view, float leftDist, float topDist) {
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // 使用try-catch确保图片裁剪成功，必要时裁剪异常的情况下使用原图，避免程序崩溃
        try {
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    (int) leftDist,
                    (int) topDist,
                    (int) (bitmap.getWidth() - (leftDist * 2)),
                    (int) (bitmap.getHeight() - (topDist * 2)));
        } catch (Exception ignored) {
        }
        view.setDrawingCacheEnabled(false);
        sharedBitmap = bitmap;
        return this;
    }

    /**
     * 设置标题的位置，Gravity.CENTER | Gravity.LEFT | Gravity.TOP等
     * @param gravity Gravity
     * @return builder
     */
    public ImagePreviewBuilder setTitleGravity(int gravity) {
        this.titleGravity = gravity;
        return this;
    }

    /**
     * 设置图片列表
     */
    public ImagePreviewBuilder setImageDataList(@NonNull ArrayList<ImageData> imageData) {
        this.imageDataList = imageData;
        return this;
    }

    /**
     * 设置已选中的图片索引
     */
    public ImagePreviewBuilder setSelectedIndexes(ArrayList<Integer> selectedIndexes, int maxSize) {
        this.selectedIndexes = selectedIndexes;
        this.selectedIndex = maxSize;
        return this;
    }

    public ImagePreviewBuilder setOriginalOptions(boolean showOriginalButton, boolean showOriginalHint) {
        this.showOriginalButton = showOriginalButton;
        this.showOriginalHint = showOriginalHint;
        return this;
    }

    public ImagePreviewBuilder setRestoreStyle(RestoreStyle restoreStyle) {
        this.restoreStyle = restoreStyle;
        return this;
    }

    public void show(@NonNull Context context, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE type) {
        this.show(context, type, ImagePreviewActivity.ShowType.NORMAL);
    }

    /**
     * 设置是否显示指示
     */
    public ImagePreviewBuilder setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /**
     * 显示ImagePreview
     */
    public void show(@NonNull Context context, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE type,
                     ImagePreviewActivity.ShowType mShowType) {
        if (imageDataList == null || imageDataList.size() == 0 || viewDataList == null || viewDataList.size() == 0) {
            Log.w(TAG, StringDecryptor.decrypt(""));
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), startPosition);
        ImagePreviewActivity.viewDataList = viewDataList;
        ImagePreviewActivity.imageDataList = imageDataList;
        intent.putExtra(StringDecryptor.decrypt(""), titleGravity);

        intent.putExtra(StringDecryptor.decrypt(""), restoreStyle);
        intent.putExtra(StringDecryptor.decrypt(""), showWatermark);
        intent.putExtra(StringDecryptor.decrypt(""), enableAnimation);
        intent.putExtra(StringDecryptor.decrypt(""), showIndicator);
        intent.putExtra(StringDecryptor.decrypt(""), enableSwipe);
        intent.putExtra(StringDecryptor.decrypt(""), type.ordinal());
        intent.putExtra(StringDecryptor.decrypt(""), mShowType.ordinal());
        intent.putExtra(StringDecryptor.decrypt(""), selectedIndex);
        if (selectedIndexes != null) {
            intent.putExtra(StringDecryptor.decrypt(""), selectedIndexes);
        }
        intent.putExtra(StringDecryptor.decrypt(""), showOriginalButton);
        intent.putExtra(StringDecryptor.decrypt(""), showOriginalHint);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 30303);
        } else {
            context.startActivity(intent);
        }
    }

    private int selectedIndex;


    public ImagePreviewBuilder setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
        return this;
    }
    /**
     * 设置View数据列表，与image集合相对应
     */
    public ImagePreviewBuilder setViewDataList(@NonNull ArrayList<ViewData> viewDataList) {
        this.viewDataList = viewDataList;
        return this;
    }
}
