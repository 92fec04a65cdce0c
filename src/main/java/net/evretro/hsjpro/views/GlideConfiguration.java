/*
 * Sets app-wide Glide options: bitmaps decode as ARGB_8888 by default, and the disk cache comes
 * from MultiFolderDiskLruCacheWrapper.Factory.
 */
package net.evretro.hsjpro.views;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import net.evretro.hsjpro.utils.MultiFolderDiskLruCacheWrapper;

public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        //使用自定义的多目录磁盘缓存
        builder.setDiskCache(new MultiFolderDiskLruCacheWrapper.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also reading GlideModule entries from the manifest.
        return false;
    }
}
