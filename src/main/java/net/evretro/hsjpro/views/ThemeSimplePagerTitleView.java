/*
 * A pager title view whose normal and selected text colors are read from theme attributes.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import net.evretro.hsjpro.R;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ThemeSimplePagerTitleView extends SimplePagerTitleView {
    public ThemeSimplePagerTitleView(Context context) {
        super(context);
    }

    public ThemeSimplePagerTitleView(Context context, Resources.Theme theme) {
        super(context);
        initColors(theme);
    }

    /**
     * Both attributes are resolved with resolveRefs true and their data is used directly as a
     * color. The one-argument constructor leaves mNormalColor and mSelectedColor as the superclass
     * set them until this is called.
     */
    public void initColors(Resources.Theme theme){
        TypedValue normalTextColor = new TypedValue();
        theme.resolveAttribute(R.attr.topbar_textColor_normal, normalTextColor, true);
        mNormalColor = normalTextColor.data;

        TypedValue selectedTextColor = new TypedValue();
        theme.resolveAttribute(R.attr.topbar_textColor_sel, selectedTextColor, true);
        mSelectedColor = selectedTextColor.data;
    }
}
