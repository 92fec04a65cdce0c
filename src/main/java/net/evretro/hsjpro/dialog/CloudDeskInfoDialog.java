/*
 * Shows a title and body text on a rounded panel coloured from the theme, with one button that
 * closes the dialog. setTitle and setContent can be called before or after the views exist. Before
 * that, the text is kept in the pending fields and applied by initViews when onCreateView inflates
 * the layout. After that, it is written straight to the views. onStart sizes the window from the
 * screen size less fixed margins, capped at the design size.
 */
package net.evretro.hsjpro.dialog;

import net.evretro.hsjpro.utils.DensityUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;

import display.DpConverter;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CloudDeskInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Upper bounds, in pixels, for the window size that getDialogWidth and getDialogHeight return.
     */
    public final int designWidth = 1080, designHeight = 1920;

    public TextView titleView;
    public TextView contentView;

    // Text set before the views exist, applied once they are created
    public String pendingTitle = null;
    public String pendingContent = null;

    /**
     * Screen height less twice dp2px(100), but no taller than designHeight. For example, on a 2400
     * px screen where dp2px(100) gives 300, the result is 2400 - 600 = 1800, which is below 1920
     * and so is used as is.
     */
    @Override
    public int getDialogHeight() {
        int height = DensityUtils.getScreenHeight(getActivity());
        height -= DensityUtils.dp2px(100) * 2;
        return Math.min(height, designHeight);
    }

    /**
     * Screen width less twice dp2px(20), capped at designWidth. If a 1440 px screen has dp2px(20)
     * of 60, the result is 1320, which is capped to 1080.
     */
    @Override
    public int getDialogWidth() {
        int width = DensityUtils.getScreenWidth(getActivity());

        width -= DensityUtils.dp2px(20) * 2;
        return Math.min(width, designWidth);
    }

    public final void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        // A pending null or empty string leaves the text that the layout defines.
        if (!TextUtils.isEmpty(pendingTitle)) {
            titleView.setText(pendingTitle);
        }
        contentView = rootView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(pendingContent)) {
            contentView.setText(pendingContent);
        }
        Button getItBtn = rootView.findViewById(R.id.get_it_btn);
        RelativeLayout bgView = rootView.findViewById(R.id.bg_view);

        // The panel and the button both get an 8 dp rounded shape, each filled with a colour read
        // from a theme attribute.
        Drawable dialogDrawable = DrawableFactory.createRoundRect(DpConverter.dpToPx(8),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.item_clor).data);
        bgView.setBackground(dialogDrawable);

        Drawable btnDrawable = DrawableFactory.createRoundRect(DpConverter.dpToPx(8),
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.rating_test_btn_bg_color).data);
        getItBtn.setBackground(btnDrawable);

        // A tap on the view whose id is rootView, or on the button, dismisses the dialog. A tap on
        // the panel reaches onClick, falls to the default case and does nothing.
        rootView.setOnClickListener(this);
        bgView.setOnClickListener(this);
        getItBtn.setOnClickListener(this);
    }

    /**
     * Before onCreateView has run, contentView is null, so the text is stored and applied later by
     * initViews.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        } else {
            pendingContent = content;
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            pendingTitle = title;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
            case R.id.get_it_btn:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_clouddesk_info_dailog, container, false);
        // A transparent window background leaves only the layout's own drawables visible around
        // the rounded panel.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        // The size is set after super.onStart, and only when both the dialog and its window are
        // non-null.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }
}
