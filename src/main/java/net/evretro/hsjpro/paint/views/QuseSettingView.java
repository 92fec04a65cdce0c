/*
 * A floating panel that shows four on/off settings and one three-step setting held by the shared
 * ColorPaletteManager instance. After inflation it finds its child views, copies the stored values
 * into them, and only then attaches itself as listener, so the first setChecked and setProgress
 * calls write nothing back. Each switch writes its flag at once, the slider writes only when a
 * drag ends, and the close icon calls the DualActionListener's secondary action.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;

public class QuseSettingView extends ShadowLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SwitchCompat long_click_quse_switch;
    private SwitchCompat quse_optimize_switch;
    private CustomSeekbarHorizontal seek_bar;
    private TextView quse_num;
    private SwitchCompat quse_add_memory_switch;
    private SwitchCompat quse_reset_opacity_switch;
    private ImageView close_iv;

    /**
     * May be null, in which case the close icon has no effect.
     */
    private DualActionListener listener;
    private ColorPaletteManager mPaintSetting;

    private void bindListener() {
        // Registering the root makes the panel clickable, so taps on its background are taken here
        // and onClick ignores them.
        this.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        long_click_quse_switch.setOnCheckedChangeListener(this);
        quse_optimize_switch.setOnCheckedChangeListener(this);
        quse_reset_opacity_switch.setOnCheckedChangeListener(this);
        quse_add_memory_switch.setOnCheckedChangeListener(this);
        seek_bar.setOnSeekBarChangeListener(this);
    }

    private void initData() {
        long_click_quse_switch.setChecked(mPaintSetting.getHintEnabled());
        quse_reset_opacity_switch.setChecked(mPaintSetting.getPreviewEnabled());
        quse_optimize_switch.setChecked(mPaintSetting.getTitleEnabled());
        quse_add_memory_switch.setChecked(mPaintSetting.getBorderEnabled());
        // The range 0..2 is shown as 1..3, e.g. a stored value of 1 puts the thumb in the middle
        // and the label reads 2.
        seek_bar.setMax(2);
        int i = mPaintSetting.getOrientation();
        seek_bar.setProgress(i);
        // The label is set by hand because the seek bar listener is not bound yet, so
        // onProgressChanged will not fire for this change.
        quse_num.setText(String.valueOf(i + 1));
    }

    private void initView() {
        mPaintSetting = ColorPaletteManager.getInstance();
        long_click_quse_switch = findViewById(R.id.long_click_quse_switch);
        quse_optimize_switch = findViewById(R.id.quse_optimize_switch);
        quse_reset_opacity_switch = findViewById(R.id.quse_reset_opacity_switch);
        quse_add_memory_switch = findViewById(R.id.quse_add_memory_switch);
        seek_bar = findViewById(R.id.seek_bar);
        quse_num = findViewById(R.id.quse_num);
        close_iv = findViewById(R.id.close_iv);
    }

    public QuseSettingView(Context context) {
        super(context);
    }

    public QuseSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuseSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(DualActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Pairing is by id and matches initData, e.g. quse_optimize_switch reads and writes the
        // title flag.
        switch (v.getId()) {
            case R.id.long_click_quse_switch:
                mPaintSetting.setHintEnabled(isChecked);
                break;
            case R.id.quse_reset_opacity_switch:
                mPaintSetting.setPreviewEnabled(isChecked);
                break;
            case R.id.quse_optimize_switch:
                mPaintSetting.setTitleEnabled(isChecked);
                break;
            case R.id.quse_add_memory_switch:
                mPaintSetting.setBorderEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            if (listener != null) {
                listener.onSecondaryAction();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before initData fills them, and listeners go last so restoring saved
        // values fires no write-backs.
        initView();
        initData();
        bindListener();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every step, including programmatic ones, but only relabels; the value is stored
        // in onStopTrackingTouch.
        quse_num.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Persisting here means positions passed through during a drag never reach the store.
        mPaintSetting.setOrientation(seekBar.getProgress());
    }
}
