package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundDrawableSetter extends ViewSetter{

    int cornerRadius;

    public BackgroundDrawableSetter(View view, int res, int radiu) {
        super(view, res);
        cornerRadius = radiu;
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int mode) {
        if(viewRef != null && viewRef.get() != null) {
            Drawable drawable =  ThemeDrawables.createRoundRect(
                    cornerRadius,
                    ThemeResolver.resolveAttribute(
                            viewRef.get().getContext(),
                            attrId).data
            );
            viewRef.get().setBackground(drawable);
        }
    }
}
