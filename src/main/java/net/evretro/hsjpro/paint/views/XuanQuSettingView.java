package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.paintlib.model.LayerAction;

/**
 * Settings bar of a selection on the canvas. Editing a placed picture or moved selection (transform,
 * flip, deformation type, confirm), or else the actions on a fresh selection (copy, cut, cancel).
 * Every action goes to the PhotoSelectedListener.
 */
public class XuanQuSettingView extends LinearLayout implements View.OnClickListener {

    public interface PhotoSelectedListener {
        void onReset();

        void onFlip(boolean isHorizontalFlip);

        void onConfirm(boolean isDeformation, Bitmap bitmap);

        void onCopy(boolean canUndo);

        void onCut(boolean canUndo);

        void onDeformationTypeChanged(LayerAction.PhotoDeformationType type);

        void onCopyCancel();
    }

    private PhotoSelectedListener listener;
    private View editGroup;
    private View selectGroup;
    private RadioGroup deformationGroup;
    private boolean deformed;

    public XuanQuSettingView(Context context) {
        super(context);
    }

    public XuanQuSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editGroup = findViewById(R.id.xuanqu_edit_group);
        selectGroup = findViewById(R.id.xuanqu_select_group);
        deformationGroup = findViewById(R.id.xuanqu_deformation_group);
        int[] buttons = {R.id.xuanqu_reset, R.id.xuanqu_flip_horizontal, R.id.xuanqu_flip_vertical, R.id.xuanqu_confirm,
                R.id.xuanqu_copy, R.id.xuanqu_cut, R.id.xuanqu_cancel};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        deformationGroup.setOnCheckedChangeListener((group, checkedId) -> {
            LayerAction.PhotoDeformationType type = checkedId == R.id.xuanqu_deform_free ? LayerAction.PhotoDeformationType.Free
                    : checkedId == R.id.xuanqu_deform_distortion ? LayerAction.PhotoDeformationType.Distortion
                    : LayerAction.PhotoDeformationType.Standard;
            deformed = type != LayerAction.PhotoDeformationType.Standard;
            if (listener != null) listener.onDeformationTypeChanged(type);
        });
    }

    public void setListener(PhotoSelectedListener listener) {
        this.listener = listener;
    }

    /** Edit mode shows the transform actions, otherwise the copy/cut actions; each start is a standard transform. */
    public void init(boolean isEdit) {
        editGroup.setVisibility(isEdit ? VISIBLE : GONE);
        selectGroup.setVisibility(isEdit ? GONE : VISIBLE);
        deformed = false;
        deformationGroup.check(R.id.xuanqu_deform_standard);
    }

    public void bindViewColors(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.paint_setting_view_bg_not_transparent_color, value, true)) {
            setBackgroundColor(value.data);
        }
    }

    public void onUiModeChange(Resources.Theme theme, int mode) {
        bindViewColors(getContext());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.xuanqu_reset) {
            deformationGroup.check(R.id.xuanqu_deform_standard);
            listener.onReset();
        } else if (id == R.id.xuanqu_flip_horizontal) {
            listener.onFlip(true);
        } else if (id == R.id.xuanqu_flip_vertical) {
            listener.onFlip(false);
        } else if (id == R.id.xuanqu_confirm) {
            listener.onConfirm(deformed, null);
        } else if (id == R.id.xuanqu_copy) {
            listener.onCopy(true);
        } else if (id == R.id.xuanqu_cut) {
            listener.onCut(true);
        } else if (id == R.id.xuanqu_cancel) {
            listener.onCopyCancel();
            ViewAnimator.getInstance().fadeOut(this);
        }
    }
}
