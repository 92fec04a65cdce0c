package net.evretro.hsjpro.theme;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import net.evretro.hsjpro.R;

public class RadioButtonTintSetter extends ViewSetter {
    public RadioButtonTintSetter(View view, int attr) {
        super(view, attr);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void applyTheme(Resources.Theme newTheme, int uiMode) {
        if (viewRef != null && viewRef.get() != null) {
            if (viewRef.get() instanceof AppCompatRadioButton) {
                AppCompatRadioButton radioButton = ((AppCompatRadioButton) viewRef.get());
                ColorStateList colorStateList = new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{} // default
                }, new int[]{
                        ThemeResolver.resolveAttribute(newTheme, R.attr.radiobutton_activated_color).data,
                        ThemeResolver.resolveAttribute(newTheme, R.attr.radiobutton_normal_color).data
                });
                radioButton.setSupportButtonTintList(colorStateList);
            }
        }
    }
}
