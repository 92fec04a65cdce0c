/*
 * Settings panel whose switches and radio group write their state straight into the shared
 * ColorPaletteManager singleton. After inflation, onFinishInflate looks up the views, loads the
 * current settings into them and only then binds listeners, so that first load triggers no
 * callbacks. A later init call sets pixel-canvas mode and the host listener and reloads the
 * settings while the two lockable switches are tagged. The tag on R.id.layout_tag marks a
 * programmatic change, so onCheckedChanged skips its revert-and-toast path for it.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.ResourceStrings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import cn.zenvano.painttools.utils.ToastHelper;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

import net.evretro.hsjpro.common.ColorPaletteManager;

import listener.CloseListener;

import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import events.FastSeekbarModeEvent;

import callbacks.PaintCallbacks;

/**
 * Settings panel for the paint screen. Switches write straight into the shared ColorPaletteManager; on a
 * pixel canvas the linear-sample and grid-line switches are locked (sampling forced off, grid
 * forced on).
 */
public class UiSettingView extends ShadowLayout implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    private View content_view;
    private SwitchCompat canvas_can_rotate_switch;
    private SwitchCompat linear_sample_switch;
    private SwitchCompat show_grid_line_switch;
    private SwitchCompat undo_toast_switch;
    private ImageView close_iv;

    private RadioGroup radiobtn_fast_seekbar;
    private RadioButton checkbox_fast_seekbar_liuliang;
    private RadioButton checkbox_fast_seekbar_opacity;
    /**
     * Cached singleton; every switch and the radio group read from and write to it.
     */
    private ColorPaletteManager mPaintSetting;

    /**
     * Set only through init; until then it is false and no switch is locked.
     */
    private boolean isPixelCanvas;

    /**
     * Notified only by the close icon; mListener below gets the sampling and grid callbacks.
     */
    private CloseListener listener;

    private PaintCallbacks.UiSettingListener mListener;


    public UiSettingView(Context context) {
        super(context);
    }

    public UiSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    /**
     * Routes all four switches to onCheckedChanged and the panel itself plus the close icon to
     * onClick.
     */
    private void bindListener() {
        setOnClickListener(this);
        close_iv.setOnClickListener(this);
        canvas_can_rotate_switch.setOnCheckedChangeListener(this);
        linear_sample_switch.setOnCheckedChangeListener(this);
        show_grid_line_switch.setOnCheckedChangeListener(this);
        undo_toast_switch.setOnCheckedChangeListener(this);

        radiobtn_fast_seekbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The opacity button maps to mode 0 and any other checked id maps to mode 1, so
                // the radio group can hold only these two values.
                if (checkedId == checkbox_fast_seekbar_opacity.getId()) {
                    mPaintSetting.setFastSeekbarMode(0);
                } else {
                    mPaintSetting.setFastSeekbarMode(1);
                }
                // Posts the stored mode rather than a local value, so subscribers see what the
                // manager holds.
                EventBus.getDefault().post(new FastSeekbarModeEvent(mPaintSetting.getFastSeekbarMode()));
            }
        });
    }

    private void initData() {
        canvas_can_rotate_switch.setChecked(mPaintSetting.isCanvasCanRotate());
        // On a pixel canvas sampling shows off whatever is stored, e.g. stored true with
        // isPixelCanvas true gives unchecked.
        linear_sample_switch.setChecked(mPaintSetting.isLinearSample() && !isPixelCanvas);
        // 像素画布，必须显示网格
        show_grid_line_switch.setChecked(mPaintSetting.isShowGridLine() || isPixelCanvas);

        undo_toast_switch.setChecked(mPaintSetting.isUndoToast());

        int mode = mPaintSetting.getFastSeekbarMode();
        // Any mode other than 0 selects the liuliang button, matching the mapping in bindListener.
        radiobtn_fast_seekbar.check((mode == 0 ? checkbox_fast_seekbar_opacity : checkbox_fast_seekbar_liuliang).getId());

    }

    private void initView() {
        mPaintSetting = ColorPaletteManager.getInstance();
        content_view = findViewById(R.id.content_view);
        canvas_can_rotate_switch = findViewById(R.id.canvas_can_rotate_switch);
        linear_sample_switch = findViewById(R.id.linear_sample_switch);
        show_grid_line_switch = findViewById(R.id.show_grid_line_switch);
        undo_toast_switch = findViewById(R.id.undo_toast_switch);
        close_iv = findViewById(R.id.close_iv);

        radiobtn_fast_seekbar = findViewById(R.id.radiobtn_fast_seekbar);
        checkbox_fast_seekbar_liuliang = findViewById(R.id.checkbox_fast_seekbar_liuliang);
        checkbox_fast_seekbar_opacity = findViewById(R.id.checkbox_fast_seekbar_opacity);

        // 字体缩放之后，要比全局字体还小
        int uint = TypedValue.COMPLEX_UNIT_DIP;
        if (getResources().getConfiguration().fontScale < 1) {
            uint = TypedValue.COMPLEX_UNIT_SP;
        }
        checkbox_fast_seekbar_liuliang.setTextSize(uint, 14);
        checkbox_fast_seekbar_opacity.setTextSize(uint, 14);

        content_view.setBackground(DrawableFactory.createRoundedBackground(
                (ResourceStrings.getDimension(R.dimen.app_setting_view_corner)),
                0));
    }

    /**
     * Runs after inflation, with listeners already bound, so each setChecked that changes a switch
     * re-enters onCheckedChanged. The tags keep a pixel canvas from reverting or toasting for that
     * change. Off a pixel canvas the change is still saved and the host listener is called.
     */
    public void init(boolean isPixelCanvas, PaintCallbacks.UiSettingListener listener) {
        this.mListener = listener;
        this.isPixelCanvas = isPixelCanvas;
        linear_sample_switch.setTag(R.id.layout_tag, new Object());
        show_grid_line_switch.setTag(R.id.layout_tag, new Object());
        initData();
        // Clearing the tags afterwards lets later taps by the user hit the locked-switch path
        // again.
        linear_sample_switch.setTag(R.id.layout_tag, null);
        show_grid_line_switch.setTag(R.id.layout_tag, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.canvas_can_rotate_switch:
                mPaintSetting.setCanvasCanRotate(isChecked);
                break;
            case R.id.linear_sample_switch:
                if (isPixelCanvas) {
                    // 像素画布中，该开关禁用
                    if (linear_sample_switch.getTag(R.id.layout_tag) == null) {
                        ToastHelper.showNormal(StringDecoder.decode("jfDll8bPhuTLjcvplMriifPNjujelubW"));
                        linear_sample_switch.setTag(R.id.layout_tag, new Object());
                        linear_sample_switch.setChecked(!isChecked);
                        linear_sample_switch.setTag(R.id.layout_tag, null);
                    }
                } else {
                    // Saved before the host is told, so onLinearSampleChanged can read the new
                    // value from the manager.
                    mPaintSetting.setLinearSample(isChecked);
                    if (mListener != null) {
                        mListener.onLinearSampleChanged();
                    }
                }
                break;
            case R.id.show_grid_line_switch:
                if (isPixelCanvas) {
                    // 像素画布中，该开关禁用
                    if (show_grid_line_switch.getTag(R.id.layout_tag) == null) {
                        ToastHelper.showNormal(StringDecoder.decode("jfDll8bPhuTLjcvplMriifPNjujelubW"));
                        show_grid_line_switch.setTag(R.id.layout_tag, new Object());
                        show_grid_line_switch.setChecked(!isChecked);
                        show_grid_line_switch.setTag(R.id.layout_tag, null);
                    }
                } else {
                    mPaintSetting.setShowGridLine(isChecked);
                    if (mListener != null) {
                        mListener.onGridLineChanged();
                    }
                }
                break;
            case R.id.undo_toast_switch:
                mPaintSetting.setUndoToast(isChecked);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    /**
     * The order matters: the views must be found before initData uses them, and listeners come
     * last so loading stored values writes nothing back.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        bindListener();
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
