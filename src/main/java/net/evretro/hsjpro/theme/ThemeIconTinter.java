package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ThemeIconTinter extends ViewSetter {

    public ThemeIconTinter(View view, int attr) {
        super(view, attr);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int uiMode) {
        if (viewRef != null && viewRef.get() != null) {
            if (viewRef.get() instanceof ImageView) {
                ImageView iv = (ImageView) viewRef.get();
                Drawable drawable = iv.getDrawable();
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, resolveColor(newTheme, attrId));
                    iv.setImageDrawable(drawable);
                }
            }
        }
    }
}
