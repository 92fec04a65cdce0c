package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.manager.ColorProfileManager;

import logging.LogUtils;

import codec.StringDecoder;

import color.ColorConverter;

public class ColorOpacityView extends View {

    private int[] hueArr;
    private long[] hueArrV26;

    private Point mStartTouchPoint;
    private Paint bgPaint;
    private Paint colorPaint;
    private Paint circlePaint;
    private Paint itemPaint;
    private BitmapShader mshader;

    private int curColor;

    private final int OFFSET = DensityUtils.dp(2);

    private RectF bgRect;
    private RectF circleRect;
    private float mCornerRadius = DensityUtils.dp(4);

    private int circleRadial;

    private float alpha;

    public ColorOpacityView(Context context) {
        this(context, null);
    }

    public ColorOpacityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorOpacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorOpacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private OpacityChangeListener changeListener;

    private Point alphaToPoint() {
        Point point = new Point();
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        point.x = (int) (bgRect.left + bgRect.width() * alpha);
        point.y = (int) (bgRect.height() / 2f + bgRect.top);
        return point;
    }

    private int[] buildHueColorArray() {

        hueArr = new int[255];
        hueArrV26 = new long[255];

        int[] rgb = ColorConverter.toRgbArray(curColor);
        for (int x = 0; x < hueArr.length; x++) {
            hueArr[x] = Color.argb(x, rgb[0], rgb[1], rgb[2]);
        }
        if (ColorProfileManager.getInstance().shouldConvert() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ColorConverter.fillHueArray(getContext(), hueArr, hueArrV26, true);
        }
        return hueArr;
    }

    private void drawBg(Canvas canvas) {

        if (mshader == null) {
            int w = DensityUtils.dp(6);
            Bitmap bm = Bitmap.createBitmap(w * 2, w * 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            int color;
            RectF rect;
            for (int x = 0; x < 4; x++) {
                color = ResourceStrings.getColor(R.color.paint_setting_view_bg_color_not_tranparent);
                rect = new RectF(0, 0, 0, 0);
                if (x == 0) {// 左上
                    rect.right = w;
                    rect.bottom = w;
                } else if (x == 1) {// 右上
                    color = ResourceStrings.getColor(R.color.line);
                    rect.left = w;
                    rect.right = w * 2;
                    rect.bottom = w;
                } else if (x == 2) {// 左下
                    color = ResourceStrings.getColor(R.color.line);
                    rect.top = w;
                    rect.right = w;
                    rect.bottom = w * 2;
                } else {// 右下
                    rect.top = w;
                    rect.left = w;
                    rect.right = w * 2;
                    rect.bottom = w * 2;
                }
                ColorConverter.setPaintColor(getContext(), itemPaint, color);
                c.drawRect(rect, itemPaint);
            }

            mshader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bgPaint.setShader(mshader);
        }
        canvas.drawRoundRect(bgRect, mCornerRadius, mCornerRadius, bgPaint);
    }

    private void drawHuePanel(Canvas canvas) {

        RectF dst = bgRect;
        buildHueColorArray();

        float x0 = dst.left;
        float y0 = dst.bottom;
        float x1 = dst.right;
        float y1 = y0;
        LinearGradient lg;

        if (ColorProfileManager.getInstance().shouldConvert() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lg = new LinearGradient(x0, y0, x1, y1, hueArrV26,
                    null, Shader.TileMode.CLAMP);
        } else {
            lg = new LinearGradient(x0, y0, x1, y1, hueArr, null, Shader.TileMode.CLAMP);
        }

        colorPaint.setShader(lg);
        canvas.drawRoundRect(bgRect, mCornerRadius - 2, mCornerRadius - 2, colorPaint);
        drawPointerCircle(canvas);
    }

    private void drawPointerCircle(Canvas canvas) {
        Point p = alphaToPoint();
        canvas.drawCircle(p.x, p.y, circleRadial, circlePaint);
    }

    private void init() {

        bgRect = new RectF();
        circleRect = new RectF();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setStyle(Paint.Style.FILL);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DensityUtils.dp(2));
        ColorConverter.setPaintColor(getContext(), circlePaint, Color.WHITE);
    }

    private boolean moveTrackersIfNeeded(MotionEvent event, boolean showBubble) {
        if (mStartTouchPoint == null) {
            return false;
        }

        boolean hit = false;
        int startX = mStartTouchPoint.x;
        int startY = mStartTouchPoint.y;

        RectF testRect = new RectF(bgRect.left - circleRadial - 1, bgRect.top, bgRect.right + circleRadial, bgRect.bottom);
        LogUtils.log(StringDecoder.decode(""),
                StringDecoder.decode("") + testRect
                        + StringDecoder.decode("") + startX);
        if (testRect.contains(startX, startY)) {
            alpha = pointToAlpha(event.getX());
            hit = true;
        }

        return hit;
    }

    private float pointToAlpha(float startX) {

        float f = (startX - bgRect.left) / bgRect.width();
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + f);
        return Math.min(1.f, Math.max(0.f, f));
    }

    private void resetCirclePaintColor() {
        double a = 1 - (0.299 * Color.red(curColor)
                + 0.587 * Color.green(curColor)
                + 0.114 * Color.blue(curColor)) / 255;
        int color = a > 0.05f ? 0xffffffff : 0xff888888;
        ColorConverter.setPaintColor(getContext(), circlePaint, color);
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawHuePanel(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleRadial = (h / 2 - DensityUtils.dp(1));
        bgRect.left = circleRadial + OFFSET;
        bgRect.top = 0;
        bgRect.right = w - circleRadial - OFFSET;
        bgRect.bottom = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean hit = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int) event.getX(), (int) event.getY());
                hit = moveTrackersIfNeeded(event, true);
                break;
            case MotionEvent.ACTION_UP:
                mStartTouchPoint = null;
                hit = moveTrackersIfNeeded(event, false);
                break;
            case MotionEvent.ACTION_MOVE:
                hit = moveTrackersIfNeeded(event, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                mStartTouchPoint = null;
                hit = moveTrackersIfNeeded(event, false);
                break;
            default: {
            }
        }
        if (hit) {
            invalidate();
            if (changeListener != null) {
                changeListener.onOpacityChanged(alpha);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setChangeListener(OpacityChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setColor(int color) {
        curColor = color;
        resetCirclePaintColor();
        invalidate();
    }

    public void setColorAndAlpha(int color, float alpha) {
        curColor = color;
        this.alpha = alpha;
        resetCirclePaintColor();
        invalidate();
    }

    public interface OpacityChangeListener {
        void onOpacityChanged(float a);
    }

}
