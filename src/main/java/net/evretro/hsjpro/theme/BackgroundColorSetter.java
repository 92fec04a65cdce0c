package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.view.View;

public class BackgroundColorSetter extends ViewSetter {

    public BackgroundColorSetter(View view, int attr) {
        super(view, attr);
    }


    @Override
    public void applyTheme(Resources.Theme newTheme, int mode) {
        if(viewRef != null && viewRef.get() != null) {
            viewRef.get().setBackgroundColor(resolveColor(newTheme, attrId));
        }
    }
}
