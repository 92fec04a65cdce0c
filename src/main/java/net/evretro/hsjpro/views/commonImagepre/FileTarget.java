package net.evretro.hsjpro.views.commonImagepre;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import net.evretro.hsjpro.views.WaterMarkView;

class FileTarget extends SimpleTarget<File> {

    final ImageData imageData;
    final int position;
    final SubsamplingScaleImageView imageView;
    final AppCompatImageView photoView;
    final View progressBar;
    final WaterMarkView watermarkView;
    final String author;
    final RequestOptions options;
    final String path;
    final ImagePreviewAdapter adapter;

    FileTarget(ImagePreviewAdapter adapter,
               ImageData imageData,
               int position,
               SubsamplingScaleImageView imageView,
               AppCompatImageView photoView,
               View progressBar,
               WaterMarkView watermarkView,
               String author,
               RequestOptions options,
               String path) {
        this.adapter = adapter;
        this.imageData = imageData;
        this.position = position;
        this.imageView = imageView;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.watermarkView = watermarkView;
        this.author = author;
        this.options = options;
        this.path = path;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Handler handler = new Handler();
        handler.post(new RetryRunnable(this));
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        adapter.displayFile(resource,
                imageData,
                position,
                imageView,
                photoView,
                progressBar,
                watermarkView,
                author,
                options,
                true);
    }


}
