package span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import net.evretro.hsjpro.utils.GlideUtil;

/** A picture from an address in a line of text: empty until Glide has fetched it, then the text view redraws. */
public class RemoteImageSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public RemoteImageSpan(Context context, String url, final TextView textView) {
        super(ALIGN_BASELINE);
        int size = (int) textView.getTextSize();
        drawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
        drawable.setBounds(0, 0, size, size);
        try {
            GlideUtil.getContextManager(context).asBitmap().load(url).into(new CustomTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    drawable = new BitmapDrawable(context.getResources(), resource);
                    drawable.setBounds(0, 0, size, size);
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
