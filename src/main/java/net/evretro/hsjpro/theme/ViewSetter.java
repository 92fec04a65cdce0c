package net.evretro.hsjpro.theme;

import android.content.res.Resources;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One view's part in a theme change: applyTheme sets the view's look from the theme attribute attrId.
 */
public abstract class ViewSetter {
    protected WeakReference<View> viewRef;
    protected int attrId;

    public ViewSetter(View view, int attrId) {
        this.viewRef = new WeakReference<>(view);
        this.attrId = attrId;
    }

    public abstract void applyTheme(Resources.Theme newTheme, int uiMode);

    protected int resolveColor(Resources.Theme theme, int attrId) {
        return ThemeResolver.resolveAttribute(theme, attrId).data;
    }
}
