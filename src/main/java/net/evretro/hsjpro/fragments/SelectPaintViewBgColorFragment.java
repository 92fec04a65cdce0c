/*
 * Shows a color picker dialog, started from an int color passed in the arguments, and forwards
 * each color change to a registered ColorChangeListener. The setting view's finish action
 * dismisses the dialog. Outside touches and cancelling are turned off. onStart then wraps the
 * window around its content, centres it and removes background dimming.
 */
package net.evretro.hsjpro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.views.ColorPickerView;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.utils.ResourceUtils;

public class SelectPaintViewBgColorFragment extends BaseDialogFragment {
    /**
     * Bundle key that readArguments uses to read the starting color.
     */
    public static final String ARG_COLOR = StringDecryptor.decrypt("Bx8OLxEADR8C");

    private ColorPickerView colorPickView;
    private ColorSettingView settingView;

    /**
     * Remains 0 when there are no arguments; if arguments exist but lack the key, Color.BLACK is
     * used.
     */
    private int color;
    private ColorSettingView.ColorChangeListener colorChangeListener;

    /**
     * Depends on bindViews having already found colorPickView and settingView; both views get
     * their sizes from dimension resources.
     */
    private void setupColorViews() {
        int pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_height);
        int pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_width);
        int paletteWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width);

        RelativeLayout.LayoutParams pickerParams = (RelativeLayout.LayoutParams) colorPickView.getLayoutParams();
        pickerParams.height = pickerHeight;
        pickerParams.width = pickerWidth;
        colorPickView.setLayoutParams(pickerParams);

        // The original and new colors are both set to the argument, so the view opens showing no
        // change.
        colorPickView.setColor(color);
        settingView.setOriginColor(color);
        settingView.setNewColor(color);

        settingView.setOnColorChangeListener(new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean approximate) {
                // Changes are forwarded only if setColorChangeListener was called; otherwise they
                // are dropped.
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChange(color, approximate);
                }
            }
        });
        settingView.setOnFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The display options are set on the chain before initPickColor, which is called last.
        settingView.setShowRightClose(true)
                .setStartMoving(true)
                .setHeightType(4)
                .setCancelable(false)
                .initPickColor();

        settingView.refreshAdapters(paletteWidth, 8, false);
        settingView.showDragView(false);
    }

    private void bindViews(View view) {
        settingView = (ColorSettingView) view.findViewById(R.id.rootView);
        colorPickView =  view.findViewById(R.id.color_pick_view);
        settingView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void readArguments() {
        // The base class's argument handling runs first, then the starting color is read.
        super.readArguments();
        Bundle args = getArguments();
        if(args != null) {
            color = args.getInt(ARG_COLOR, Color.BLACK);
        }
    }

    public void setColorChangeListener(ColorSettingView.ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canvas_bg_color, container, false);
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), view);
            if (getDialog().getWindow() != null) {
                if (getDialog().getWindow().getAttributes() != null) {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationArrow;
                }
            }
        }

        // Touches outside the dialog and back-style cancelling are both turned off, so the only
        // way out is the setting view's finish action.
        view.setBackgroundColor(Color.TRANSPARENT);
        setCancelOnOutsideTouch(false);
        setCancelable(false);

        // The arguments are read before setupColorViews so that it starts from the passed color
        // rather than the field default.
        readArguments();
        bindViews(view);
        noop();
        setupColorViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        // Wrapped size, centred gravity and zero dim are applied only if the dialog has a window.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 设置 WindowManager.LayoutParams 的 width 和 height 属性
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0f;
            window.setAttributes(attributes);
        }
    }

    private void noop() {

    }
}
