package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import net.evretro.hsjpro.views.MaskImageView;

public class MaskImageSetter extends ViewSetter{
    public MaskImageSetter(View view, int attr) {
        super(view, attr);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int uiMode) {
        if (viewRef != null && viewRef.get() != null) {
            if(viewRef.get() instanceof MaskImageView){
                TypedValue typedValue = ThemeResolver.resolveAttribute(newTheme, attrId);
                ((MaskImageView)viewRef.get()).setIsShowMask(typedValue.data ==1);
            }
        }
    }
}
