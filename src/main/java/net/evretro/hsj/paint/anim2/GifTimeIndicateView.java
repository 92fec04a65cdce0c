/*
 * Draws a horizontal frame ruler for an animation timeline, with per-frame ticks and labels,
 * whole-second labels, a highlighted active frame, dimmed marks past the set duration and an
 * optional play-interval band with grip lines. The host calls setScaleAndPos to anchor frame
 * firstVisibleIndex at pixel xPos. getFrameIndexPos and getFrameIndex convert between frame
 * indices and x using the scaled frame width. onDraw paints the band first and then walks frames
 * left to right until it passes the view width. Touch code hit-tests the band's last drawn rect
 * with getTouchPlayIntervalState and feeds drag deltas to addPlayIntervalDragDistance, which shift
 * the band edges on the next draw.
 */
package net.evretro.hsj.paint.anim2;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

import theme.ThemeAttrResolver;

import UiUtils.ResourceStrings;

public class GifTimeIndicateView extends View {

    private TextPaint mTextPaint;
    private Paint mLinePaint;
    //表示是否已经初始化过了
    private boolean mInited;
    /**
     * Multiplier applied to mOneFrameWidth by getOneFrameWidth, so zooming changes tick spacing
     * without changing the base width.
     */
    private float mScale = 1;
    /**
     * Pixel x at which frame firstVisibleIndex is drawn; every other frame position is measured
     * from here.
     */
    private int xPos;
    private int firstVisibleIndex = -1;

    private float mOneFrameWidth;
    //1s多少f
    private int frameRate = 1;
    /**
     * Whole seconds of content. At its initial -1, ticks from second 0 on compare as over time and
     * are dimmed until setDurationSec is called.
     */
    private int durationSec = -1;
    private int activeFrameIndex;
    private int indexLineWidth;
    private int endLineWidth;
    private float mMarkLongHeight;
    private float mMarkMiddleHeight;
    private float mMarkShortHeight;
    private float mMarkFrameIndexSpace;
    private float mMarkFrameIndexHeight;
    private int mLineColor;
    private int mLineColorSec;
    private int mLineColorActive;
    private int mTextColor;
    private int mTextColorSec;
    private int mTextColorActive;
    private int mColorOverTime;
    private int mEndLineColor;
    private float mTextLeftMargin;
    private float mTextBottomMargin;
    //帧索引数字的高度
    private float mTextHeight;
    private int mPlayIntervalBgColor;
    private int mPlayIntervalStopColor;
    //一帧的最小宽度，不大于这个宽度时只画整秒的刻度和文字
    private int minOneFrameWidth = DensityUtils.dp(32);
    //播放区间的刻度
    private Paint mPlayIntervalTimePaint;
    //区间起始帧索引
    private int startIntervalFrameIndex = -1;
    //区间终止帧索引
    private int endIntervalFrameIndex = -1;
    private boolean showInterval;
    private int stopWidth;
    private int stopMargin;
    private RectF playIntervalRect;
    private boolean overTime;

    /**
     * 播放区间拖动的距离，当可以拖动的时候，这个值就会一直改变
     */
    private float playIntervalDragDistanceBegin;
    private float playIntervalDragDistanceEnd;
    public static final int TOUCH_INTERVAL_BEGIN = 1;
    public static final int TOUCH_INTERVAL_END = 2;

    public GifTimeIndicateView(Context context) {
        super(context);
        // Set before init, because setUiParams reads stopWidth for the interval paint's stroke
        // width.
        stopWidth = DensityUtils.dp(2);
        stopMargin = DensityUtils.dp(12);
        playIntervalRect = new RectF();
        init();
    }

