/*
 * Image loader for a banner that loads each image through GlideUtil's request manager with a
 * CircleCoverTransform(8) and prints, rather than rethrows, any GlideException.
 */
package net.evretro.hsjpro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

import common.CircleCoverTransform;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .transform(new CircleCoverTransform(8));

        // The path object is passed to load unchanged, so its accepted types are whatever
        // GlideUtil's manager supports.
        try {
            GlideUtil.getContextManager(context).load(path).apply(options).into(imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }


}
