/*
 * Draws a small preview of an oval's roundness. A gray frame outlines the view; inside it an oval
 * is inset by a sixth of the width and squeezed along one axis by roundness, with a ringed dot at
 * each end of that axis. setRoundness and setRoundnessHori store a value and invalidate, and
 * onDraw reads both. Colors come from theme attributes in init and again in onUiModeChange. The
 * hollow dot centers are erased with a CLEAR xfermode on the software layer that init sets.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;

public class RoundnessRreviewView extends View implements ThemeChangeListener {
    RectF oval = new RectF();
    Paint paint = new Paint();

    /**
     * Guards init so the paint setup, the color lookup and the layer type run only once per
     * instance.
     */
    boolean mInit = false;
    float lineWidth = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1);
    float circleRadius = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2);
    float circleRadius2 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1);

    float roundness = 1f;
    boolean roundnessHori = false;

    int grayColor;
    int grayColor1;
    Xfermode clearMode;

    public RoundnessRreviewView(Context context) {
        super(context);
        init();
    }

    public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundnessRreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        if (!mInit) {
            mInit = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setAntiAlias(true);
            grayColor = ThemeResolver.resolveAttribute(getContext(), R.attr.time_text_color).data;
            grayColor1 = ThemeResolver.resolveAttribute(getContext(), R.attr.normal_text_color).data;
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float l = 0;
        float t = 0;
        float r = w;
        float b = h;

        // The previous onDraw left the paint in CLEAR mode with FILL_AND_STROKE. Without this
        // reset, the frame and oval would erase pixels instead of drawing them.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke width keeps the whole stroke inside the view bounds.
        oval.set(l + (lineWidth / 2), t + (lineWidth / 2), r - (lineWidth / 2), b - (lineWidth / 2));
        paint.setColor(grayColor);
        // 画矩形
        canvas.drawRect(oval, paint);


        // The margin and both offsets come from the width only. Example: w = 120 gives margin 20,
        // and roundness 0.5 gives offset (60 - 20) * 0.5 = 20. At roundness 1 the offset is 0 and
        // the oval fills the inset area; at roundness 0 the offset is 40 and the oval collapses to
        // a line at the center.
        float margin = r / 6f;
        float offsetHori = 0;
        float offsetVert = 0;
        if (roundnessHori) {
            offsetHori = (r / 2f - margin) * (1f - roundness);
        } else {
            offsetVert = (r / 2f - margin) * (1f - roundness);
        }

        // 画椭圆
        oval.set(l + margin + offsetHori, t + margin + offsetVert, r - margin - offsetHori, b - margin - offsetVert);
        paint.setColor(grayColor1);
        canvas.drawOval(oval, paint);

        // The dots sit where the oval meets the squeezed axis: its left and right ends when
        // horizontal, its top and bottom otherwise.
        if (roundnessHori) {
            // 画圆点
            canvas.drawCircle(l + margin + offsetHori, b / 2f, circleRadius, paint);
            canvas.drawCircle(r - margin - offsetHori, b / 2f, circleRadius, paint);
            // 画空心圆
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(l + margin + offsetHori, b / 2f, circleRadius2, paint);
            canvas.drawCircle(r - margin - offsetHori, b / 2f, circleRadius2, paint);
        } else {
            canvas.drawCircle(r / 2f, t + margin + offsetVert, circleRadius, paint);
            canvas.drawCircle(r / 2f, b - margin - offsetVert, circleRadius, paint);
            // Smaller circles drawn in CLEAR mode erase the middle of each dot, leaving a ring.
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(r / 2f, t + margin + offsetVert, circleRadius2, paint);
            canvas.drawCircle(r / 2f, b - margin - offsetVert, circleRadius2, paint);

        }
    }

    /**
     * Both colors are re-read from the view's context rather than from the theme argument, then
     * the view redraws.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int type) {
        grayColor = ThemeResolver.resolveAttribute(getContext(), R.attr.time_text_color).data;
        grayColor1 = ThemeResolver.resolveAttribute(getContext(), R.attr.normal_text_color).data;
        invalidate();

    }

    /**
     * No clamping is done. 1 gives the widest oval, 0 a flat line, and values outside 0..1 move
     * the oval's edges past the center or out beyond the margin.
     */
    public void setRoundness(float roundness) {
        this.roundness = roundness;
        invalidate();
    }

    public void setRoundnessHori(boolean roundnessHori) {
        this.roundnessHori = roundnessHori;
        invalidate();
    }
}
