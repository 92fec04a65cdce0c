package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public class CompoundDrawableTintSetter extends ViewSetter{
    public CompoundDrawableTintSetter(TextView view, int attr) {
        super(view, attr);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int uiMode) {
        if (viewRef != null && viewRef.get() != null) {
            if(viewRef.get() instanceof TextView){
                TextView tv = (TextView) viewRef.get();
                for (Drawable drawable : tv.getCompoundDrawables()) {
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable.mutate(), ThemeResolver.resolveAttribute(tv.getContext(), attrId).data);
                    }
                }
            }
        }
    }
}
