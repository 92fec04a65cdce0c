package net.evretro.hsjpro.views.commonImagepre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.gif.ImageFileChecker;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.MultiFolderDiskLruCacheWrapper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.WaterMarkView;
import net.evretro.hsjpro.views.photoview.PhotoViewListeners;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ImageData> images;

    private ArrayList<View> pageViews;
    private PhotoViewListeners.OnViewTapListener tapListener;
    private Callback callback;
    private int screenWidth, screenHeight;

    private int refreshPosition = -1;
    private int startPosition; // 添加起始位置变量

    public ImagePreviewAdapter(ArrayList<ImageData> images, Context context, int startPosition, PhotoViewListeners.OnViewTapListener tapListener, Callback callback, int screenWidth, int screenHeight) {
        this.images = images;
        this.context = context;
        this.startPosition = startPosition; // 保存起始位置
        this.tapListener = tapListener;
        this.callback = callback;
        this.pageViews = new ArrayList<>();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @SuppressLint("CheckResult")
    private void loadImage(ImageData data,
                           int position,
                           String imagePath,
                           SubsamplingScaleImageView imageView,
                           AppCompatImageView photoView,
                           View proBar,
                           WaterMarkView watermarkView,
                           String watermarkText,
                           boolean isLocalFile,
                           boolean useCache) {
        try {
            if (isLocalFile) {
                proBar.setVisibility(View.GONE);
                if (watermarkText != null){
                    watermarkView.setAppName(ResourceUtils.getString(R.string.xm_app_name));
                    watermarkView.setAutherName(watermarkText);
                    watermarkView.setAlpha(0.5f);
                    watermarkView.setVisibility(View.VISIBLE);
                    }else {
                    watermarkView.setVisibility(View.GONE);
                }
                // 获取图片尺寸
                int[] size1 = net.evretro.hsjpro.utils.ImageUtils.getImageSize(imagePath);
                if (size1[0] > 0 && size1[1] > 0) {
                    int imageWidth = size1[0];
                    int imageHeight = size1[1];
                    int width = imageWidth;
                    int height = imageHeight;
                    int pixelCount = width * height;
                    final int maxPixels = 4000000;

                    if (pixelCount > maxPixels) {
                        // 计算等比缩放系数，确保保持长宽比
                        float scaleFactor = (float) Math.sqrt(maxPixels / (float) pixelCount);
                        width = (int) (width * scaleFactor);
                        height = (int) (height * scaleFactor);
                    }
                    RequestOptions options = new RequestOptions()
                            .override(width, height)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    File file = new File(imagePath);
                    if (ImageFileChecker.isGifFile(file)) {//如果是gif动画
                        try {
                            RequestBuilder<GifDrawable> builder =
                                    GlideUtil.getContextManager(context)
                                    .asGif()
                                    .load(file)
                                    .apply(options);

                            builder.into(photoView);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                        photoView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    } else {
                            GlideUtil.getContextManager(context)
                                .asBitmap()
                                .load(imagePath)
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap,
                                                                @Nullable Transition<? super Bitmap> transition) {

                                        int bmpWidth = bitmap.getWidth();
                                        int bmpHeight = bitmap.getHeight();
                                        float scale;


                                        ImageUtils.LongImgType type = ImageUtils.getLongImgType(bmpWidth, bmpHeight);
                                        if (type == ImageUtils.LongImgType.NONE) {
                                            scale = Math.min(screenWidth * 1.0f / bmpWidth, screenHeight * 1.0f / bmpHeight);
                                        } else if (type == ImageUtils.LongImgType.HORIZONTAL) {
                                            scale = Math.min(screenWidth * 1.0f / bmpWidth, 1.0f);
                                        } else {
                                            scale = Math.min(screenHeight * 1.0f / bmpHeight, 1.0f);
                                        }
                                        imageView.setMaxScale(scale * 3);
                                        imageView.setMinScale(scale);
                                        imageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(scale, new PointF(0, 0), 0));
                                    }
                                });
                        imageView.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                    }
                }
            } else {
                //当前是网络图片
                watermarkView.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                RequestBuilder<File> builder =
                        GlideUtil.getContextManager(context)
                                .download(imagePath)
                                .apply(options);
                if (useCache) {
                    builder.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(imagePath));
                }
                builder.into(new FileTarget(this, data, position, imageView, photoView, proBar,
                        watermarkView, watermarkText, options, imagePath));
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    final void displayFile(File file,
                                  ImageData data,
                                  int position,
                                  SubsamplingScaleImageView imageView,
                                  AppCompatImageView photoView,
                                  View proBar,
                                  WaterMarkView watermarkView,
                                  String watermarkText,
                                  RequestOptions options,
                                  boolean hasCache) {

                    proBar.setVisibility(View.GONE);
        if (watermarkText != null){
            watermarkView.setAppName(ResourceUtils.getString(R.string.xm_app_name));
            watermarkView.setAutherName(watermarkText);
            watermarkView.setAlpha(0.5f);
            watermarkView.setVisibility(View.VISIBLE);
        }else {
            watermarkView.setVisibility(View.GONE);
        }
                    // 获取图片尺寸
                    int[] size = ImageUtils.getImageSize(file.getPath());
                    float scale = 1.0f;
                    if (size[0] > 0 && size[1] > 0) {
                        int bmpWidth = size[0];
                        int bmpHeight = size[1];
                        ImageUtils.LongImgType type = ImageUtils.getLongImgType(bmpWidth, bmpHeight);
                        if (type == ImageUtils.LongImgType.NONE) {
                            scale = Math.min(screenWidth * 1.0f / bmpWidth, screenHeight * 1.0f / bmpHeight);
                        } else if (type == ImageUtils.LongImgType.HORIZONTAL) {
                            scale = Math.min(screenWidth * 1.0f / bmpWidth, 1.0f);
                        } else {
                            scale = Math.min(screenHeight * 1.0f / bmpHeight, 1.0f);
                        }
                        imageView.setMaxScale(scale * 3);
                        imageView.setMinScale(scale);
                    }
                    File gifFile = new File(file.getPath());
                    //如果当前图片是gif
                    if (ImageFileChecker.isGifFile(gifFile)) {
                        data.isGif = true;
                        try {
                            RequestBuilder<GifDrawable> builder =
                                    GlideUtil.getContextManager(context)
                                            .asGif();

                            if (!hasCache)
                                builder.signature(new MultiFolderDiskLruCacheWrapper.CacheKey
                                        (file.getPath()));
                            builder.load(gifFile)
                                     .apply(options)
                                     .into(photoView);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                        photoView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    } else {
                        try {
                            RequestBuilder<Bitmap> builder = GlideUtil.getContextManager(context).asBitmap();
                            if (!hasCache)
                                builder.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(data.originalPath));
                            final float finalScale = scale;
                            builder.load(file)
                                    .apply(options)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap,
                                                                    @Nullable Transition<? super Bitmap> transition) {
                                            imageView.setImage(ImageSource.bitmap(bitmap),
                                                    new ImageViewState(finalScale, new PointF(0, 0), 0));
                                            imageView.setVisibility(View.VISIBLE);
                                            photoView.setVisibility(View.GONE);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

    }

    public void setRefreshPosition(int position) {
        this.refreshPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        if (images != null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_viewer, null);
            itemView.setTag(position);
            pageViews.add(itemView);

            AppCompatImageView photoView = itemView.findViewById(R.id.photo_iv);

            final SubsamplingScaleImageView imageView = itemView.findViewById(R.id.photoVi_item_imgViewer);
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            imageView.setMinScale(0.75f);
            imageView.setMaxScale(2);
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tapListener != null) {
                        tapListener.onViewTap(imageView, 0, 0);
                    }
                    return true;
                }
            });

            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            };
            imageView.setOnTouchListener(touchListener);
            photoView.setOnTouchListener(touchListener);
            View proBar = itemView.findViewById(R.id.proBar_item_imgViewer);
            ImageData data = images.get(position);
            WaterMarkView watermarkView = itemView.findViewById(R.id.watermarkview);
            String tmpUrl = data.thumbnailPath;
            if (tmpUrl == null) {
                tmpUrl = data.originalPath;
            }
            String finalTmpUrl = tmpUrl;
            loadImage(data, position, finalTmpUrl, imageView, photoView, proBar, watermarkView, data.author,
                    data.isLocal, data.useCache);
            container.addView(itemView);
            return itemView;
        }
        return null;
    }

    public SubsamplingScaleImageView getImageView(int position) {
        for (View view : pageViews) {
            int pos = (Integer) view.getTag();
            if (pos == position) {
                return (SubsamplingScaleImageView) view.findViewById(R.id.photoVi_item_imgViewer);
            }
        }
        return null;
    }

    public void setTapListener(PhotoViewListeners.OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pageViews.remove(object);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Callback {
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int tag = (Integer) ((View) object).getTag();
        if (tag == refreshPosition) {
            refreshPosition = -1;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
