/*
 * Draws a horizontal time ruler starting at the view's horizontal centre. It has twenty ticks per
 * second, a medium mark every fourth tick, and a long mark with a minutes-and-seconds label at
 * each whole second. The ruler follows the view's own scroll offset. Pinch zoom works through a
 * scaleBegin/scale pair that multiplies the per-second width and rescrolls proportionally. The
 * caller supplies the unscaled width of one second with setOneSecondWidth. onUiModeChange re-reads
 * the theme colours and sizes.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

import theme.ThemeAttrResolver;

import UiUtils.ResourceStrings;

/**
 * @ClassName GifTimeIndicateView
 * @Descrption 显示时间刻度的View
 */
public class GifTimeIndicateView extends View {
    private Paint mLinePaint;
    private TextPaint mTextPaint;
    private float mTextHeight;
    private float mTextBottomMargin;
    private float mTextLeftMargin;
    private float mMarkShortHeight;
    private float mMarkMiddleHeight;
    private float mMarkLongHeight;
    private int mLineColor;
    private int mBgColor;

    public GifTimeIndicateView(Context context) {
        super(context);
        init();
    }

    public GifTimeIndicateView(Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifTimeIndicateView(Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GifTimeIndicateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private boolean mInited;
    // 缩放前滚动条坐标，跟currentScrollX结合，用来表达缩放后的滚动坐标
    private float mScaleBeginScrollX;
    /**
     * Cumulative zoom factor. Each scale call multiplies into it and nothing resets it.
     */
    private float mScale = 1.0f;
    // 缩放开始时 mScale的值
    private float mScaleBeginScale;
    /**
     * Unscaled pixels per second, supplied by setOneSecondWidth and zero until then.
     */
    private float mOneSecondWidth;

    // 1秒刻度的宽度
    private float getOneSecondWidth() {
        return mOneSecondWidth * mScale;
    }

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        setUiParams();
    }

    /**
     * Builds fresh paints instead of recolouring the old ones, so calling it again from
     * onUiModeChange picks up the new theme attributes.
     */
    private void setUiParams() {
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        mLineColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_time_indicate_line_color).data;
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextHeight = DensityUtils.dp2px(11);
        mTextPaint.setTextSize(mTextHeight);
        mTextPaint.setColor(ResourceStrings.getColor(R.color.recommend_btn_txt_disable));
        mTextPaint.setAntiAlias(true);
        mTextBottomMargin = DensityUtils.dp2px(3);
        mTextLeftMargin = DensityUtils.dp2px(5);

        mMarkShortHeight = DensityUtils.dp2px(4);
        mMarkMiddleHeight = DensityUtils.dp2px(8);
        mMarkLongHeight = DensityUtils.dp2px(22);

        mBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_time_indicate_bg_color).data;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBgColor);
        int aper = 20;  // 1秒分为20份
        int width = getWidth();
        int height = getHeight();
        float maxX = width;
        float scrollX = getScrollX();
        int second = 0;
        int tick = 0;
        // 空一半
        float currentX = width / 2.0f - scrollX;
        float oneSecondWidth = getOneSecondWidth();
        // For example, 100 px per second at scale 1 gives 5 px ticks, so the long mark for second
        // 1 lands 100 px right of second 0.
        float tickWidth = oneSecondWidth / aper;
        do {
            float markHeight = mMarkShortHeight;
            int markType = 0;
            // With aper at 20, every 20th tick is a whole second (type 2), every 4th tick is a
            // fifth of a second (type 1), and the rest are short marks.
            if (tick % aper == 0) {
                markType = 2;
            } else if (tick % (aper / 5) == 0) {
                markType = 1;
            }
            // A 200 px margin keeps ticks and labels whose x lies just outside the view. Ticks
            // further out are still stepped through but not drawn.
            if (currentX >= - 200 && currentX <= width + 200) {
                // 需要显示
                if (markType == 2) {
                    // 长刻度
                    markHeight = mMarkLongHeight;
                    // 数字显示
                    int min = second / 60;
                    // Seconds wrap at 60 into minutes, e.g. second 75 gives min 1 and sec 15.
                    // Below ten seconds an extra decoded string goes between the separator and the
                    // digit, and a decoded suffix is appended in every case.
                    int sec = second % 60;
                    String timeStr = sec >= 10 ? min + StringDecoder.decode("Ug==") + sec
                            : min + StringDecoder.decode("Ug==") + StringDecoder.decode("WA==") + sec;
                    timeStr += StringDecoder.decode("RkM=");
                    canvas.drawText(timeStr, currentX + mTextLeftMargin + scrollX, height - mTextBottomMargin, mTextPaint);
                } else if (markType == 1) {
                    markHeight = mMarkMiddleHeight;
                }
                canvas.drawLine(currentX + scrollX, 0, currentX + scrollX, markHeight, mLinePaint);
            }
            // second advances only after a long mark, so tick 0 is labelled second 0, tick 20
            // second 1, and so on.
            tick++;
            currentX += tickWidth;
            if (markType == 2) {
                second++;
            }
            // The walk ends once the next tick lies right of the view. Nothing skips ahead on the
            // left, so every tick from second zero up to the right edge is iterated each frame.
            if (currentX > maxX) {
                // 已经绘制到view外面去了，直接跳出
                break;
            }
        } while (true);
    }

    // 以当前view中心做缩放中心
    public int scale(float scale) {
        // Multiplies the zoom, then scrolls to the begin offset scaled by the zoom change since
        // scaleBegin. For example, starting at scrollX 300 and scale 1, a cumulative 2x gives a
        // target of 600. The view scrolls by 300 and returns it so the caller can apply the same
        // shift elsewhere. scaleBegin must run first, because mScaleBeginScale starts at zero.
        mScale *= scale;
        float currentX = mScale / mScaleBeginScale * mScaleBeginScrollX;
        float scrollX = getScrollX();
        // The int cast drops any fractional pixel, so the returned distance can differ from the
        // exact one by less than one pixel.
        int distance = (int)(currentX - scrollX);
        scrollBy(distance, 0);
        invalidate();
        return distance;
    }

    public void scaleBegin() {
        // Snapshots scale and scroll offset as the reference for every following scale call.
        mScaleBeginScale = mScale;
        mScaleBeginScrollX = getScrollX();
    }

    public void setOneSecondWidth(float oneSecondWidth) {
        mOneSecondWidth = oneSecondWidth;
    }

    public void onUiModeChange() {
        setUiParams();
        invalidate();
    }
}
