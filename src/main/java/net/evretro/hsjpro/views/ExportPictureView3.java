/*
 * Dialog fragment that lets the user pick an export size in one of two modes, chosen with
 * set3DMode. In 3D mode, any click on one of the four preset buttons exports at a fixed size type.
 * In the other mode the user types a multiplier for the canvas size; the previews turn orange-red
 * when a side falls outside AppInfo.minSize to 4096, and confirm checks the same range.
 * onCreateView runs initViews, bindListeners and initText in that order, so mode, canvas size and
 * callback should be set before the dialog is shown. The result reaches an
 * ExportPictureView.ExportCallback through onExport or onCancelled.
 */
package net.evretro.hsjpro.views;

import UiUtils.ResourceStrings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.paintlib.enums.ExportPictureSizeType;

import display.DpConverter;

import codec.StringDecoder;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import brushengine.AppInfo;

/**
 * 导出画布对话框（3d）
 */
public class ExportPictureView3 extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Preset buttons and the containers whose layout weights are zeroed when their buttons are
     * hidden. The three vip buttons are always hidden in initViews.
     */
    public View export3dVideo, view720, view1080, view2k, view4K, view1080Vip, view2kVip, view4kVip, bg2k, bg4k;

    public View exportPixelView, sizePixelView, beiLayout;

    //自定义的宽、高
    public TextView widthText, heightText;
    //自定义倍数
    public EditText beiNum;

    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * Passed back unchanged in onExport so the caller can tell which export request this dialog
     * answered.
     */
    public int exportId;

    /**
     * Not read here except to be forwarded to onExport.
     */
    public boolean isVip = false;

    /**
     * Read by initViews, bindListeners and onClick. Changing it after onCreateView leaves the old
     * mode's layout and listeners in place while onClick follows the new mode.
     */
    public boolean is3DMode;

    public int orangeRedColor, itemTextColor;

    /**
     * Used for the first size texts, as the per-unit size of the multiplier, and as the size
     * onClick sends when no multiplier applies.
     */
    public int canvasWidth, canvasHeight;

    /**
     * The colors must be resolved before the multiplier text is set below. In non-3D mode,
     * bindListeners has already added the watcher, and setText fires it, so it uses these colors.
     */
    public final void initText() {
        orangeRedColor = getResources().getColor(R.color.orangered, mContext.getTheme());
        itemTextColor = ThemeAttrResolver.resolveAttr(mContext, R.attr.item_text_color).data;

        widthText.setText(String.format(ResourceStrings.getString(R.string.pixel_canvas_export_width), canvasWidth));
        heightText.setText(String.format(ResourceStrings.getString(R.string.pixel_canvas_export_height), canvasHeight));

        // Sets the starting multiplier text. In non-3D mode this also fires the watcher, which
        // recomputes both size texts and their colors.
        beiNum.setText(StringDecoder.decode("WQ=="));
    }

    public final void bindListeners() {
        // In 3D mode only the four presets get click handling and cancel and confirm have none; in
        // the other mode the presets have none.
        if (is3DMode) {
            view720.setOnClickListener(this);
            view1080.setOnClickListener(this);
            view2k.setOnClickListener(this);
            view4K.setOnClickListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            beiNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // An empty field counts as multiplier 1. Text that is not a valid int
                        // throws NumberFormatException, which is caught below and leaves the texts
                        // unchanged.
                        int scoop = 1;
                        if (!TextUtils.isEmpty(s.toString())) {
                            scoop = Integer.parseInt(s.toString());
                        }
                        // For example, a 1000x800 canvas with multiplier 5 gives 5000x4000. The
                        // width turns orange-red because it exceeds 4096; the height keeps the
                        // normal color if minSize is below 4000.
                        final int width = canvasWidth * scoop;
                        final int height = canvasHeight * scoop;
                        widthText.setText(String.format(ResourceStrings.getString(R.string.pixel_canvas_export_width), canvasWidth * scoop));
                        heightText.setText(String.format(ResourceStrings.getString(R.string.pixel_canvas_export_height), canvasHeight * scoop));

                        // Both limits are inclusive, so a side of exactly 4096 still shows in the
                        // normal color.
                        if (width > 4096 || width < AppInfo.minSize)
                            widthText.setTextColor(orangeRedColor);
                        else
                            widthText.setTextColor(itemTextColor);
                        if (height > 4096 || height < AppInfo.minSize)
                            heightText.setTextColor(orangeRedColor);
                        else
                            heightText.setTextColor(itemTextColor);
                    } catch (NumberFormatException e) {
                    }
                }
            });
        }
    }

    public void set3DMode(boolean is3DMode) {
        this.is3DMode = is3DMode;
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public final void initViews(View container) {
        export3dVideo = container.findViewById(R.id.export_3d_video);
        view720 = container.findViewById(R.id.d3_720);
        view1080 = container.findViewById(R.id.d3_1080);
        view2k = container.findViewById(R.id.d3_2k);
        view4K = container.findViewById(R.id.d3_4K);
        view1080Vip = container.findViewById(R.id.d3_1080_vip);
        view2kVip = container.findViewById(R.id.d3_2k_vip);
        view4kVip = container.findViewById(R.id.d3_4k_vip);
        bg2k = container.findViewById(R.id.bg_2k);
        bg4k = container.findViewById(R.id.bg_4k);

        // The vip variants are hidden in both modes and on every device.
        view1080Vip.setVisibility(View.GONE);
        view2kVip.setVisibility(View.GONE);
        view4kVip.setVisibility(View.GONE);

        // On a non-tablet only 720 and 1080 stay: 2k and 4K are hidden and their containers'
        // weights set to 0, so the row's space goes to the remaining buttons. On a tablet only 4K
        // is removed. bg2k and bg4k must have LinearLayout params or these casts throw.
        if (!OrientationChecker.isTablet()) {
            view2k.setVisibility(View.GONE);
            view4K.setVisibility(View.GONE);
            LinearLayout.LayoutParams params2k = (LinearLayout.LayoutParams) bg2k.getLayoutParams();
            params2k.weight = 0;
            LinearLayout.LayoutParams params4k = (LinearLayout.LayoutParams) bg4k.getLayoutParams();
            params4k.weight = 0;
        } else {
            view4K.setVisibility(View.GONE);
            LinearLayout.LayoutParams params4k = (LinearLayout.LayoutParams) bg4k.getLayoutParams();
            params4k.weight = 0;
        }

        exportPixelView = container.findViewById(R.id.export_pixel);
        sizePixelView = container.findViewById(R.id.size_pixel);
        beiLayout = container.findViewById(R.id.bei_layout);
        widthText = container.findViewById(R.id.kuandu);
        heightText = container.findViewById(R.id.gaodu);
        beiNum = container.findViewById(R.id.bei_num);
        cancelButton = container.findViewById(R.id.quxiao);
        confirmButton = container.findViewById(R.id.queding);

        // One 4dp corner radius is shared by every background below.
        int radius = DpConverter.dpToPx(4);
        // 3D mode hides the pixel-size section and gives each preset a rounded fill. The other
        // mode hides the 3D section, outlines the size area and fills the multiplier area.
        if (is3DMode) {
            exportPixelView.setVisibility(View.GONE);
            view720.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.liquefy_setting_item_bg_color).data));
            view1080.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.liquefy_setting_item_bg_color).data));
            view2k.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.liquefy_setting_item_bg_color).data));
            view4K.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.liquefy_setting_item_bg_color).data));
        } else {
            export3dVideo.setVisibility(View.GONE);
            sizePixelView.setBackground(DrawableFactory.createStrokeDrawable(radius, 0, 1, ThemeAttrResolver.resolveAttr(mContext, R.attr.all_line_gray).data));
            beiLayout.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.replied_comment_bg).data));
        }

        // The whole container always gets the main content background, whichever mode is active.
        container.setBackground(DrawableFactory.createRoundDrawable(radius, ThemeAttrResolver.resolveAttr(mContext, R.attr.main_content_bg_color).data));
    }

    public ExportPictureView.ExportCallback exportCallback;

    public void setExportCallback(ExportPictureView.ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setExportId(int exportId) {
        this.exportId = exportId;
    }

    /**
     * Dismissing by cancel, such as the back button, reports onCancelled when a callback is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (exportCallback != null) {
            exportCallback.onCancelled();
        }
    }

    /**
     * The outcome depends on two flags. An export calls onExport; finishing without an export
     * calls onCancelled; a rejected size gives no callback and keeps the dialog open.
     */
    @Override
    public void onClick(View v) {
        boolean shouldExport = false;
        boolean shouldFinish = true;
        int id = v.getId();
        ExportPictureSizeType type = ExportPictureSizeType.origin;
        int width = canvasWidth;
        int height = canvasHeight;

        if (is3DMode) {
            // Any click in 3D mode exports. An id other than the three larger presets keeps the
            // 720 type, and width and height stay at the canvas size.
            type = ExportPictureSizeType._d3_720;
            if (id == R.id.d3_720) {

            } else if (id == R.id.d3_1080) {
                type = ExportPictureSizeType._d3_1080;
            } else if (id == R.id.d3_2k) {
                type = ExportPictureSizeType._d3_2k;
            } else if (id == R.id.d3_4K) {
                type = ExportPictureSizeType._d3_4k;
            }
            shouldExport = true;
            shouldFinish = true;
        } else {
            // Only confirm computes a size. Cancel, or any other id, keeps the default flags, so
            // it reports onCancelled and dismisses.
            if (id == R.id.queding) {
                try {
                    int scoop = 1;
                    if (!TextUtils.isEmpty(beiNum.getText().toString())) {
                        scoop = Integer.parseInt(beiNum.getText().toString());
                    }
                    // Uses the same rule as the watcher. For example, a 1200x900 canvas with
                    // multiplier 4 gives 4800x3600, which is rejected because the width exceeds
                    // 4096: a toast shows and the dialog stays open.
                    width = canvasWidth * scoop;
                    height = canvasHeight * scoop;
                    if (width > 4096 || width < AppInfo.minSize || height > 4096 || height < AppInfo.minSize) {
                        ToastHelper.showNormalResource(R.string.size_not_valid_choose_again);
                        shouldFinish = false;
                    } else {
                        shouldExport = true;
                        shouldFinish = true;
                        type = ExportPictureSizeType._self_defined;
                    }
                } catch (NumberFormatException e) {
                    ToastHelper.showNormalResource(R.string.size_not_valid_choose_again);
                    shouldFinish = false;
                }
            }
        }

        // With no callback the dialog still dismisses when shouldFinish is set; it just reports
        // nothing.
        if (exportCallback != null) {
            if (shouldExport) {
                exportCallback.onExport(exportId, type, width, height, isVip);
            } else if (shouldFinish) {
                exportCallback.onCancelled();
            }
        }

        if (shouldFinish) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before bindListeners and initText, because both use the views it
        // looks up.
        View view = inflater.inflate(R.layout.view_export_picture3, container, false);
        // The base class's window style is applied only when the fragment is showing as a dialog.
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), view);
        }
        initViews(view);
        bindListeners();
        initText();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, setting the dialog width from getDialogWidth and letting the height
        // wrap its content.
        if (getDialog() != null)
            getDialog().getWindow().setLayout( getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean useCustomWindow() {
        return true;
    }
}
