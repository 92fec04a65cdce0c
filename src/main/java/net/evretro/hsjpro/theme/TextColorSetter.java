package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.widget.TextView;

public class TextColorSetter extends ViewSetter{
    public TextColorSetter(TextView view, int res) {
        super(view, res);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int mode) {
        if(viewRef != null && viewRef.get() != null) {
            ((TextView) viewRef.get()).setTextColor(resolveColor(newTheme, attrId));
        }
    }
}
