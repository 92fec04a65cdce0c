/*
 * Shows a bubble popup holding a seekbar that sets how long the selected key frame is kept in a 3D
 * animation. Views are found in onFinishInflate, so showDialog must be called on an inflated
 * instance. showDialog first adjusts the seekbar's value label and seeds the seekbar from the
 * selection's duration. Each seekbar change is written back to the D3Module and the bottom view is
 * refreshed. Finally the popup is sized, anchored and returned so the caller can dismiss it.
 */
package net.evretro.hsjpro.views;

import UiUtils.ResourceStrings;
import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.Paint3DCameraBottomView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.module.D3Module;
import net.evretro.paintlib.module.D3.KeyFrameData.KeyFrameSelection;

import session.UserSession;

public class D3KeyFramePreTimeSettingView extends ShadowLayout {
    private BubbleLinearLayout bubbleView;
    private BrushSeekbarView seekbarView;

    public D3KeyFramePreTimeSettingView(Context context) {
        super(context);
    }

    public D3KeyFramePreTimeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public D3KeyFramePreTimeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.seekbarView = findViewById(R.id.seekbarView_keyframe_time);
        this.bubbleView = findViewById(R.id.bubbleView);
    }

    /**
     * 显示保持多久的弹窗
     *
     */
    public BubblePopup showDialog(FragmentActivity context, View anchor, RelativePosition relativePosition,
                                  D3Module module, KeyFrameSelection keyFrameSelection, Paint3DCameraBottomView bottomView) {
        TextView valueTv = seekbarView.getValueTv();
        // Only adjusted when the label sits in a FrameLayout; the right alignment and the zero
        // minimum width apply only in that case.
        if (valueTv.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) valueTv.getLayoutParams();
            params.rightMargin = 0;
            params.gravity = Gravity.RIGHT;

            seekbarView.getValueBgView().setMinimumWidth(0);
        }

        seekbarView.setupInfo(
                null,
                ResourceStrings.getString(R.string.tween_anim_keep_time),
                0.1f,
                8,
                0.5f,
                1,
                BrushSeekbarView.SettingType.SettingType_Second,
                1,
                new BrushSeekbarView.SeekbarListener() {
                    @Override
                    public void onStopTrackListener(BrushSeekbarView view, float value) {
                    }

                    @Override
                    public void onStartTrackListener(BrushSeekbarView view) {

                    }

                    @Override
                    public void onValueChangeListener(BrushSeekbarView view, float value) {
                        // The value is scaled by 1000 and truncated: 1.5 becomes 1500 and 0.1234
                        // becomes 123.
                        int progress = (int)(value * 1000);
                        // A negative index means no key frame is selected, so nothing is written;
                        // the bottom view is still refreshed.
                        if (keyFrameSelection.index >= 0) {
                            module.setKeyFrameKeepTime(keyFrameSelection.index, progress);
                        }
                        if (bottomView != null) {
                            bottomView.notifyDataChanged();
                        }
                    }

                    @Override
                    public void onRequestGetPreview(boolean getPreview) {
                    }
                });
        // The duration is divided by a million: 2500000 gives 2.5.
        float curProgress = keyFrameSelection.duration * 1.0f / 1000 / 1000;
        seekbarView.setProgressFromBrushValue(curProgress);
        seekbarView.setNumberKeyboardEnable(false);

        BubblePopup popup = new BubblePopup(this, bubbleView);
        // Capped at two thirds of the screen width. With a 900 px screen and 240 dp at density 3
        // (720 px), the width is min(720, 600) = 600.
        int width = Math.min(DensityUtils.dpToPx(240), UserSession.screenWidth * 2 / 3);
        int height = DensityUtils.dpToPx(96);

        // Mutates the caller's RelativePosition, overwriting its earlier horizontal and vertical
        // values.
        relativePosition.setHorizontalPos(0);
        relativePosition.setVerticalPos(1);
        popup.setPopupSize(width, height);
        popup.setPadding(0, 0, 0, 0);

        // A 1.6 dp vertical offset from the anchor, converted to pixels.
        int offsetY = DensityUtils.dpToPx(1.6f);
        popup.showArrowTo(anchor, relativePosition, 0, offsetY);
        // Returned so the caller can hold it and dismiss it later.
        return popup;
    }
}
