/*
 * Shows a placeholder mipmap inline in a TextView, then swaps in a bitmap loaded from url through
 * Glide. While loaded is false, getDrawable starts a Glide bitmap request and returns the
 * superclass drawable straight away. The Glide callback builds a BitmapDrawable and writes it into
 * fields of the ImageSpan and DynamicDrawableSpan superclasses by reflection. It then sets loaded
 * and assigns the TextView's text back to itself so the span is measured and drawn again.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.reflect.Field;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.GlideUtil;

public class GlidePlaceholderSpan extends CenteredImageSpan {

    private String url;
    private boolean loaded;
    private TextView textView;
    private int imageSize;
    /**
     * Static, so it is built once and shared by every instance. Every instance computes the same
     * 40dp imageSize, so the shared override size matches each span.
     */
    private static RequestOptions requestOptions;

    public GlidePlaceholderSpan(Context context, String url, TextView textView) {
        super(context, R.mipmap.gift_place_holder);
        this.url = url;
        this.textView = textView;
        imageSize = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(40);
    }

    @Override
    public Drawable getDrawable() {
        // loaded turns true only inside onResourceReady, so every getDrawable call made before the
        // callback fires starts another request.
        if (!loaded) {
            try {
                if (null == requestOptions) {
                    requestOptions = new RequestOptions()
                            .override(imageSize, imageSize);
                }

                GlideUtil
                        .getContextManager(textView.getContext())
                        .asBitmap()
                        .load(url)
                        .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                        Resources resources = textView.getContext().getResources();

                        BitmapDrawable drawable = new BitmapDrawable(resources, bmp);
                        // A drawable needs bounds before the span can measure or draw it; these
                        // use the drawable's intrinsic size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                        try {
                            // Swap the loaded bitmap into the span's private fields
                            Field imageSpanField = ImageSpan.class.getDeclaredField(StringDecryptor.decrypt("BTcYEQUOAxwV"));
                            imageSpanField.setAccessible(true);
                            imageSpanField.set(GlidePlaceholderSpan.this, drawable);

                            Field dynamicSpanField = DynamicDrawableSpan.class.getDeclaredField(StringDecryptor.decrypt("BTcYEQUOAxwVOhYM"));
                            dynamicSpanField.setAccessible(true);
                            dynamicSpanField.set(GlidePlaceholderSpan.this, null);
                            // loaded is set only after both field writes succeed. If either write
                            // throws, the span stays unloaded and the next getDrawable tries
                            // again.
                            loaded = true;
                            // Assigning the same text back makes the TextView lay out and redraw,
                            // which is when the new drawable is picked up.
                            textView.setText(textView.getText());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        // The call never waits for Glide; it always returns whatever the superclass currently
        // holds.
        return super.getDrawable();

    }
}
