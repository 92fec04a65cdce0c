/*
 * A panel for choosing the canvas symmetry mode, where PaintView holds the actual mode and section
 * count and this view only shows and toggles them. Codes are 1 vertical, 2 horizontal, 3 both and
 * 4 radial. init must run after inflation and before any click or theme change, because those
 * paths call into paintView. Each mode tap toggles that mode on the PaintView, and setViewStatus
 * then reads the resulting mode back, so PaintView decides how modes combine. The radial mode also
 * shows a slider whose changes reach the SymmetryChangeListener as a section count, and close and
 * confirm taps are passed there too.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class SymmetrySettingView extends LinearLayout implements View.OnClickListener, ThemeChangeListener, SeekBar.OnSeekBarChangeListener {

    private View horiView;
    private View verticalView;
    private View oridailView;
    private View closeView;
    private View sureView;
    private View tools_view;
    private AppSettingSeekbar seekbar;
    private View seekbar_view;

    private ImageView hori_iv;
    private ImageView vertical_iv;
    private ImageView oridail_iv;
    private ImageView sure_iv;
    private ImageView close_iv;

    private TextView hori_tv;
    private TextView vertical_tv;
    private TextView oridail_tv;
    private TextView sure_tv;
    private TextView close_tv;
    private SymmetryChangeListener changeListener;

    /**
     * Set by init for the first render; later redraws read the mode from paintView instead.
     */
    private int symmetryType;

    private PaintView paintView;
    /**
     * Created lazily by bindViewColors and kept, so later calls add to the same builder.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;

    private void initView() {
        horiView = findViewById(R.id.hori_view);
        verticalView = findViewById(R.id.vertical_view);
        oridailView = findViewById(R.id.oridial_view);
        closeView = findViewById(R.id.close_view);
        sureView = findViewById(R.id.sure_view);

        seekbar_view = findViewById(R.id.seekbar_view);
        tools_view = findViewById(R.id.tools_view);

        hori_iv = findViewById(R.id.hori_iv);
        vertical_iv = findViewById(R.id.vertical_iv);
        oridail_iv = findViewById(R.id.oridial_iv);
        sure_iv = findViewById(R.id.sure_iv);
        close_iv = findViewById(R.id.close_iv);


        hori_tv = findViewById(R.id.hori_tv);
        vertical_tv = findViewById(R.id.vertical_tv);
        oridail_tv = findViewById(R.id.oridial_tv);
        sure_tv = findViewById(R.id.sure_tv);
        close_tv = findViewById(R.id.close_tv);

        seekbar = findViewById(R.id.seekbar);
        seekbar.setSeekbarMarginRight(DensityUtils.dpToPx(4.0F));
        // Sets up the slider with a decrypted label, the values 2.0, 8.0 and 0.0, and this view as
        // its change listener.
        seekbar.init(StringDecryptor.decrypt("jvvAme/N"), 2.0F, 8.0F, 0.0F, this);
    }

    private void bindListener() {
        horiView.setOnClickListener(this);
        verticalView.setOnClickListener(this);
        oridailView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    private void initData() {
        // One drawable is shared by both panels, and the icons come from theme attributes, so
        // running this again after a theme change loads the new set.
        Drawable drawable = ThemeDrawables.createRoundedDrawable(DensityUtils.dpToPx(4f), ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data);
        seekbar_view.setBackground(drawable);
        tools_view.setBackground(drawable);
        hori_iv.setBackground(getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.bg_symmetry_hori).resourceId));
        vertical_iv.setBackground(getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.bg_symmetry_vertical).resourceId));
        oridail_iv.setBackground(getResources().getDrawable(ThemeResolver.resolveAttribute(getContext(), R.attr.bg_symmetry_oridial).resourceId));
    }

    private void setViewStatus(int symmetryType, boolean mLockOpt) {

        // 1: vertical, 2: horizontal, 3: both, 4: radial
        hori_iv.setSelected(symmetryType == 2 || symmetryType == 3);
        vertical_iv.setSelected(symmetryType == 1 || symmetryType == 3);
        oridail_iv.setSelected(symmetryType == 4);

        @ColorInt int normal = ThemeResolver.resolveAttribute(getContext(), R.attr.liuyebi_dialog_text_color).data;
        // Selected labels use the accent colour for the current night mode and the rest use the
        // dialog text colour.
        @ColorInt int int_line_focus = ResourceUtils.getColor(NightModeChecker.getInstance().isNightMode() ? R.color.colorAccent_night : R.color.colorAccent);

        hori_tv.setTextColor(hori_iv.isSelected() ? int_line_focus : normal);
        vertical_tv.setTextColor(vertical_iv.isSelected() ? int_line_focus : normal);
        oridail_tv.setTextColor(oridail_iv.isSelected() ? int_line_focus : normal);
        if (symmetryType == 4) {

            seekbar_view.setVisibility(VISIBLE);
            // The slider position is the section count minus 2, e.g. 6 sections put it at progress
            // 4, while the label shows the count itself.
            seekbar.setProgress(paintView.getMirrorSectionCount() - 2);
            oridail_tv.setText(String.valueOf(paintView.getMirrorSectionCount()));
        } else {

            seekbar_view.setVisibility(GONE);
        }


    }

    public void bindViewColors(Activity activity) {
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        // Registers the close and confirm labels and icons plus the slider, so a later
        // build().setTheme in onUiModeChange recolours them.
        colorfulBuilder.addTextColor(R.attr.liuyebi_dialog_text_color, close_tv, sure_tv);
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, close_iv, sure_iv);
        colorfulBuilder.addListener(seekbar);
    }


    public SymmetrySettingView(Context context) {
        super(context);
    }

    public SymmetrySettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SymmetrySettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setListener(SymmetryChangeListener listener) {
        this.changeListener = listener;
    }

    public void init(PaintView paintView, int symmetryType) {
        this.symmetryType = symmetryType;
        this.paintView = paintView;
        // The slider is hidden first, and setViewStatus shows it again only when the starting mode
        // is radial.
        seekbar_view.setVisibility(GONE);
        setViewStatus(this.symmetryType, paintView.getMirrorLockOpt());
    }

    @Override
    public void onClick(View v) {
        ViewAnimator.getInstance().shrink(v);
        switch (v.getId()) {
            case R.id.hori_view:
                // Mode taps act only when a listener is set, even though the change itself goes to
                // paintView.
                if (changeListener != null) {
                    ViewAnimator.getInstance().fadeOut(seekbar_view);
                    // The icon's selected state stands for whether this mode is on, so a selected
                    // icon switches it off and an unselected one switches it on.
                    boolean Flip = hori_iv.isSelected();
                    if (Flip) {
                        paintView.setMirrorType(false, 2);

                    } else {
                        paintView.setMirrorType(true, 2);

                    }
                    seekbar_view.setVisibility(GONE);
                }
                break;
            case R.id.vertical_view:
                if (changeListener != null) {
                    ViewAnimator.getInstance().fadeOut(seekbar_view);
                    boolean Flip = vertical_iv.isSelected();
                    if (Flip) {
                        paintView.setMirrorType(false, 1);

                    } else {
                        paintView.setMirrorType(true, 1);

                    }
                    seekbar_view.setVisibility(GONE);
                }
                break;
            case R.id.oridial_view:
                if (changeListener != null) {
                    // The radial tap fades the slider in, and setViewStatus below keeps it visible
                    // only if radial ends up active.
                    ViewAnimator.getInstance().fadeIn(seekbar_view);
                    boolean IsOridail = oridail_iv.isSelected();
                    if (IsOridail) {
                        paintView.setMirrorType(false, 4);
                    } else {
                        paintView.setMirrorType(true, 4);
                    }
                }
                break;
            case R.id.close_view:
                if (changeListener != null) {
                    changeListener.onClose();
                }
                break;
            case R.id.sure_view:
                if (changeListener != null) {
                    changeListener.onConfirm();
                }
                break;
        }

        // Runs after every tap, close and confirm included, and updates the icons from the mode
        // paintView now reports.
        setViewStatus(paintView.getMirrorType(), paintView.getMirrorLockOpt());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        bindListener();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        initData();
        // Requires init to have run, since paintView is read here.
        setViewStatus(paintView.getMirrorType(), paintView.getMirrorLockOpt());
        if (colorfulBuilder != null) {
            // The registered labels, icons and slider are recoloured for the new mode only once
            // bindViewColors has been called.
            colorfulBuilder.build().setTheme(uiMode);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label and listener update only when a listener is set, and both receive the raw
        // slider progress.
        if (changeListener != null) {
            oridail_tv.setText(String.valueOf(progress));
            changeListener.onSectionCountChanged(progress);
            oridail_tv.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Receives the slider's section count and the close and confirm taps.
     */
    public interface SymmetryChangeListener {
        void onSectionCountChanged(int i);

        void onClose();

        void onConfirm();
    }
}