    public GifTimeIndicateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        stopWidth = DensityUtils.dp(2);
        stopMargin = DensityUtils.dp(12);
        playIntervalRect = new RectF();
        init();
    }

    public GifTimeIndicateView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stopWidth = DensityUtils.dp(2);
        stopMargin = DensityUtils.dp(12);
        playIntervalRect = new RectF();
        init();
    }

    public GifTimeIndicateView(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        stopWidth = DensityUtils.dp(2);
        stopMargin = DensityUtils.dp(12);
        playIntervalRect = new RectF();
        init();
    }

    private void init() {
        // Guards against running setUiParams twice; theme changes go through onUiModeChange
        // instead.
        if (mInited) {
            return;
        }
        mInited = true;
        setUiParams();
    }

    private void setUiParams() {
        indexLineWidth = DensityUtils.dp(1.5f);
        endLineWidth = DensityUtils.dp(6);
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(indexLineWidth);
        // Each colour is read from the current theme, so onUiModeChange re-runs this method to
        // pick up new values.
        mLineColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_line_color).data;
        mLineColorSec = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_sec_line_color).data;
        mLineColorActive = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_active_line_color).data;
        mTextColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_text_color).data;
        mTextColorSec = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_sec_text_color).data;
        mTextColorActive = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_active_text_color).data;
        mEndLineColor = 0x33666666;
        mColorOverTime = ThemeAttrResolver.resolve(getContext(), R.attr.gif_time_indicate_over_time_color).data;

        mLinePaint.setColor(mLineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextHeight = DensityUtils.sp(9);
        mTextPaint.setTextSize(mTextHeight);
        mTextPaint.setColor(ResourceStrings.getColor(R.color.recommend_btn_txt_disable));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextBottomMargin = DensityUtils.dp(3);
        mTextLeftMargin = DensityUtils.dp(5);
        mMarkShortHeight = DensityUtils.dp(5f);
        mMarkMiddleHeight = DensityUtils.dp(5f);
        mMarkLongHeight = DensityUtils.dp(5f);
        mMarkFrameIndexHeight = DensityUtils.dp(10f);
        mMarkFrameIndexSpace = DensityUtils.dp(5f);

        mPlayIntervalStopColor = ThemeAttrResolver.resolve(getContext(), R.attr.anim_play_interval_stop_color).data;
        mPlayIntervalBgColor = ThemeAttrResolver.resolve(getContext(), R.attr.anim_play_interval_bg_color).data;
        mPlayIntervalTimePaint = new Paint();
        mPlayIntervalTimePaint.setStrokeWidth(stopWidth);
        mPlayIntervalTimePaint.setStrokeCap(Paint.Cap.ROUND);
        mPlayIntervalTimePaint.setStyle(Paint.Style.FILL);
        mPlayIntervalTimePaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = xPos;
        int frameIndex = firstVisibleIndex;
        // Rounds up to the next whole second, which is the number the next second tick will show.
        // With frameRate 10 and firstVisibleIndex 23, (23+9)/10 = 3, so frame 30 is labelled 3.
        int sec = (firstVisibleIndex + frameRate - 1) / frameRate;
        int top = getPaddingTop();
        int width = getWidth();
        float oneFrameWidth = getOneFrameWidth();
        // When a frame is 32dp wide or narrower, only the whole-second labels and ticks are drawn,
        // plus a half-second tick between them.
        boolean short_mode = oneFrameWidth <= minOneFrameWidth;
        int lineSize = 0;
        int lineColor = mLineColor;
        boolean endLine = false;
        float playIntervalHeight = top + mMarkFrameIndexHeight + mMarkFrameIndexSpace + mMarkLongHeight;
        drawPlayIntervalTime(canvas, playIntervalHeight);
        while (true) {
            // Frames on a whole second get the long tick, every 4th frame a middle tick and the
            // rest a short tick.
            if (frameIndex % frameRate == 0) {
                lineSize = 2;
            } else if (frameIndex % 4 == 0) {
                lineSize = 1;
            } else {
                lineSize = 0;
            }
            final boolean isActive = frameIndex == activeFrameIndex;
            endLine = lineSize == 2;
            // Worked example: with frameRate 10 and durationSec 2, sec reaches 2 after frame 10,
            // so frames 0 to 19 draw normally. Frame 20 sits on a second mark with sec equal to 2,
            // so it and every later frame count as over time.
            overTime = sec > durationSec || sec == durationSec && endLine;
            // Frames more than 200px outside the view are not drawn, but the index, x and second
            // counter still advance so later labels stay in step.
            if (x < -200 || x > width + 200) {
                frameIndex++;
                x += oneFrameWidth;
                if (lineSize == 2) {
                    sec++;
                }
                if (x > width) break;
                continue;
            }
            float markHeight = mMarkShortHeight;
            if (lineSize == 2) {
                markHeight = mMarkLongHeight;
            } else if (lineSize == 1) {
                markHeight = mMarkMiddleHeight;
            }
            int currentIndexV = (frameIndex % frameRate) + 1;
            // The first frame of each second shows the second number with a decoded suffix; other
            // frames show their 1-based position inside the second, so frame 23 at 10 fps shows 4.
            String texts = currentIndexV == 1 ? sec + StringDecoder.decode("Gw==") : String.valueOf(currentIndexV);
            int textColor = mTextColor;
            if (endLine) {
                textColor = mTextColorSec;
            }
            if (overTime) {
                // Keeps the RGB bits and sets the alpha byte to 0x40, fading over-time labels.
                textColor = textColor & 0x00FFFFFF | 0x40000000;
            }
            mTextPaint.setColor(textColor);
            if (!short_mode || endLine) {
                canvas.drawText(texts, x, top + mMarkFrameIndexHeight, mTextPaint);
            }

            // The active frame's tick takes priority over the second-tick colour, but over-time
            // dimming is still applied on top of it.
            lineColor = isActive ? mLineColorActive : (endLine ? mLineColorSec : mLineColor);
            if (overTime) {
                lineColor = lineColor & 0x00FFFFFF | 0x40000000;
            }
            mLinePaint.setColor(lineColor);
            if (!short_mode || endLine) {
                canvas.drawLine(x, top + mMarkFrameIndexHeight + mMarkFrameIndexSpace, x, top + mMarkFrameIndexHeight + mMarkFrameIndexSpace + markHeight, mLinePaint);
                if (short_mode && frameRate != 1) {
                    mLinePaint.setColor(mLineColor);
                    // In short mode this adds a middle-height tick halfway to the next second,
                    // drawn in the plain line colour.
                    canvas.drawLine(x + frameRate * oneFrameWidth / 2, top + mMarkFrameIndexHeight + mMarkFrameIndexSpace, x + frameRate * oneFrameWidth / 2, top + mMarkFrameIndexHeight + mMarkFrameIndexSpace + mMarkMiddleHeight, mLinePaint);
                }
            }
            frameIndex++;
            x += oneFrameWidth;
            if (lineSize == 2) {
                sec++;
            }
            // Ends the walk once the next frame would start past the right edge.
            if (x > width) break;
        }
    }

    private void drawPlayIntervalTime(Canvas canvas, float playIntervalHeight) {
        if (!showInterval) {
            // Zeroes the rect so getTouchPlayIntervalState finds no band to grab.
            playIntervalRect.setEmpty();
            return;
        }
        int startIndex = startIntervalFrameIndex == -1 ? 0 : startIntervalFrameIndex;
        // An unset end defaults to the last frame of the duration, for example 3 seconds at 10 fps
        // gives 29.
        int endIndex = endIntervalFrameIndex == -1 ? (durationSec * frameRate - 1) : endIntervalFrameIndex;
        // Edges sit half a frame outside the first and last frame centres. Drag offsets are
        // subtracted, so a positive drag distance moves an edge left.
        float startX = getFrameIndexPos(startIndex) - getOneFrameWidth() / 2 - playIntervalDragDistanceBegin;
        float endX = getFrameIndexPos(endIndex) + getOneFrameWidth() / 2 - playIntervalDragDistanceEnd;
        // The edge being dragged yields, so the band never gets narrower than one frame: a dragged
        // start stops one frame before the end, otherwise the end is pushed at least one frame
        // past the start.
        if (playIntervalDragDistanceBegin != 0) {
            startX = Math.min(startX, endX - getOneFrameWidth());
        } else {
            endX = Math.max(startX + getOneFrameWidth(), endX);
        }

        //绘制区间背景
        mPlayIntervalTimePaint.setColor(mPlayIntervalBgColor);
        // Stored for hit testing; it spans from the top of the view down to the bottom of the long
        // ticks.
        playIntervalRect.set(startX, 0, endX, playIntervalHeight);
        canvas.drawRect(startX, 0, endX, playIntervalHeight, mPlayIntervalTimePaint);

        mPlayIntervalTimePaint.setColor(mPlayIntervalStopColor);
        // Two pairs of vertical grip lines, 5 and 7 stroke widths inside each edge, inset by
        // stopMargin at top and bottom.
        canvas.drawLine(startX + 5 * stopWidth, stopMargin, startX + 5 * stopWidth, playIntervalHeight - stopMargin, mPlayIntervalTimePaint);
        canvas.drawLine(startX + 7 * stopWidth, stopMargin, startX + 7 * stopWidth, playIntervalHeight - stopMargin, mPlayIntervalTimePaint);
        canvas.drawLine(endX - 5 * stopWidth, stopMargin, endX - 5 * stopWidth, playIntervalHeight - stopMargin, mPlayIntervalTimePaint);
        canvas.drawLine(endX - 7 * stopWidth, stopMargin, endX - 7 * stopWidth, playIntervalHeight - stopMargin, mPlayIntervalTimePaint);
    }

    /**
     * Deltas accumulate until clearPlayerIntervalDragDistance resets them; types other than the
     * two constants are ignored but still cause a redraw.
     */
    public void addPlayIntervalDragDistance(float distance, int type) {
        if (type == TOUCH_INTERVAL_BEGIN) {
            playIntervalDragDistanceBegin += distance;
        } else if (type == TOUCH_INTERVAL_END) {
            playIntervalDragDistanceEnd += distance;
        }
        invalidate();
    }

    /**
     * 清除区间拖动的距离
     */
    public void clearPlayerIntervalDragDistance() {
        // Afterwards hasDragPlayerInterval returns false and the band is drawn purely from the
        // stored start and end indices.
        playIntervalDragDistanceBegin = 0f;
        playIntervalDragDistanceEnd = 0f;
    }

    private float getOneFrameWidth() {
        return mOneFrameWidth * mScale;
    }

    /**
     * The width is the unscaled per-frame width; mScale is applied at draw time.
     */
    public void setOneFrameWidth(float mOneFrameWidth, int fps) {
        this.mOneFrameWidth = mOneFrameWidth;
        this.frameRate = fps;
    }

    /**
     * Inverse of getFrameIndexPos, rounded to the nearest frame. With xPos 100, a width of 20 and
     * first index 5, x = 150 gives round(5 + 2.5) = 8.
     */
    public int getFrameIndex(float x) {
        float oneFrameWidth = getOneFrameWidth();
        float delta = x - xPos;
        int cutIndex = Math.round(firstVisibleIndex + delta / oneFrameWidth);
        return cutIndex;
    }

    public float getFrameIndexPos(int frameIndex) {
        // Linear in the index, so indices before firstVisibleIndex map to x positions left of
        // xPos.
        return xPos + getOneFrameWidth() * (frameIndex - firstVisibleIndex);
    }

    public void setScaleAndPos(float scale, int xPos, int firstFrameIndex) {
        mScale = scale;
        this.xPos = xPos;
        this.firstVisibleIndex = firstFrameIndex;
        invalidate();
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
        invalidate();
    }

    public void setActiveFrameIndex(int frameIndex) {
        this.activeFrameIndex = frameIndex;
        invalidate();
    }

    public void onUiModeChange() {
        // Rebuilds the paints and re-reads the theme colours.
        setUiParams();
        invalidate();
    }

    /**
     * 更新区间播放
     */
    public void updatePlayIntervalFrameIndex(boolean showInterval, int startIntervalFrameIndex, int endIntervalFrameIndex) {
        this.showInterval = showInterval;
        this.startIntervalFrameIndex = startIntervalFrameIndex;
        this.endIntervalFrameIndex = endIntervalFrameIndex;
        invalidate();
    }

    public boolean hasDragPlayerInterval() {
        return playIntervalDragDistanceBegin != 0 || playIntervalDragDistanceEnd != 0;
    }

    //返回按下的是播放区间的起始边还是终止边，都不是时返回0
    public int getTouchPlayIntervalState(float x, float y) {
        // Each edge has a 30dp grab zone inside the band. When the band is narrower than 60dp the
        // zones overlap, and the begin edge is checked first, so it wins.
        if (y >= playIntervalRect.top && y <= playIntervalRect.bottom) {
            if (x > playIntervalRect.left && x < (playIntervalRect.left + DensityUtils.dp(30))) {
                return TOUCH_INTERVAL_BEGIN;
            } else if (x < playIntervalRect.right && x > (playIntervalRect.right - DensityUtils.dp(30))) {
                return TOUCH_INTERVAL_END;
            }
        }
        return 0;
    }
}
