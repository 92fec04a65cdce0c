package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.evretro.hsjpro.R;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;
import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

public class BrushRadioGroupLayout extends LinearLayout implements View.OnClickListener, UiModeListener {
    private RelativeLayout lastChooseView;
    private RelativeLayout[] views;
    private ItemSelectListener listener;

    public BrushRadioGroupLayout(Context context) {
        super(context);
    }

    public BrushRadioGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushRadioGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrushRadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void chooseItemReal(RelativeLayout relativeLayout, boolean isChecked) {

        TextView textView = (TextView) relativeLayout.findViewById(R.id.tv);
        ImageView tipIV = (ImageView) relativeLayout.findViewById(R.id.iv);

        Context context = getContext();

        int bgColor;
        int textColor;
        if (isChecked) {
            bgColor = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_bg_color).data;
            textColor = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_text_check_color).data;
        } else {
            bgColor = 0;
            textColor = ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_text_color).data;
        }

        final Drawable bg = DrawableFactory.createRoundRect(DensityUtil.dp(4.0F), bgColor);
        relativeLayout.setBackground(bg);
        textView.setTextColor(textColor);

        if (isChecked) {
            tipIV.setVisibility(VISIBLE);
            tipIV.setImageDrawable(ThemeAttrResolver.tint(tipIV, ThemeAttrResolver.resolveAttr(context, R.attr.brush_check_view_text_check_color).data));
        } else {
            tipIV.setVisibility(GONE);
        }
    }

    public void chooseItem(int position) {
        if (views == null || position < 0 || position > views.length - 1) {
            return;
        }

        if (lastChooseView != null) {
            chooseItemReal(lastChooseView, false);
        }
        RelativeLayout chosenView = views[position];
        chooseItemReal(chosenView, true);
        
        this.lastChooseView = chosenView;
    }

    @Override
    public void onClick(View v) {

        if (views == null) {
            return;
        }

        int position = 0;

        for (RelativeLayout relativeLayout : views) {

            if (v == relativeLayout) {
                if (relativeLayout != lastChooseView) {
                    if (lastChooseView != null) {
                        chooseItemReal(lastChooseView, false);
                    }
                    chooseItemReal(relativeLayout, true);
                    lastChooseView = relativeLayout;

                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
                break;
            }

            position++;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setContent(ArrayList<String> arrayList, int selectIndex) {

        if (arrayList == null) {
            return;
        }

        lastChooseView = null;
        removeAllViews();
        views = new RelativeLayout[arrayList.size()];

        Context context = getContext();
        int index = 0;

        for (String content : arrayList) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.brush_radio_group_item_layout, null);
            TextView textView = (TextView) relativeLayout.findViewById(R.id.tv);
            textView.setText(content);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            relativeLayout.setMinimumHeight(ResourceStrings.getDimen(R.dimen.brush_check_view_item_height));
            relativeLayout.setOnClickListener(this);
            addView(relativeLayout, layoutParams);
            views[index] = relativeLayout;

            index++;
        }

        chooseItem(selectIndex);
        setBackground(DrawableFactory.createStrokeDrawable(DensityUtil.dp(5.0F), 0, DensityUtil.dp(1.0F), ThemeAttrResolver.resolveAttr(getContext(), R.attr.brush_check_view_stroke_color).data));
        setOrientation(VERTICAL);

        int padding = DensityUtil.dp(3.0F);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);

        if (views != null) {
            for (RelativeLayout relativeLayout : views) {
                relativeLayout.setEnabled(enabled);
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv);
                imageView.setAlpha(enabled ? 1.0f : 0.4f);
            }
        }

    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiModel) {

        if (views != null) {
            for (RelativeLayout relativeLayout : views) {
                boolean v = relativeLayout == lastChooseView;
                chooseItemReal(relativeLayout, v);
            }
        }

        setBackground(DrawableFactory.createStrokeDrawable(DensityUtil.dp(5.0F), 0, DensityUtil.dp(1.0F), ThemeAttrResolver.resolveThemeAttr(theme, R.attr.brush_check_view_stroke_color).data));
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
