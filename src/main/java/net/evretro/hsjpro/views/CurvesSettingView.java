/*
 * Wraps a CurvesView with a channel selector, an undo button and a reset button, and relays curve
 * edits to an outside listener. Child views exist only after inflation, so onFinishInflate finds
 * them, themes the buttons and then wires listeners. Calling dispose, delCtrPt or the click
 * handler before that would hit null fields. Tapping the channel button opens a bubble popup whose
 * rows switch the CurvesView channel and relabel the button. Theme changes arrive through
 * onUiModeChange, which reapplies button colors and tells the CurvesView to refresh.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.CurvesView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.filter.curves.CurvesChannel;
import net.evretro.paintlib.model.curves.ChannelData;

import net.evretro.hsjpro.utils.DensityUtils;

import codec.StringDecoder;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

public class CurvesSettingView extends RelativeLayout implements View.OnClickListener, UiModeListener {
    
    private CurvesView curvesView;
    private RRelativeLayout channelView;
    private TextView tv_channel;
    private RTextView tv_rollback, tv_reset;

    /**
     * Optional outside receiver; each forward is skipped while it is null.
     */
    private CurvesChangedListener changedListener;

    //所有通道RGB
    private float[][] allRgbs = null;

    public CurvesSettingView(Context context) {
        super(context);
    }

    public CurvesSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurvesSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CurvesSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void bindListener() {
        this.channelView.setOnClickListener(this);
        this.tv_rollback.setOnClickListener(this);
        this.tv_reset.setOnClickListener(this);

        this.curvesView.setCurvesChangedListener(new CurvesView.CurvesChangedListener() {
            @Override
            public void onValuesChanged(float[][] rgbs) {
                // Cached before forwarding, so allRgbs stays null until the first change arrives.
                allRgbs = rgbs;
                if (changedListener != null) {
                    changedListener.onCurvesChanged(rgbs);
                }
            }

            @Override
            public void onTouchStart() {

            }

            @Override
            public void onControlPointReleased(ChannelData chann, float x, float y) {
                if (changedListener != null) {
                    // Forwards the CurvesView itself plus the released point's coordinates; the
                    // ChannelData argument is not passed on.
                    changedListener.onPointChanged(curvesView,x,y);
                }
            }
        });
    }

    private void initView() {
        this.curvesView = findViewById(R.id.curvesView);
        this.channelView = findViewById(R.id.channelView);
        tv_channel = findViewById(R.id.tv_channel);
        tv_rollback = findViewById(R.id.tv_rollback);
        tv_reset = findViewById(R.id.tv_reset);

        // setViewBg needs the buttons found above, so it must run after the lookups.
        setViewBg();
    }

    private void setViewBg(){
        // Each attribute's data field is used as a color int. The values are resolved again on
        // every call, which is how onUiModeChange picks up the new theme's colors.
        int btnBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.quxian_btn_bg_color).data;
        int btnPressBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.quxian_btn_press_bg_color).data;
        // The same normal and pressed pair is applied to all three buttons.
        channelView.getHelper().setBackgroundColorPressed(btnPressBgColor);
        channelView.getHelper().setBackgroundColorNormal(btnBgColor);

        tv_rollback.getHelper().setBackgroundColorPressed(btnPressBgColor);
        tv_rollback.getHelper().setBackgroundColorNormal(btnBgColor);

        tv_reset.getHelper().setBackgroundColorPressed(btnPressBgColor);
        tv_reset.getHelper().setBackgroundColorNormal(btnBgColor);
    }

    /**
     * 显示通道
     */
    private void showChannels(View anchor) {
        // Read once to set the check marks; the row listener reads the channel again when a row is
        // tapped.
        CurvesChannel curChannel = curvesView.getChannel();
        
        // Inflated without a parent since the popup hosts this content.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_curves_channel, null);
        BubbleLinearLayout bubbleView = (BubbleLinearLayout) contentView.findViewById(R.id.bubbleView);
        View rgbView = contentView.findViewById(R.id.rgb);
        View redView = contentView.findViewById(R.id.red);
        View greenView = contentView.findViewById(R.id.green);
        View blueView = contentView.findViewById(R.id.blue);
        
        ImageView rgbCheckView = contentView.findViewById(R.id.iv_rgb);
        ImageView redCheckView = contentView.findViewById(R.id.iv_red);
        ImageView greenCheckView = contentView.findViewById(R.id.iv_green);
        ImageView blueCheckView = contentView.findViewById(R.id.iv_blue);

        // Exactly one check mark shows: the one matching the channel that was active when the
        // popup opened.
        rgbCheckView.setVisibility(curChannel == CurvesChannel.RgbChannel ?
                VISIBLE : GONE);
        redCheckView.setVisibility(curChannel == CurvesChannel.RedChannel ?
                VISIBLE : GONE);
        greenCheckView.setVisibility(curChannel == CurvesChannel.GreenChannel ?
                VISIBLE : GONE);
        blueCheckView.setVisibility(curChannel == CurvesChannel.BlueChannel ?
                VISIBLE : GONE);

        BubblePopup popup = new BubblePopup(contentView, bubbleView);
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CurvesChannel curChannel = curvesView.getChannel();

                // Tapping the active channel's row skips setChannel but still rewrites the label
                // and closes the popup.
                switch (v.getId()) {
                    case R.id.rgb:
                        if (curChannel != CurvesChannel.RgbChannel) {
                            curvesView.setChannel(CurvesChannel.RgbChannel);
                        }
                        // Each channel's label text is produced by StringDecoder.
                        tv_channel.setText(StringDecoder.decode("OjQo"));
                        break;
                    case R.id.red:
                        if (curChannel != CurvesChannel.RedChannel) {
                            curvesView.setChannel(CurvesChannel.RedChannel);
                        }
                        tv_channel.setText(StringDecoder.decode("j8nI"));
                        break;
                    case R.id.green:
                        if (curChannel != CurvesChannel.GreenChannel) {
                            curvesView.setChannel(CurvesChannel.GreenChannel);
                        }
                        tv_channel.setText(StringDecoder.decode("j8jV"));
                        break;
                    case R.id.blue:
                        if (curChannel != CurvesChannel.BlueChannel) {
                            curvesView.setChannel(CurvesChannel.BlueChannel);
                        }
                        tv_channel.setText(StringDecoder.decode("gOD3"));
                        break;
                }

                // Every row tap ends here, including an unmatched id, which leaves the channel and
                // label unchanged.
                popup.dismiss();
            }
        };

        rgbView.setOnClickListener(listener);
        redView.setOnClickListener(listener);
        greenView.setOnClickListener(listener);
        blueView.setOnClickListener(listener);

        popup.setCancelOnTouch(false);
        RelativePosition position = new RelativePosition(0, 1);
        // Fixed popup size of 106 by 160 dp, converted to pixels.
        popup.setPopupSize(DensityUtils.dpToPx(106),
                DensityUtils.dpToPx(160));

        popup.setPadding(0,0,0,0);

        int offsetY = 0;
        // The arrow points at the tapped channel button, with no extra offset.
        popup.showArrowTo(anchor, position,0,offsetY);
    }

    /**
     * 释放资源
     */
    public void dispose(){
        // Delegates cleanup to the CurvesView.
        curvesView.dispose();
    }

    public void delCtrPt() {
        // Removes the CurvesView's current control point.
        curvesView.removeCurrentCtrlPt();
    }

    @Override
    public void onClick(View v) {
        // Taps from views with other ids do nothing.
        switch (v.getId()) {
            case R.id.channelView:
                showChannels(v);
                break;
            case R.id.tv_reset:
                curvesView.reset(false);
                break;
            case R.id.tv_rollback:
                curvesView.undo();
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // initView must come first because bindListener dereferences the views it assigns.
        initView();
        bindListener();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int newMode) {
        // Colors are reapplied because the ints resolved earlier came from the old theme.
        setViewBg();
        curvesView.onUiChanged();
    }

    public void setChangedListener(CurvesChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Contract for outside code: onCurvesChanged receives the full per-channel arrays from each
     * CurvesView change, and onPointChanged fires when a control point is released.
     */
    public interface CurvesChangedListener {
        void onCurvesChanged(float[][] curvesValue);

        //控制点被选中，稍微移动后（touch up之后）会触发
        void onPointChanged(View curveView,float x,float y);
    }
}
