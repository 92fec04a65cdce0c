package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.D3KeyframeFullModel;

import UiUtils.DensityUtil;

import logging.LogUtils;

import codec.StringDecoder;

import theme.UiModeListener;
import theme.ThemeAttrResolver;

public class D3KeyframeTimeView extends View implements UiModeListener {

    private Paint paint;
    private Paint keepPaint;
    private Paint settingPaint;
    private Path arrowPath = new Path();

    private RectF preBgRect = new RectF();//这里是总的preRect
    private RectF prePlayBgRect = new RectF();//播放中的preRect

    private RectF preSettingRect = new RectF();//preRect中的设置区域

    private RectF keepBgRect = new RectF();//包括线和矩形框
    private ArrayList<RectF> keepBgLines = new ArrayList<>();//持续区域的四条线（保持不播放时的样式）
    private ArrayList<RectF> playKeepBgLines = new ArrayList<>();//持续区域的四条线（播放&选取中的样式）

    private final int LINE_WIDTH = DensityUtil.dp(1.33f);
    private final int SETTING_CORNER = DensityUtil.dp(4);
    private final float SETTING_ARROW_MARGIN = DensityUtil.dp(4);
    private final float SETTING_ARROW_WIDTH = DensityUtil.dp(2);
    private final float SETTING_ARROW_HEIGHT = DensityUtil.dp(5);
    private final float SETTING_ARROW_CORNER = DensityUtil.dp(1);

    /*触摸相关*/
    private float downX = 0;
    private final int CLICK_TIME = 500;
    private final int MIN_DISTANCE = 10;
    private long downTime = 0;
    private boolean isClickSettingView;
    private boolean isClickCover;

    private D3KeyframeFullModel fullModel;
    private int normalColor;//默认绘制颜色
    private int selectColor;//选中时的绘制颜色
    private int settingColor;//设置图标的颜色
    private boolean currentSelect;//当前是否选中（如果选中，则绘制选中样式）
    private boolean isPlaying;//播放&选中时的绘制逻辑会有所不同，这里需要做个区分

    private final float IV_WIDTH_MAX = UiUtils.ResourceStrings.getDimen(R.dimen.d3_camera_recyclerview_item_iv_width);

    private final float IV_HEIGHT = UiUtils.ResourceStrings.getDimen(R.dimen.d3_camera_recyclerview_height);

    private float getIvWidth() {
        return IV_WIDTH_MAX + DensityUtil.dp(2);
    }

    /**
     * 绘制区域的总宽度
     */
    public float getViewTotalWidth() {
        return (getPreViewWidth() + getStrokeViewWidth());
    }

    public D3KeyframeTimeView(Context context) {
        super(context);
        init();
    }

