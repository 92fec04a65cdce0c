/*
 * Draws a round dial with a small knob that circles the center at a fixed distance, and turns
 * touches into a rotation in degrees. The geometry is set once from the view size, and setAngle
 * places the knob from the stored angle. A touch down jumps the knob to the touched direction, and
 * each move adds the signed turn between the last and the current point. After each touch change
 * the angle goes to the AngleChangeListener, and a theme change re-reads the four colors.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

public class RotateCircleView extends View implements UiModeListener {
    private int bgColor = ResourceStrings.getColor(R.color.brush_setting_text_color);
    private int subBgColor = ResourceStrings.getColor(R.color.all_line_gray_night);
    private float strokeWidth = DensityUtil.dp(1.67f);
    /**
     * While this is zero the geometry below is not yet computed; resetSize fills it in only in
     * that state.
     */
    private int bgRadius = 0;
    private int maodianBgColor = ResourceStrings.getColor(R.color._A5A5A5);
    private int maodianSubBgColor = ResourceStrings.getColor(R.color.add_layer_bg_color_night);
    private float maodianStrokeWidth = DensityUtil.dp(1.67f);
    private int maodianRadius = DensityUtil.dp(5);
    private Paint bgPaint = new Paint();
    private Paint subPaint = new Paint();
    private PointF centerPoint = new PointF();
    private PointF maoDianPoint = new PointF();
    /**
     * Degrees; 0 puts the knob left of the center and 90 puts it above, so growing values turn
     * clockwise on screen.
     */
    private double angle = 0;
    private int distance = 0;

    private PointF lastPoint = new PointF();
    private PointF currentPoint = new PointF();
    private AngleChangeListener valueChangeListener;

    public RotateCircleView(Context context) {
        this(context, null);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RotateCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateCircleView);
            // Colors are read by styleable index and fall back to the theme's attributes; without
            // attributes the field defaults above stay.
            bgColor = ta.getColor(4, ThemeAttrResolver.resolveAttr(context, R.attr.circleview_bg_color).data);
            subBgColor = ta.getColor(5, ThemeAttrResolver.resolveAttr(context, R.attr.circleview_sub_bg_color).data);
            maodianBgColor = ta.getColor(1, ThemeAttrResolver.resolveAttr(context, R.attr.circleview_maodian_bg_color).data);
            maodianSubBgColor = ta.getColor(3, ThemeAttrResolver.resolveAttr(context, R.attr.circleview_maodian_sub_bg_color).data);
            maodianStrokeWidth = ta.getDimension(2, DensityUtil.dp(1.67f));
            ta.recycle();
        }
        initPaint();
        invalidate();
    }

    private void initPaint() {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        subPaint.setStyle(Paint.Style.FILL);
        subPaint.setAntiAlias(true);
        subPaint.setColor(maodianBgColor);

        // Provisional: resetSize replaces it with a seventh of bgRadius once the size is known.
        maodianRadius = (int) (DensityUtil.dp(5) - maodianStrokeWidth / 2f);
    }

    /**
     * Acts only while bgRadius is zero, so the first non-zero size fixes the geometry and later
     * size changes keep it. Example for 300 by 300 without padding: bgRadius 150, center (150,
     * 150), maodianRadius 21, distance 112, knob at (38, 150). A zero size leaves bgRadius at 0,
     * and draw tries again.
     */
    private void resetSize(int w, int h) {
        if (bgRadius == 0) {
            int r = w - getPaddingLeft() - getPaddingRight();
            int b = h - getPaddingTop() - getPaddingBottom();
            bgRadius = (int) (Math.min(r, b) * 1f / 2f);

            centerPoint.x = w * 1f / 2f;
            centerPoint.y = h * 1f / 2f;

            maodianRadius = (int) (bgRadius * 1f / 7f);
            distance = (int) (bgRadius * 0.75f);
            maoDianPoint.x = centerPoint.x - distance;
            maoDianPoint.y = centerPoint.y;
        }
    }

    private void resetSize() {
        if (bgRadius == 0) {
            int w = getWidth();
            int h = getHeight();
            resetSize(w, h);
        }
    }

    /**
     * Each ring is a filled circle with a smaller circle of the inner color on top, which leaves a
     * band strokeWidth or maodianStrokeWidth wide.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        resetSize();
        bgPaint.setColor(bgColor);
        canvas.drawCircle(centerPoint.x, centerPoint.y, bgRadius, bgPaint);
        bgPaint.setColor(subBgColor);
        canvas.drawCircle(centerPoint.x, centerPoint.y, bgRadius - strokeWidth, bgPaint);

        subPaint.setColor(maodianBgColor);
        canvas.drawCircle(maoDianPoint.x, maoDianPoint.y, maodianRadius, subPaint);
        subPaint.setColor(maodianSubBgColor);
        canvas.drawCircle(maoDianPoint.x, maoDianPoint.y, maodianRadius - maodianStrokeWidth, subPaint);
    }

    /**
     * Returns the signed turn in degrees from start to end around the center, between -180 and
     * 180. It is positive when the turn is clockwise on screen, since y grows downward. Example
     * with the center at the origin: start (-10, 0) and end (0, -10) give cross product 100 and
     * cosine 0, so the result is 90.
     */
    public float getAngle(PointF start, PointF end) {
        // 以圆心为原点的两个向量
        float x1 = start.x - centerPoint.x;
        float y1 = start.y - centerPoint.y;

        float x2 = end.x - centerPoint.x;
        float y2 = end.y - centerPoint.y;

        // 计算两向量的长度的平方
        float mod1 = x1 * x1 + y1 * y1;
        float mod2 = x2 * x2 + y2 * y2;

        boolean clockwise = (x1 * y2 - y1 * x2) > 0;

        // 通过向量夹角公式求两个点之间的夹角
        double cos_value = (mod1 + mod2 - ((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y)))
                / (2.0f * Math.sqrt(mod1) * Math.sqrt(mod2));

        // The cosine comes from the law of cosines on the two lengths and the chord between the
        // points; rounding can push it just outside [-1, 1], where acos returns NaN.
        if (cos_value > 1.0f) {
            cos_value = 1.0f;
        } else if (cos_value < -1.0f) {
            cos_value = -1.0f;
        }
        double angle = Math.acos(cos_value);
        return (float) (clockwise ? Math.toDegrees(angle) : -Math.toDegrees(angle));
    }

    /**
     * Lets a caller supply the size before layout; once bgRadius is set, this only redraws.
     */
    public void initSize(int w, int h) {
        resetSize(w, h);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        currentPoint.set(x, y);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Adds the turn since the last point. One wrap of 360 lifts a small negative sum,
                // and setAngle then reduces the field modulo 360 before the listener reads it.
                angle += getAngle(lastPoint, currentPoint);
                if (angle < 0) {
                    angle += 360;
                }
                setAngle(angle);
                if (valueChangeListener != null) {
                    valueChangeListener.onAngleChanged((float) angle);
                }
                lastPoint.set(x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                // On touch down the knob jumps to the touched point. Each branch takes the arcsine
                // of the ratio |dy| / distance (the sine of the angle to the horizontal) in degrees.
                double distance = Math.sqrt(Math.pow((x - centerPoint.x), 2) + Math.pow((y - centerPoint.y), 2));
                double setAngle = 0;
                // y <= centerPoint
                if (y <= centerPoint.y) {
                    // x<=centerPoint
                    if (x <= centerPoint.x) {
                        setAngle = Math.toDegrees(Math.asin(Math.abs(y - centerPoint.y) / distance));
                    } else {
                        // Example: a touch 10 right of and 10 above the center gives asin(10 /
                        // 14.14) = 45, so the result is 135 and the knob goes up and to the right.
                        setAngle = 180 - Math.toDegrees(Math.asin(Math.abs(y - centerPoint.y) / distance));
                    }
                    // y > centerPoint
                } else {
                    if (x <= centerPoint.x) {
                        setAngle = 360 - Math.toDegrees(Math.asin(Math.abs(y - centerPoint.y) / distance));
                    } else {
                        setAngle = Math.toDegrees(Math.asin(Math.abs(y - centerPoint.y) / distance)) + 180;
                    }
                }

                // Stores the angle modulo 360 in the field, which the listener branch reads.
                // Setting lastPoint makes the first move measure from the touch, and returning
                // true keeps the gesture's later events coming here.
                setAngle(setAngle);
                if (valueChangeListener != null) {
                    setAngle = Math.min(angle, 360);
                    angle = setAngle;
                    if (angle < 0) {
                        angle += 360;
                    }
                    valueChangeListener.onAngleChanged((float) angle);
                }
                lastPoint.set(x, y);
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        // Replaces any colors set from layout attributes with the theme's; draw applies them on
        // the next frame.
        bgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.circleview_bg_color).data;
        subBgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.circleview_sub_bg_color).data;
        maodianBgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.circleview_maodian_bg_color).data;
        maodianSubBgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.circleview_maodian_sub_bg_color).data;
        invalidate();
    }

    /**
     * The knob sits at the center minus (cos, sin) times distance; at 90 degrees that is (cx, cy -
     * distance), straight above. Java's % keeps the sign, so a negative input stays negative.
     */
    public void setAngle(double angle) {
        this.angle = angle % 360;
        resetSize();

        double r = distance;
        angle = angle * Math.PI / 180.0;
        float x = (float) (r * Math.cos(angle));
        float y = (float) (distance * Math.sin(angle));
        maoDianPoint.x = centerPoint.x - x;
        maoDianPoint.y = centerPoint.y - y;
        invalidate();
    }

    public void setAngleValueChangeListener(AngleChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface AngleChangeListener {
        void onAngleChanged(float value);
    }
}
