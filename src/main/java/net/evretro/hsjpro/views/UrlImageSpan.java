/*
 * Shows a placeholder mipmap inside text and later replaces it with a bitmap fetched from a URL.
 * While loaded is false, each getDrawable call starts a Glide load and then returns the inherited
 * drawable. When the bitmap arrives, the callback writes a BitmapDrawable into ImageSpan's field
 * and clears a DynamicDrawableSpan field by reflection. It then sets loaded and re-sets the
 * TextView's text so the span is drawn again with the new image.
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

import java.lang.reflect.Field;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.GlideUtil;

import codec.StringDecoder;

/**
 * 加载网络图片，并显示占位图
 */
public class UrlImageSpan extends BaseImageSpan {

    private String url;
    private boolean loaded;
    private TextView textView;

    private int size;

    /**
     * Static, so it is shared by every instance and built only once, from the size of whichever
     * span asks first.
     */
    private static glide.GlideOptions sizedOptions;

    public UrlImageSpan(Context context, String url, TextView view) {
        super(context, R.mipmap.gift_place_holder);
        this.url = url;
        this.textView = view;
        // 40 dp converted to pixels; used as both the width and height of the requested bitmap.
        size = UiUtils.DensityUtil.dpToPx(40.0F);
    }

    @Override
    public Drawable getDrawable() {
        // Stays false until a callback succeeds, so redraws before then start further load
        // requests.
        if (!loaded) {
            try {
                if (sizedOptions == null)
                    sizedOptions = new glide.GlideOptions().override(size, size);


                GlideUtil.with(textView.getContext()).asBitmap().load(url).apply(sizedOptions).into(new target.ResourceTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable transition.ResourceTransition<? super Bitmap> transition) {
                        Resources res = textView.getContext().getResources();
                        Drawable drawable = new BitmapDrawable(res, resource);
                        // A drawable with empty bounds draws nothing, so the bitmap's own size is
                        // applied.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());

                        // Swap the placeholder for the loaded bitmap and clear the cached drawable reference
                        try {
                            // Field names come from decoded strings; if a field is missing or
                            // inaccessible, only a stack trace is printed and loaded stays false.
                            Field field = ImageSpan.class.getDeclaredField(StringDecoder.decode("BTcYEQUOAxwV"));
                            field.setAccessible(true);
                            field.set(UrlImageSpan.this, drawable);
                            Field field2 = DynamicDrawableSpan.class.getDeclaredField(StringDecoder.decode("BTcYEQUOAxwVOhYM"));
                            field2.setAccessible(true);
                            field2.set(UrlImageSpan.this, null);
                            loaded = true;
                            // Setting the same text again makes the TextView lay out and redraw,
                            // so the span asks for its drawable again.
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
        return super.getDrawable();
    }
}