    public D3KeyframeTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public D3KeyframeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public D3KeyframeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        normalColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_time_view_color).data;
        selectColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_time_view_select_color).data;
        settingColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_camera_title_color).data;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        keepPaint = new Paint();
        keepPaint.setAntiAlias(true);
        keepPaint.setStyle(Paint.Style.FILL);
        keepPaint.setStrokeWidth(LINE_WIDTH);

        settingPaint = new Paint();
        settingPaint.setAntiAlias(true);
        settingPaint.setStyle(Paint.Style.STROKE);
        settingPaint.setStrokeWidth(LINE_WIDTH);
        settingPaint.setColor(settingColor);

        for (int i = 0; i < 4; i++) {
            keepBgLines.add(new RectF());
            playKeepBgLines.add(new RectF());
        }
    }

    private void resetRects() {
        preBgRect.setEmpty();
        prePlayBgRect.setEmpty();
        preSettingRect.setEmpty();
        keepBgRect.setEmpty();
        for (int i = 0; i < keepBgLines.size(); i++) {
            keepBgLines.get(i).setEmpty();
            playKeepBgLines.get(i).setEmpty();
        }
        if (fullModel == null || fullModel.keyframe == null) {
            return;
        }
        /*先确定preBgRect，prePlayBgRect*/
        float preWidth = getPreViewWidth();
        int preFrames = fullModel.keyframe.preFrames;
        if (this.isPlaying) {//播放中的样式，preBgRect为横向的线
            preBgRect.left = 0;
            preBgRect.top = (getViewTotalHeight() - LINE_WIDTH) / 2;
            preBgRect.right = getPreViewWidth();
            preBgRect.bottom = preBgRect.top + LINE_WIDTH;
        } else {//选中&未选中样式，preSettingRect为设置icon
            if (preFrames > 0) {
                preSettingRect.set(DensityUtil.dp(6), getViewTotalHeight() / 2 - DensityUtil.dp(2), DensityUtil.dp(30), getViewTotalHeight() / 2 - DensityUtil.dp(6) + DensityUtil.dp(16));
            }
        }

        if (isPlaying && fullModel.isPlayingPre) {
            float preFrameProgress = 1f;
            long preMicroSeconds = fullModel.playPrevMicroseconds;//u为单位
            if (preFrames > 0) {
                preFrameProgress = preMicroSeconds * 1f / preFrames;
            }
            prePlayBgRect.left = preBgRect.left;
            prePlayBgRect.top = preBgRect.top;
            prePlayBgRect.bottom = preBgRect.bottom;
            prePlayBgRect.right = preBgRect.left + preBgRect.width() * preFrameProgress;
        }
        /*再确定keepRect 和 playKeepBgLines的位置*/
        keepBgRect.set(preWidth, 0, preWidth + getIvWidth(), getViewTotalHeight());
        keepBgLines.get(0).set(preWidth, 0, preWidth + LINE_WIDTH * 1f, getViewTotalHeight());
        keepBgLines.get(1).set(preWidth, 0, getIvWidth() + preWidth, LINE_WIDTH);
        keepBgLines.get(2).set(preWidth, getViewTotalHeight() - LINE_WIDTH, getIvWidth() + preWidth, getViewTotalHeight());
        keepBgLines.get(3).set(getIvWidth() + preWidth - LINE_WIDTH, 0, getIvWidth() + preWidth, getViewTotalHeight());

        if (isPlaying && fullModel.isPlayingKeep) {
            if (fullModel.keyframe.type == 1) {
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + playKeepBgLines.get(0).toString());
            }
            float keepRatio = 1f;
            int keepFrames = fullModel.keyframe.keepFrames;
            long keepMicroSeconds = fullModel.playKeepMicroseconds;//u为单位
            if (keepFrames > 0) {
                keepRatio = keepMicroSeconds * 1f / keepFrames;
            }
            //前三条线按播放进度延伸
            for (int i = 0; i < keepBgLines.size(); i++) {
                RectF bgLine = keepBgLines.get(i);
                if (i < 3) {
                    playKeepBgLines.get(i).set(bgLine.left, bgLine.top, Math.min(bgLine.right, bgLine.left + bgLine.width() * keepRatio), bgLine.bottom);
                } else {//最后一个竖线：进度超过剩余一个线宽时才显示
                    if (getIvWidth() * keepRatio > getIvWidth() - LINE_WIDTH) {
                        playKeepBgLines.get(3).set(bgLine.left, bgLine.top, Math.min(bgLine.right, preWidth + getIvWidth() * keepRatio), bgLine.bottom);
                    }
                }
            }
            /*2.非播放且选中状态下：持续帧框显示全部的框框*/
        } else if (!isPlaying && currentSelect) {
            for (int i = 0; i < keepBgLines.size(); i++) {
                playKeepBgLines.get(i).set(keepBgLines.get(i));
            }
        }
    }

    /**
     * 前时间区域的宽度
     */
    public float getPreViewWidth() {
        if (fullModel != null && fullModel.keyframe != null && fullModel.keyframe.preFrames > 0) {

            return DensityUtil.dp(36);
        }
        return 0;
    }

    /**
     * 持续帧宽度
     */
    private float getStrokeViewWidth() {
        return getIvWidth();
    }

    /**
     * 高度
     */
    public float getViewTotalHeight() {
        return IV_HEIGHT;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(normalColor);
        keepPaint.setColor(normalColor);
        /*一、先绘制normal样式，settingPaint的样式每次使用前重置*/
        /**1.preRect 默认情况，设置和箭头的绘制为框线*/
        {
            settingPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(preBgRect, paint);
            //设置
            canvas.drawRoundRect(preSettingRect, SETTING_CORNER, SETTING_CORNER, settingPaint);
            if (preSettingRect.width() > 0) {
                settingPaint.setStyle(Paint.Style.FILL);
                //左边图标
                arrowPath.moveTo(preSettingRect.left + SETTING_ARROW_MARGIN, preSettingRect.centerY());
                arrowPath.lineTo(preSettingRect.left + SETTING_ARROW_MARGIN + SETTING_ARROW_WIDTH, preSettingRect.centerY() - SETTING_ARROW_HEIGHT / 2);
                arrowPath.lineTo(preSettingRect.left + SETTING_ARROW_MARGIN + SETTING_ARROW_WIDTH, preSettingRect.centerY() + SETTING_ARROW_HEIGHT / 2);
                arrowPath.close();
                canvas.drawPath(arrowPath, settingPaint);
                arrowPath.reset();
                //右边图标
                arrowPath.moveTo(preSettingRect.right - SETTING_ARROW_MARGIN, preSettingRect.centerY());
                arrowPath.lineTo(preSettingRect.right - SETTING_ARROW_MARGIN - SETTING_ARROW_WIDTH, preSettingRect.centerY() - SETTING_ARROW_HEIGHT / 2);
                arrowPath.lineTo(preSettingRect.right - SETTING_ARROW_MARGIN - SETTING_ARROW_WIDTH, preSettingRect.centerY() + SETTING_ARROW_HEIGHT / 2);
                arrowPath.close();
                canvas.drawPath(arrowPath, settingPaint);
                //中间的线
                canvas.drawLine(preSettingRect.left + SETTING_ARROW_MARGIN + SETTING_ARROW_WIDTH, preSettingRect.centerY(), preSettingRect.right - SETTING_ARROW_MARGIN - SETTING_ARROW_WIDTH, preSettingRect.centerY(), settingPaint);
            }
        }
        /**2.绘制keepBgLines 四条线框*/
        {
            RectF bgLine0 = keepBgLines.get(0);
            canvas.drawLine(bgLine0.centerX(), bgLine0.top, bgLine0.centerX(), bgLine0.bottom, keepPaint);

            RectF bgLine1 = keepBgLines.get(1);
            canvas.drawLine(bgLine1.left, bgLine1.centerY(), bgLine1.right, bgLine1.centerY(), keepPaint);

            RectF bgLine2 = keepBgLines.get(2);
            canvas.drawLine(bgLine2.left, bgLine2.centerY(), bgLine2.right, bgLine2.centerY(), keepPaint);

            RectF bgLine3 = keepBgLines.get(3);
            canvas.drawLine(bgLine3.centerX(), bgLine3.top, bgLine3.centerX(), bgLine3.bottom, keepPaint);
        }
        /*二、再绘制select样式，prePlay，keepPlayLines是会实时变化的*/
        paint.setColor(selectColor);
        keepPaint.setColor(selectColor);


        /**1.更新前帧的播放样式 */ {
            canvas.drawRect(prePlayBgRect, paint);
        }
        /**2.keep帧，播放中或选中时显示选中框 */
        if (isPlaying && fullModel.isPlayingKeep || !isPlaying && currentSelect) {
            if (fullModel.keyframe.type == 1) {
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + playKeepBgLines.get(0).toString());
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + playKeepBgLines.get(1).toString());
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + playKeepBgLines.get(2).toString());
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + playKeepBgLines.get(3).toString());
            }
            RectF playLine0 = playKeepBgLines.get(0);
            canvas.drawLine(playLine0.centerX(), playLine0.top, playLine0.centerX(), playLine0.bottom, keepPaint);

            RectF playLine1 = playKeepBgLines.get(1);
            canvas.drawLine(playLine1.left, playLine1.centerY(), playLine1.right, playLine1.centerY(), keepPaint);

            RectF playLine2 = playKeepBgLines.get(2);
            canvas.drawLine(playLine2.left, playLine2.centerY(), playLine2.right, playLine2.centerY(), keepPaint);

            RectF playLine3 = playKeepBgLines.get(3);
            canvas.drawLine(playLine3.centerX(), playLine3.top, playLine3.centerX(), playLine3.bottom, keepPaint);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                if (preSettingRect.contains(x, y)) {
                    downTime = System.currentTimeMillis();
                    isClickSettingView = true;
                    return true;
                }
                if (keepBgRect.contains(x, y)) {
                    downTime = System.currentTimeMillis();
                    isClickCover = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(x - downX) < MIN_DISTANCE && !isPlaying) {// 滑动距离小于MIN_DISTANCE，播放中不处理
                    if (System.currentTimeMillis() - downTime <= CLICK_TIME) {
                        if (clickListener != null) {
                            if (isClickCover) {
                                clickListener.onCoverViewClick(fullModel);
                            } else if (isClickSettingView) {
                                clickListener.onSettigPreTimeViewClick(fullModel);
                            }
                        }
                    }
                }
                downTime = 0;
                isClickSettingView = false;
                isClickCover = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int isDark) {
        normalColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_time_view_color).data;
        selectColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_time_view_select_color).data;
        settingColor = ThemeAttrResolver.resolve(getContext(), R.attr.d3_keyframe_camera_title_color).data;
        settingPaint.setColor(settingColor);
        invalidate();
    }

    public void setKeyframe(D3KeyframeFullModel keyframe) {
        this.fullModel = keyframe;
        resetRects();
        invalidate();
    }

    public D3KeyframeTimeView setCurrentSelect(boolean currentSelect) {
        this.currentSelect = currentSelect;
        return this;
    }

    public D3KeyframeTimeView setPlaying(boolean playing) {
        isPlaying = playing;
        return this;
    }

    /**
     * 关键帧时间的点击事件
     */
    public interface ClickListener {
        void onSettigPreTimeViewClick(D3KeyframeFullModel fullModel);//前时间切换功能键设置的回调

        void onCoverViewClick(D3KeyframeFullModel fullModel);//白框框区域点击
    }

    private D3KeyframeTimeView.ClickListener clickListener;

    public D3KeyframeTimeView setClickListener(D3KeyframeTimeView.ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
