package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.evretro.hsjpro.R;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

// 画笔界面的笔刷选中与否按钮
public class BrushCheckView extends RelativeLayout {

    private TextView textView;
    private boolean checked;

    public BrushCheckView(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.tv);
    }

    public void reverseChecked() {
        setChecked(!checked);
    }

    public void setCheckText(String str) {
        if (textView != null) {
            textView.setText(str == null ? "" : str);
        }
    }

    public void setChecked(boolean isC) {
        int ca, cs, cc;
        int sw = 0;
        Context context = getContext();
        if (isC) {
            ca = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_bg_color).data;
            cs = 0;
            cc = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_text_check_color).data;
        } else {
            ca = 0;
            sw = DensityUtils.dp(1);
            cs = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_stroke_color).data;
            cc = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_text_color).data;
        }
        Drawable bg = DrawableFactory.createRoundRect(DensityUtils.dp(5), ca, sw, cs);
        setBackground(bg);

        textView.setTextColor(cc);

        checked = isC;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.f : 0.5f);
    }

    public BrushCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrushCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
