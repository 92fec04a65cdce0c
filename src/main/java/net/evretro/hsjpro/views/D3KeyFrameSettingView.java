/*
 * Shows a small popup for editing one 3D keyframe. After inflation the seekbar, bubble and delete
 * button are looked up. showDialog sets the seekbar to a 0–8 range and writes each value change
 * into the module as the selected keyframe's time. It then opens a BubblePopup beside an anchor
 * view. Delete closes the popup, removes the keyframe through paintView.queueEvent, and then posts
 * an update to the optional camera view. showDialog needs onFinishInflate to have run first,
 * because it uses the child views found there.
 */
package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.Paint3DCameraBottomView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.module.D3.KeyFrameList.KeyFrameSelection;
import net.evretro.paintlib.module.D3Module;
import net.evretro.paintlib.views.PaintView;

import session.UserSession;

public class D3KeyFrameSettingView extends ShadowLayout {
    private BubbleLinearLayout bubbleView;
    private BrushSeekbarView seekbarView;
    private View tv_delete;

    public D3KeyFrameSettingView(Context context) {
        super(context);
    }

    public D3KeyFrameSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public D3KeyFrameSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The three children are looked up only here, so the view must be inflated from a layout that
     * has these ids. A view built in code leaves the fields null, and showDialog would then fail.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        seekbarView = findViewById(R.id.seekbarView_keyframe_time);
        bubbleView = findViewById(R.id.bubbleView);
        tv_delete = findViewById(R.id.tv_delete);
    }

    public BubblePopup showDialog(PaintView paintView, View anchorView, RelativePosition relativePosition,
                                  final D3Module module,
                                  final KeyFrameSelection selection,
                                  @Nullable final Paint3DCameraBottomView cameraView) {

        // The value label is pinned right with no margin only when its parent uses FrameLayout
        // params. Only then is its background's minimum width cleared; otherwise the label keeps
        // its existing layout.
        if (seekbarView.getValueTv().getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekbarView.getValueTv().getLayoutParams();
            lp.rightMargin = 0;
            lp.gravity = Gravity.RIGHT;
            seekbarView.getValueBgView().setMinimumWidth(0);
        }
        seekbarView.setNumberKeyboardEnable(false);
        // The slider is titled with the keep-time string and set to the second type with a 0 to 8
        // range. Of the four callbacks, only value changes do anything.
        seekbarView.setupInfo(null, ResourceStrings.getString(R.string.key_frame_keep_time),
                0, 8, 0, 1,
                BrushSeekbarView.SettingType.SettingType_Second, 1.0F,
                new BrushSeekbarView.SeekbarListener() {
                    @Override
                    public void onStartTrackListener(BrushSeekbarView brushSeekbarView) {

                    }

                    @Override
                    public void onStopTrackListener(BrushSeekbarView brushSeekbarView, float value) {

                    }

                    @Override
                    public void onValueChangeListener(BrushSeekbarView brushSeekbarView, float value) {
                        // The slider value is multiplied by 1000 and truncated to int before it is
                        // stored for the selected keyframe. For example, 2.5 becomes 2500 and
                        // 0.0004 becomes 0. The camera view is refreshed only when one was passed
                        // in.
                        module.setKeyFrameTime(selection.keyFrameId, (int) ((value * 1000)));
                        if (cameraView != null)
                            cameraView.notifyDataChanged();
                    }

                    @Override
                    public void onRequestGetPreview(boolean b) {

                    }
                });

        // The selection's stored time is divided by 1,000,000 to give the starting slider
        // position, so 3,000,000 starts the slider at 3.0.
        float keyFrameTimeProgress = selection.keyFrameTime * 1.0f / 1000 / 1000;
        seekbarView.setProgressFromBrushValue(keyFrameTimeProgress);

        final BubblePopup bubblePopup = new BubblePopup(D3KeyFrameSettingView.this, bubbleView);
        // The width is the smaller of 240dp and two thirds of the screen width. At density 3 on a
        // 900px-wide screen, 240dp is 720px and two thirds is 600px, so the popup is 600px wide;
        // the height is always 142dp.
        int width = Math.min(DensityUtil.dpToPx(240f), UserSession.screenWidth * 2 / 3);
        int height = DensityUtil.dpToPx(142f);
        // These setters change the caller's RelativePosition object, so it keeps these values
        // after this call.
        relativePosition.setHorizontalPos(0);
        relativePosition.setVerticalPos(1);
        bubblePopup.setPopupSize(width, height);
        bubblePopup.setPadding(0,0,0,0);
        bubblePopup.showArrowTo(anchorView, relativePosition, 0, DensityUtil.dpToPx(1.6f));

        // Each showDialog call replaces the earlier click listener, so delete always acts on the
        // module, selection and popup from the most recent call.
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePopup.dismiss();
                // Steps run in this order: dismiss the popup, remove the keyframe through
                // queueEvent, then post the camera view update from inside that runnable. The
                // camera list therefore drops the keyframe only after the module's removal has
                // run.
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        module.removeKeyFrame(selection.keyFrameId);
                        paintView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cameraView != null)
                                    cameraView.removeKeyframe(selection);
                            }
                        });
                    }
                });
            }
        });

        // The popup is returned so the caller can dismiss it or keep track of it.
        return bubblePopup;
    }

}
