/*
 * Implements an Android View for editing a per-channel curve by adding, dragging and removing
 * control points, drawn over a grid. The first onSizeChanged computes the content area and calls
 * reset, which creates one ChannelData with a native spline per CurvesChannel, each starting with
 * the two end points (0,0) and (maxValue,maxValue). Touch handling changes the current channel's
 * control points and calls buildSpline, which rebuilds that channel's spline and resamples it once
 * per pixel column; draw then paints the grid, that channel's curve and its points. Adds, moves
 * and removes are recorded in the shared CurveActionManager, which undo replays in reverse. In
 * colour mode (0..255) each rebuild can send a 256x4 lookup table to the listener; in pressure
 * mode (0..100) the RGB channel is saved to ColorPaletteManager.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.filter.CurveAdjustment;
import net.evretro.paintlib.filter.curves.CurvesChannel;
import net.evretro.paintlib.model.curves.ChannelData;

import codec.StringDecoder;

import net.evretro.hsjpro.common.ColorPaletteManager;

import theme.ThemeAttrResolver;

import curveaction.CurveAction;
import curveaction.CurveActionManager;
import curveaction.CurveAddAction;
import curveaction.CurveRemoveAction;
import curveaction.CurveMoveAction;

import display.DpConverter;

/**
 * 曲线编辑控件
 */
public class CurvesView extends View {
    //控制点最大数量
    private int MaxCtrlPtCount = 16;
    /**
     * Size of the inner drawing area in pixels, after padding on both sides and the view's own
     * paddings are removed; set in onSizeChanged. It stays zero until the first layout, and every
     * coordinate conversion divides by it or scales by it.
     */
    private int contentWidthPx = 0;//宽
    private int contentHeightPx = 0;//高

    /**
     * 背景色
     */
    private int bgColor = ResourceStrings.getColor(R.color._333333);

    /**
     * 背景十字坐标线的颜色
     */
    private int crossColor = ResourceStrings.getColor(R.color.bg_item_night);

    /**
     * 背景十字坐标线的宽
     */
    private int crossWidth = DensityUtil.dpToPx(1);


    /**
     * 曲线的颜色
     */
    private int lineColor = ResourceStrings.getColor(R.color.time_text_color);

    /**
     * 曲线的宽
     */
    private int lineWidth = DensityUtil.dpToPx(1);

    /**
     * Fill colour of the control-point circles. A system property can override the built-in
     * default, and Color.parseColor throws IllegalArgumentException if the resulting string is not
     * a colour it can parse.
     */
    private int fillColor = Color.parseColor(System.getProperty("hsjpro.color", StringDecoder.decode("S0NbR0QpIA==")));

    /**
     * 控制点矩形的宽高
     */
    private int rectWidth = DensityUtil.dpToPx(8), rectHeight = DensityUtil.dpToPx(8);
    //点移动的最小距离
    private int moveMinDist = DpConverter.dpToPx(4);

    /**
     * 横纵线条的数量
     */
    private int columnCount = 5, rowCount = 5;

    /**
     * View的四周留白，使控制点在边界时可以绘制完整。
     */
    private int padding = rectWidth / 2 + DensityUtil.dpToPx(2);

    //控制点边框宽度
    private int strokeWidth = DensityUtil.dpToPx(1);
    /**
     * 曲线类型
     * 0,颜色曲线；1,压感曲线
     */
    private int curvesType = 0;

    private Path brokenPath = new Path();
    private Paint bgPaint = new Paint();
    private Paint crossPaint = new Paint();
    /**
     * The colour of this paint is set again on every draw to match the current channel, so the
     * value set in initPaint matters only until the first draw.
     */
    private Paint linePaint = new Paint();
    private Paint rectPaint = new Paint();

    private RectF mRectF = new RectF();

    //当前的通道，
    private CurvesChannel currentChannel = CurvesChannel.RgbChannel;
    /**
     * Holds one entry per CurvesChannel, in enum order, so each channel is looked up by its
     * ordinal. The list is empty until reset runs on the first onSizeChanged; draw, onTouchEvent
     * and the other methods that index it need it to be filled first.
     */
    private ArrayList<ChannelData> channelDatas = new ArrayList<>();

    /**
     * MOVE大于moveMinDist时，才认为移动有效。
     */
    private boolean canMove = true;
    /**
     * 使用本地坐标
     */
    private PointF keyDownPoint = new PointF();

    private long keyDownTime = 0;

    private boolean isOnLongClick = false;

    private final int ON_LONG_TIME = 800;
    /**
     * True once an ACTION_DOWN hit a point or created one. ACTION_MOVE drags the selected point
     * only while this is set, and ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean isValidPressed = false;
    private CurvesChangedListener changedListener;
    /**
     * Square of the 20dp hit radius, so touches can be tested against squared distances without a
     * square root. For example, if dpToPx(20) returns 60, this is 3600 and any point within 60 px
     * of the finger counts as hit.
     */
    private final int HitedDD = (int) Math.pow(DpConverter.dpToPx(20), 2);
    /**
     * Vector from the finger to the hit point's view position, added back while dragging so the
     * point keeps its offset instead of jumping under the finger. It is zero for points created by
     * the touch.
     */
    private PointF pressOffset = new PointF();
    /**
     * Set when this gesture created a point and recorded an add action, so that the same gesture
     * does not also record a move action.
     */
    private boolean hasAddAction = false;
    private boolean isMovingForAction = false;
    /**
     * Spline coordinates of the dragged point before the gesture; on release this becomes the
     * start point of the recorded move action that undo restores.
     */
    private PointF startMovePoint = new PointF();
    /**
     * Top of the spline axis on both x and y: 255 for colour curves and 100 for pressure curves.
     * The conversion methods map the content area onto the range 0..maxValue.
     */
    private int maxValue = 255;
    /**
     * Both rects are reused on every draw so that drawing allocates no objects.
     */
    private Rect mCrossRect = new Rect();
    private Rect mBgRect = new Rect();

    /**
     * Tells onSizeChanged whether the channel data already exists. The first call builds it; later
     * calls only rebuild the splines.
     */
    private boolean hasInit = false;
    /**
     * Guard that makes a nested call to undo return at once while another undo is in progress.
     */
    private boolean isUnDo = false;

    public CurvesView(Context context) {
        this(context, null);
    }

    public CurvesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurvesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CurvesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Reads the styled attributes, falling back to the same defaults as the field initialisers,
     * then sets maxValue and the undo recording by curve type and sets up the paints. A curvesType
     * other than 0 or 1 keeps maxValue at 255 and leaves the recording setting as it was.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuXian);
            MaxCtrlPtCount = ta.getInt(R.styleable.QuXian_max_ctrl_pt, 16);
            bgColor = ta.getColor(R.styleable.QuXian_bg_color, ResourceStrings.getColor(R.color._333333));
            crossColor = ta.getColor(R.styleable.QuXian_cross_line_color, ResourceStrings.getColor(R.color.bg_item_night));
            crossWidth = (int) ta.getDimension(R.styleable.QuXian_cross_line_width, DensityUtil.dpToPx(1));
            lineColor = ta.getColor(R.styleable.QuXian_line_color, ResourceStrings.getColor(R.color.time_text_color));
            lineWidth = (int) ta.getDimension(R.styleable.QuXian_line_width, DensityUtil.dpToPx(1));

            rectWidth = (int) ta.getDimension(R.styleable.QuXian_ctr_pt_width, DensityUtil.dpToPx(8));
            rectHeight = (int) ta.getDimension(R.styleable.QuXian_ctr_pt_height, DensityUtil.dpToPx(8));

            columnCount = ta.getInt(R.styleable.QuXian_column_count, 5);
            rowCount = ta.getInt(R.styleable.QuXian_row_count, 5);
            curvesType = ta.getInt(R.styleable.QuXian_curve_type, 0);

            // When attributes are given, padding becomes half the circle width, without the extra
            // 2dp that the field default adds.
            padding = (int) (rectWidth * 1.0f / 2);
            ta.recycle();
        }
        // Keeps the grid line width at 2 px or more. draw centres the interior lines using
        // crossWidth / 2, and with a width of 1 that value would be 0, giving lines of zero
        // thickness.
        crossWidth = Math.max(crossWidth, 2);

        if (curvesType == 0) {
            maxValue = 255;
            // Recording is switched on the shared CurveActionManager instance, so this setting
            // applies to every user of that manager and not only to this view.
            CurveActionManager.getInstance().setRecordEnabled(true);
        } else if (curvesType == 1) {
            maxValue = 100;
            CurveActionManager.getInstance().setRecordEnabled(false);
        }
        initPaint();
    }

    /**
     * Rebuilds each colour channel's native spline from its current control points, as used after
     * a later resize. The sampled allPts lists are left as they are until the next buildSpline on
     * that channel.
     */
    private void initData() {
        if (curvesType == 0) {
            for (int i = 0; i < channelDatas.size(); i++) {
                ChannelData channelData = channelDatas.get(i);
                int length = channelData.getCtrlPts().size();
                float x[] = new float[length];
                float y[] = new float[length];
                for (int j = 0; j < length; j++) {
                    x[j] = channelData.getCtrlPts().get(j).x;
                    y[j] = channelData.getCtrlPts().get(j).y;
                }
                channelData.getSpline().build(channelData.getNativeSpLine(), x, y, length, 0, 0);
            }
        }
    }

    /**
     * Clears the shared undo history and passes each channel's native handle to its spline's
     * dispose method. The ChannelData entries stay in the list.
     */
    public void dispose() {
        CurveActionManager.getInstance().clear();
        if (channelDatas != null) {
            for (int i = 0; i < channelDatas.size(); i++) {
                channelDatas.get(i).getSpline().dispose(channelDatas.get(i).getNativeSpLine());
            }
        }
    }

    /**
     * Applies the current colour fields to the paints; init and onUiChanged call it. drawCtrPoint
     * overwrites rectPaint's colour and style for each circle.
     */
    private void initPaint() {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        crossPaint.setStyle(Paint.Style.FILL);
        crossPaint.setAntiAlias(true);
        crossPaint.setColor(crossColor);

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setColor(lineColor);
    }

    /**
     * View坐标系坐标 转为样条线的坐标系坐标 注意，样条线的Y轴是倒过来的 和View的坐标系正好相反
     *
     * @param ptX View窗口坐标
     * @return 样条线坐标
     */
    private float ptX2SplineX(float ptX) {
        // Maps a view x to spline units without clamping, so touches left of the content area give
        // negative values. With padding 6, contentWidthPx 600 and maxValue 255, x = 306 gives (300
        // / 600) * 255 = 127.5.
        return (ptX - padding) / contentWidthPx * maxValue;
    }

    /**
     * View坐标系坐标 转为样条线的坐标系坐标
     *
     * @param ptY View窗口 Y坐标
     * @return 样条线的 Y坐标
     */
    private float ptY2SplineY(float ptY) {
        // Flips the axis, so the top edge of the content maps to maxValue and the bottom edge to
        // 0. With padding 6, height 400 and maxValue 255, ptY = 106 gives (400 - 100) / 400 * 255
        // = 191.25.
        return (contentHeightPx - (ptY - padding)) / contentHeightPx * maxValue;
    }

    /**
     * 样条线坐标转为View坐标
     *
     * @param splineX 样条线的X坐标
     * @return 样条线的X坐标对应的View坐标
     */
    private float splineX2PtX(float splineX) {
        // Inverse of ptX2SplineX: with padding 6 and width 600, a spline x of 127.5 of 255 maps
        // back to 6 + 0.5 * 600 = 306.
        return padding + splineX / maxValue * contentWidthPx;
    }

    /**
     * 样条线的Y坐标对应的View坐标
     *
     * @param splineY 样条线的Y坐标
     * @return View坐标
     */
    private float splineY2PtY(float splineY) {
        // Clamps the spline value into 0..maxValue before mapping, so any part of the curve
        // outside that range is drawn on the top or bottom edge. For example, 300 with maxValue
        // 255 is treated as 255 and maps to the top edge, padding.
        return padding + contentHeightPx * (1 - Math.min(maxValue, Math.max(0, splineY)) / maxValue);
    }

    //使用native 样条线计算对应的所有像素
    private void buildSpline(CurvesChannel currentChannel, boolean saveCurve, boolean isNeedNotify) {
        // Looks the channel up by ordinal, which depends on reset having filled channelDatas in
        // CurvesChannel.values() order.
        ChannelData channelData = channelDatas.get(currentChannel.ordinal());
        ArrayList<PointF> ctrlPts = channelData.getCtrlPts();
        CurveAdjustment spline = channelData.getSpline();
        // The channel is marked changed before the rebuild; only the exact identity case below
        // clears the flag, which lets getValues send the identity mapping for that channel.
        channelData.setChanged(true);
        if (ctrlPts.size() >= 2) {
            // With only two control points a midpoint is added, so the spline always gets at least
            // three knots; for the end points (0,0) and (255,255) the extra knot is (127.5,127.5).
            if (ctrlPts.size() == 2) {
                //只有两个控制点时，补一个中点
                float x[] = new float[3];
                float y[] = new float[3];
                x[0] = ctrlPts.get(0).x;
                x[1] = (ctrlPts.get(0).x + ctrlPts.get(1).x) / 2;
                x[2] = ctrlPts.get(1).x;
                y[0] = ctrlPts.get(0).y;
                y[1] = (ctrlPts.get(0).y + ctrlPts.get(1).y) / 2;
                y[2] = ctrlPts.get(1).y;
                spline.build(channelData.getNativeSpLine(), x, y, 3, 0, 0);

                // Exact float comparison: only a channel whose points are precisely (0,0) and
                // (maxValue,maxValue) counts as unchanged.
                if (ctrlPts.get(0).x == 0 && ctrlPts.get(0).y == 0
                        && ctrlPts.get(1).x == maxValue
                        && ctrlPts.get(1).y == maxValue) {
                    channelData.setChanged(false);
                }
            } else {
                float x[] = new float[ctrlPts.size()];
                float y[] = new float[ctrlPts.size()];
                for (int i = 0; i < ctrlPts.size(); i++) {
                    x[i] = ctrlPts.get(i).x;
                    y[i] = ctrlPts.get(i).y;
                }

                spline.build(channelData.getNativeSpLine(), x, y, ctrlPts.size(), 0, 0);
            }
        }

        // Samples once per pixel column from the left edge of the content to the right edge
        // inclusive, which gives contentWidthPx + 1 points; each sample stores x and y in spline
        // units.
        int minX = padding;
        int maxX = contentWidthPx + minX;
        if (channelData.getAllPts() == null) {
            channelData.setAllPts(new ArrayList<PointF>());
        }
        ArrayList<PointF> pts = channelData.getAllPts();
        pts.clear();
        // Reads the first and last control points, so the list must not be empty here.
        PointF firstPoint = channelData.getCtrlPts().get(0);//首个控制点X
        PointF endPoint = channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1);//尾个控制点X
        for (int i = minX; i <= maxX; i++) {
            PointF p = new PointF();
            float ptSplineX = ptX2SplineX(i);
            float ptSplineY = spline.getValue(channelData.getNativeSpLine(), ptSplineX);
            p.x = ptSplineX;
            // Outside the end points the curve is held flat at the spline's value at the nearer
            // end point. For example, if the first point is at x = 40, every sample with x below
            // 40 takes getValue(40).
            if (ptSplineX < firstPoint.x || ptSplineX > endPoint.x) {
                //在首尾控制点 外部
                if (ptSplineX < firstPoint.x) {
                    p.y = spline.getValue(channelData.getNativeSpLine(), firstPoint.x);
                } else {
                    p.y = spline.getValue(channelData.getNativeSpLine(), endPoint.x);
                }
            } else {
                p.y = ptSplineY;
            }
            pts.add(p);
        }

        //颜色曲线通知监听，压感曲线保存
        if (curvesType == 0) {
            if (changedListener != null && isNeedNotify) {
                changedListener.onValuesChanged(getValues());
            }
        } else if (curvesType == 1) {
            if (channelDatas.size() == 4 && saveCurve) {
                ColorPaletteManager.getInstance().saveCurveData(channelDatas.get(CurvesChannel.RgbChannel.ordinal()));
            }
        }
    }

    /**
     * Draws a straight segment between each pair of neighbouring samples, converting them back to
     * view coordinates; because the samples are one pixel apart, the line looks smooth.
     */
    private void drawLine(Canvas canvas, ChannelData channelData) {
        brokenPath.reset();
        ArrayList<PointF> points = channelData.getAllPts();
        if (points.size() > 0) {
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(splineX2PtX(points.get(i - 1).x),
                        splineY2PtY(points.get(i - 1).y),
                        splineX2PtX(points.get(i).x),
                        splineY2PtY(points.get(i).y), linePaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is removed from both sides, together with the view's own paddings, to get the
        // area that the spline range is mapped onto.
        contentWidthPx = w - padding * 2 - getPaddingLeft() - getPaddingRight();
        contentHeightPx = h - padding * 2 - getPaddingTop() - getPaddingBottom();
        // The first size change builds all channel data through reset, which also clears the undo
        // history, and in pressure mode loads the stored pressure curve. Later size changes keep
        // the points and only rebuild the splines.
        if (hasInit) {
            initData();
        } else {
            hasInit = true;
            reset(false);
            if (curvesType == 1) {
                setPressCurveData(ColorPaletteManager.getInstance().getPressureCurve());
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Everything below is drawn after super.draw, so it appears on top of whatever View itself
        // draws.
        super.draw(canvas);

        // The background rect covers exactly the content area used by the coordinate conversions.
        mBgRect.left = padding;
        mBgRect.top = padding;
        mBgRect.right = padding + contentWidthPx;
        mBgRect.bottom = padding + contentHeightPx;
        canvas.drawRect(mBgRect, bgPaint);

        //绘制坐标线
        //1.绘制横线
        for (int i = 0; i < columnCount; i++) {
            mCrossRect.left = mBgRect.left;
            mCrossRect.right = mBgRect.right;
            if (i == 0) {
                mCrossRect.top = mBgRect.top;
                mCrossRect.bottom = mBgRect.top + crossWidth;
            } else if (i == columnCount - 1) {
                mCrossRect.top = mBgRect.bottom - crossWidth;
                mCrossRect.bottom = mBgRect.bottom;
            } else {
                int deltaY = mBgRect.height() / (columnCount - 1);
                mCrossRect.top = mBgRect.top + deltaY * i - crossWidth / 2;
                mCrossRect.bottom = mBgRect.top + deltaY * i + crossWidth / 2;
            }
            canvas.drawRect(mCrossRect, crossPaint);
        }
        //2.绘制纵线
        for (int i = 0; i < rowCount; i++) {
            mCrossRect.top = mBgRect.top;
            mCrossRect.bottom = mBgRect.bottom;
            if (i == 0) {
                mCrossRect.left = mBgRect.left;
                mCrossRect.right = mBgRect.left + crossWidth;
            } else if (i == rowCount - 1) {
                mCrossRect.left = mBgRect.right - crossWidth;
                mCrossRect.right = mBgRect.right;
            } else {
                int deltaX = mBgRect.width() / (rowCount - 1);
                mCrossRect.left = mBgRect.left + deltaX * i - crossWidth / 2;
                mCrossRect.right = mBgRect.left + deltaX * i + crossWidth / 2;
            }
            canvas.drawRect(mCrossRect, crossPaint);
        }
        // Only the current channel's curve is drawn. Red, green and blue use fixed resource
        // colours, while RGB uses lineColor, so a theme change in onUiChanged affects only the RGB
        // curve.
        if (currentChannel == CurvesChannel.RedChannel) {
            ChannelData channelData = channelDatas.get(CurvesChannel.RedChannel.ordinal());
            linePaint.setColor(ResourceStrings.getColor(R.color._CC5555));
            drawLine(canvas, channelData);
        }

        if (currentChannel == CurvesChannel.GreenChannel) {
            ChannelData channelData = channelDatas.get(CurvesChannel.GreenChannel.ordinal());
            linePaint.setColor(ResourceStrings.getColor(R.color._738E66));
            drawLine(canvas, channelData);
        }

        if (currentChannel == CurvesChannel.BlueChannel) {
            ChannelData channelData = channelDatas.get(CurvesChannel.BlueChannel.ordinal());
            linePaint.setColor(ResourceStrings.getColor(R.color._6698C9));
            drawLine(canvas, channelData);
        }

        if (currentChannel == CurvesChannel.RgbChannel) {
            ChannelData channelData = channelDatas.get(CurvesChannel.RgbChannel.ordinal());
            linePaint.setColor(lineColor);
            drawLine(canvas, channelData);
        }

        // Control points are drawn last so they sit on top of the curve.
        drawCtrPoint(canvas);
    }

    /**
     * Each point is drawn as a fillColor circle with radius rectWidth / 2, then a white circle
     * 0.67dp smaller on top of it, which leaves a coloured ring.
     */
    private void drawCtrPoint(Canvas canvas) {
        ChannelData channelData = channelDatas.get(currentChannel.ordinal());
        for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
            PointF point = channelData.getCtrlPts().get(i);
            float x = splineX2PtX(point.x);
            float y = splineY2PtY(point.y);
            rectPaint.setColor(fillColor);
            rectPaint.setStyle(Paint.Style.FILL);

            // The centre is clamped only for drawing, to stay strokeWidth inside the content area;
            // the stored point is not changed.
            if (x < padding + strokeWidth) {
                x = padding + strokeWidth;
            }
            if (y < padding + strokeWidth) {
                y = padding + strokeWidth;
            }
            if (x > padding + contentWidthPx - strokeWidth) {
                x = padding + contentWidthPx - strokeWidth;
            }
            if (y > padding + contentHeightPx - strokeWidth) {
                y = padding + contentHeightPx - strokeWidth;
            }
            canvas.drawCircle(x, y, rectWidth / 2, rectPaint);
            rectPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, rectWidth / 2 - DensityUtil.dpToPx(0.67f), rectPaint);
        }

        //绘制选中的控制点
        if (channelData.getSelectedCtrlPtIdx() >= 0) {
            rectPaint.setColor(fillColor);
            rectPaint.setStyle(Paint.Style.FILL);
            PointF point = channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx());
            float x = splineX2PtX(point.x);
            float y = splineY2PtY(point.y);
            if (x < padding + strokeWidth) {
                x = padding + strokeWidth;
            }
            if (y < padding + strokeWidth) {
                y = padding + strokeWidth;
            }
            if (x > padding + contentWidthPx - strokeWidth) {
                x = padding + contentWidthPx - strokeWidth;
            }
            if (y > padding + contentHeightPx - strokeWidth) {
                y = padding + contentHeightPx - strokeWidth;
            }
            canvas.drawCircle(x, y, DensityUtil.dpToPx(5) / 2, rectPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //控制父布局不拦截事件
        if (getParent() != null) {
            // Stops scrolling parents from intercepting the gesture, so vertical drags stay with
            // this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        float keyDownX = event.getX();
        float keyDownY = event.getY();
        // Uses the current channel's data, so channelDatas must already be filled by the first
        // layout.
        ChannelData channelData = channelDatas.get(currentChannel.ordinal());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Starts as the touch position in spline units and is replaced by the hit point's
                // own position if a point is hit.
                startMovePoint.set(ptX2SplineX(keyDownX), ptY2SplineY(keyDownY));
                // onTouchStart fires on every ACTION_DOWN, even when nothing is hit or added.
                if (changedListener != null) {
                    changedListener.onTouchStart();
                }
                int foundPointIdx = -1;
                float d = 99999;
                float dx = 0, dy = 0;
                // Picks the nearest control point within the hit radius by comparing squared
                // distances. For example, if two points are 10 px and 30 px from the finger and
                // both are inside the radius, the one at 10 px is chosen.
                for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
                    PointF point = channelData.getCtrlPts().get(i);
                    float x = splineX2PtX(point.x);
                    float y = splineY2PtY(point.y);
                    float curDx = x - keyDownX;
                    float curDy = y - keyDownY;
                    float dd = curDx * curDx + curDy * curDy;
                    if (dd < HitedDD && dd < d) {
                        d = dd;//此时d为距离的平方
                        foundPointIdx = i;
                        dx = curDx;
                        dy = curDy;
                    }
                }
                // A hit selects the point and returns true, which consumes the gesture so that the
                // following MOVE and UP events come to this view.
                if (foundPointIdx >= 0) {
                    //命中某个控制点
                    pressOffset.x = dx;
                    pressOffset.y = dy;
                    channelData.setSelectedCtrlPtIdx(foundPointIdx);
                    startMovePoint.set(channelData.getCtrlPts().get(foundPointIdx));
                    isValidPressed = true;
                    keyDownPoint.set(keyDownX, keyDownY);
                    keyDownTime = System.currentTimeMillis();
                    invalidate();
                    return true;
                } else {
                    //加入新控制点
                    //1.首先判断是否超过最大控制点数量
                    if (channelData.getCtrlPts().size() >= MaxCtrlPtCount) {
                        break;
                    }
                    //超出左边界
                    if (keyDownX < padding) {
                        break;
                    }

                    // Left of the first point, a new first point is created only if the touch is
                    // within the hit radius vertically of that point; the horizontal distance is
                    // not checked.
                    if (keyDownX < splineX2PtX(channelData.getCtrlPts().get(0).x)) {
                        //最左侧的点
                        dy = keyDownY - splineY2PtY(channelData.getCtrlPts().get(0).y);
                        if (dy * dy < HitedDD) {
                            float newPtCtrlX = ptX2SplineX(keyDownX);
                            float newPtCtrlY = ptY2SplineY(keyDownY);
                            // The new point goes to index 0 and becomes the selection. The spline
                            // is rebuilt before the add action, holding index 0, is recorded.
                            channelData.getCtrlPts().add(0, new PointF(newPtCtrlX, newPtCtrlY));
                            channelData.setSelectedCtrlPtIdx(0);
                            isValidPressed = true;
                            pressOffset.set(0, 0);
                            buildSpline(currentChannel, true, true);
                            invalidate();
                            CurveAddAction action = new CurveAddAction();
                            action.setChannel(currentChannel);
                            action.setIndex(0);
                            action.setPoint(new PointF(newPtCtrlX, newPtCtrlY));
                            CurveActionManager.getInstance().addAction(action);
                            hasAddAction = true;
                            return true;
                        }
                    } else if (keyDownX < padding + contentWidthPx) {
                        // Right of the last point, the new point is appended if it is close enough
                        // vertically to the last point.
                        if (keyDownX > splineX2PtX(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x)) {
                            //最右侧的点
                            dy = keyDownY - splineY2PtY(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).y);
                            if (dy * dy < HitedDD) {
                                float newPtCtrlX = ptX2SplineX(keyDownX);
                                float newPtCtrlY = ptY2SplineY(keyDownY);
                                channelData.getCtrlPts().add(new PointF(newPtCtrlX, newPtCtrlY));
                                channelData.setSelectedCtrlPtIdx(channelData.getCtrlPts().size() - 1);
                                isValidPressed = true;
                                pressOffset.set(0, 0);
                                buildSpline(currentChannel, true, true);
                                invalidate();
                                CurveAddAction action = new CurveAddAction();
                                action.setChannel(currentChannel);
                                // The index recorded is read after the append, so it is the new
                                // last index.
                                action.setIndex(channelData.getCtrlPts().size() - 1);
                                action.setPoint(new PointF(newPtCtrlX, newPtCtrlY));
                                CurveActionManager.getInstance().addAction(action);
                                hasAddAction = true;
                                return true;
                            }
                        } else {
                            //两侧以内
                            float ptCtrlX = ptX2SplineX(keyDownX);
                            float ptCtrlY = channelData.getSpline().getValue(channelData.getNativeSpLine(), ptCtrlX);
                            dy = keyDownY - splineY2PtY(ptCtrlY);
                            if (dy * dy < HitedDD) {
                                int idx = 0;
                                while (idx < channelData.getCtrlPts().size()) {
                                    if (ptCtrlX < channelData.getCtrlPts().get(idx).x) {
                                        break;
                                    }
                                    idx++;
                                }
                                // The stored point is rounded to whole spline units; for example,
                                // (59.6, 71.3) becomes (60, 71).
                                PointF point = new PointF(Math.round(ptCtrlX), Math.round(ptCtrlY));
                                channelData.getCtrlPts().add(idx, point);
                                channelData.setSelectedCtrlPtIdx(idx);
                                isValidPressed = true;
                                pressOffset.set(0, 0);
                                buildSpline(currentChannel, true, true);
                                invalidate();
                                CurveAddAction action = new CurveAddAction();
                                action.setChannel(currentChannel);
                                action.setIndex(idx);
                                action.setPoint(point);
                                CurveActionManager.getInstance().addAction(action);
                                hasAddAction = true;
                                return true;
                            }
                        }
                    }
                }
            }
            // Touches that hit nothing fall through to super.onTouchEvent, and its result decides
            // whether the rest of the gesture is delivered here.
            break;
            case MotionEvent.ACTION_MOVE: {
                //移动距离超出一定范围
                if ((float) Math.sqrt(Math.pow(keyDownX - keyDownPoint.x, 2) + Math.pow(keyDownY - keyDownPoint.y, 2)) > moveMinDist) {
                    canMove = true;
                }

                if (canMove) {
                    if (isValidPressed) {
                        //1.Y轴限制在内容区域内
                        //2.X轴限制在前一个和后一个控制点之间

                        float ControlX = keyDownX + pressOffset.x;
                        if (channelData.getSelectedCtrlPtIdx() == 0) {
                            //第一个数值
                            float nextCtrlX = splineX2PtX(channelData.getCtrlPts().get(1).x);
                            ControlX = Math.min(Math.max(ControlX, padding * 1.f), nextCtrlX - rectWidth);
                        } else if (channelData.getSelectedCtrlPtIdx() + 1 == channelData.getCtrlPts().size()) {
                            float preCtrlX = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() - 1).x);
                            ControlX = Math.min(Math.max(ControlX, preCtrlX + rectWidth), contentWidthPx + padding * 1.f);
                        } else {
                            //位于中间
                            float preCtrlX = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() - 1).x);
                            float nextCtrlX = splineX2PtX(channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx() + 1).x);
                            ControlX = Math.min(Math.max(ControlX, preCtrlX + rectWidth), nextCtrlX - rectWidth);
                        }

                        // y is clamped to the content area, so the stored y stays within
                        // 0..maxValue.
                        float ControlY = Math.max(Math.min(keyDownY + pressOffset.y, contentHeightPx + padding * 1.f), padding * 1.f);
                        // The selected PointF is changed in place, which is why reset gives each
                        // list its own PointF copies.
                        channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx()).x = ptX2SplineX(ControlX);
                        channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx()).y = ptY2SplineY(ControlY);

                        buildSpline(currentChannel, true, true);
                        invalidate();
                        // A move action is flagged only when this gesture did not create the
                        // point.
                        if (!hasAddAction) {
                            isMovingForAction = true;
                        }
                    } else {
                    /*
                    触点位于某个控制点附近，或位于曲线附近时，消费该事件
                     */
                        if (keyDownX >= padding && keyDownX <= padding + contentWidthPx) {

                            // Without a valid press, the view consumes the move if the finger is
                            // near a control point or near the curve, using the same tests as
                            // ACTION_DOWN, but changes nothing.
                            int foundPointIdx = -1;
                            float d = 99999;
                            float dx = 0, dy = 0;
                            for (int i = 0; i < channelData.getCtrlPts().size(); i++) {
                                PointF point = channelData.getCtrlPts().get(i);
                                float x = splineX2PtX(point.x);
                                float y = splineY2PtY(point.y);
                                dx = x - keyDownX;
                                dy = y - keyDownY;
                                float dd = dx * dx + dy * dy;
                                if (dd < HitedDD && dd < d) {
                                    float distance = dx * dx + dy * dy;
                                    d = distance;//此时d为距离的平方
                                    foundPointIdx = i;
                                }
                            }
                            if (foundPointIdx >= 0) {
                                return true;
                            } else {
                                if (keyDownX < splineX2PtX(channelData.getCtrlPts().get(0).x)) {
                                    //最左侧的点
                                    dy = keyDownY - splineY2PtY(channelData.getCtrlPts().get(0).y);
                                    if (dy * dy < HitedDD) {
                                        return true;
                                    }
                                } else if (keyDownX > splineX2PtX(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x)) {
                                    //最右侧的点
                                    dy = keyDownY - splineY2PtY(channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).y);
                                    if (dy * dy < HitedDD) {
                                        return true;
                                    }
                                } else {
                                    //两侧以内
                                    float ptCtrlX = ptX2SplineX(keyDownX);
                                    float ptCtrlY = channelData.getSpline().getValue(channelData.getNativeSpLine(), ptCtrlX);
                                    dy = keyDownY - splineY2PtY(ptCtrlY);
                                    if (dy * dy < HitedDD) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            // ACTION_UP and ACTION_CANCEL share the same cleanup.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL: {
                // A release without a drag on an interior point reports that point's view position
                // to the listener; the first and last points are never reported.
                if (event.getAction() == MotionEvent.ACTION_UP && !canMove) {
                    if (channelData.getSelectedCtrlPtIdx() > 0 && channelData.getSelectedCtrlPtIdx() < channelData.getCtrlPts().size() - 1) {
                        if (changedListener != null) {
                            PointF selectPoint = channelData.getCtrlPts().get(channelData.getSelectedCtrlPtIdx());
                            PointF finalPoint = new PointF(splineX2PtX(selectPoint.x), splineY2PtY(selectPoint.y));

                            changedListener.onControlPointReleased(channelData, finalPoint.x, finalPoint.y);
                        }
                    }
                }

                // The move action's end point is the finger's final position in spline units, and
                // the action is recorded only when both its x and its y differ from the start
                // point.
                if (!hasAddAction) {
                    if (isMovingForAction) {
                        PointF endPoint = new PointF(ptX2SplineX(keyDownX), ptY2SplineY(keyDownY));
                        if (startMovePoint.x != endPoint.x && startMovePoint.y != endPoint.y) {
                            CurveMoveAction action = new CurveMoveAction();
                            action.setChannel(currentChannel);
                            action.setIndex(channelData.getSelectedCtrlPtIdx());
                            action.setStartPoint(new PointF(startMovePoint.x, startMovePoint.y));
                            action.setEndPoint(endPoint);
                            CurveActionManager.getInstance().addAction(action);
                        }
                    }
                }
                // Clears all per-gesture state so the next gesture starts fresh.
                isValidPressed = false;
                isOnLongClick = false;
                keyDownTime = 0;
                keyDownPoint.set(0, 0);
                canMove = false;
                hasAddAction = false;
                isMovingForAction = false;
            }
            break;
            default:
                break;
        }
        // When none of the branches above returned early, the result comes from View's own
        // handling.
        return super.onTouchEvent(event);
    }

    /**
     * Re-reads the background, grid and line colours from the current theme and repaints;
     * fillColor and the fixed red, green and blue curve colours stay as they were.
     */
    public void onUiChanged() {
        bgColor = ThemeAttrResolver.resolve(getContext(), R.attr.quxian_bg_color).data;
        crossColor = ThemeAttrResolver.resolve(getContext(), R.attr.quxian_cross_color).data;
        lineColor = ThemeAttrResolver.resolve(getContext(), R.attr.quxian_line_color).data;

        initPaint();
        invalidate();
    }

    /**
     * 当某个控制点处于选中状态时，可以移除改点，前提是点总数大于2
     */
    public void removeCurrentCtrlPt() {
        // This method acts only when a point is selected and the channel has more than two points,
        // so it never reduces a channel below two. The remove action, holding a copy of the point,
        // is recorded before the point is removed.
        ChannelData channelData = channelDatas.get(currentChannel.ordinal());
        if (channelData.getSelectedCtrlPtIdx() >= 0 &&
                channelData.getCtrlPts().size() > 2) {
            int idx = channelData.getSelectedCtrlPtIdx();
            PointF point = channelData.getCtrlPts().get(idx);
            CurveRemoveAction action = new CurveRemoveAction();
            action.setChannel(currentChannel);
            action.setIndex(idx);
            action.setPoint(new PointF(point.x, point.y));
            CurveActionManager.getInstance().addAction(action);
            channelData.getCtrlPts().remove(idx);
            // The selection is cleared because the index no longer refers to the removed point.
            channelData.setSelectedCtrlPtIdx(-1);
            buildSpline(currentChannel, true, true);
            invalidate();
        }
    }

    /**
     * 重置
     */
    public void reset(boolean saveNotified) {
        // Each channel's list gets its own copies of minPt and maxPt, since a drag changes the
        // selected point in place.
        PointF minPt = new PointF(0, 0), maxPt = new PointF(maxValue, maxValue);
        // If the channels already exist, each one gets new end points in place and keeps its
        // native spline; only the last one tells the listener. Otherwise a ChannelData with a new
        // native spline is created for each CurvesChannel in enum order, which is what makes
        // lookup by ordinal valid.
        if (channelDatas.size() > 0) {
            for (int i = 0; i < channelDatas.size(); i++) {
                ChannelData channelData = channelDatas.get(i);
                ArrayList<PointF> ctrlPts = new ArrayList<>();
                ctrlPts.add(new PointF(minPt.x, minPt.y));
                ctrlPts.add(new PointF(maxPt.x, maxPt.y));
                channelData.setCtrlPts(ctrlPts);
                channelData.setSelectedCtrlPtIdx(-1);
                channelData.setChanged(false);
                // saveNotified is passed on as saveCurve, so only an explicit reset(true) saves
                // the pressure curve.
                buildSpline(CurvesChannel.values()[i], saveNotified, i == channelDatas.size() - 1);
            }
        } else {
            for (int i = 0; i < CurvesChannel.values().length; i++) {
                ChannelData channelData = new ChannelData();
                channelData.setChannel(CurvesChannel.values()[i]);
                ArrayList<PointF> ctrlPts = new ArrayList<>();
                ctrlPts.add(new PointF(minPt.x, minPt.y));
                ctrlPts.add(new PointF(maxPt.x, maxPt.y));
                channelData.setCtrlPts(ctrlPts);
                channelData.setSelectedCtrlPtIdx(-1);
                channelData.setChanged(false);
                CurveAdjustment spline = new CurveAdjustment();
                channelData.setNativeSpLine(spline.create());
                channelData.setSpline(spline);
                channelDatas.add(channelData);
                buildSpline(CurvesChannel.values()[i], false, i == CurvesChannel.values().length - 1);
            }
        }
        // The undo history is cleared because its recorded indices no longer match the reset
        // points.
        CurveActionManager.getInstance().clear();
        invalidate();
    }


    /**
     * 切换通道
     *
     * @param channel 通道
     */
    public void setChannel(CurvesChannel channel) {
        // Each channel keeps its own points and selection, so switching channels only changes
        // which one is shown and edited.
        currentChannel = channel;
        invalidate();
    }

    public void setCurvesChangedListener(CurvesChangedListener listener) {
        changedListener = listener;
    }

    public CurvesChannel getChannel() {
        return currentChannel;
    }

    /**
     * Returns the RGB ChannelData that the view itself holds, so later edits show through the
     * returned object.
     */
    public ChannelData getPressureCurveData() {
        return channelDatas.get(CurvesChannel.RgbChannel.ordinal());
    }

    /**
     * Has effect only for pressure curves. The list is new, but addAll stores the same PointF
     * objects as the given data, so dragging a point here changes the caller's points too. The
     * first point is selected and the RGB channel is shown.
     */
    public void setPressCurveData(ChannelData channelData) {

        if (curvesType == 1) {
            if (channelDatas.size() == 0) {
                // If called before the first layout, reset creates the channel data first.
                reset(false);
            }
            ChannelData data = channelDatas.get(CurvesChannel.RgbChannel.ordinal());
            ArrayList<PointF> ctrlPts = new ArrayList<>();
            ctrlPts.addAll(channelData.getCtrlPts());
            data.setCtrlPts(ctrlPts);
            data.setSelectedCtrlPtIdx(0);

            currentChannel = CurvesChannel.RgbChannel;
            buildSpline(currentChannel, false, true);
            invalidate();
        }
    }

    /**
     * Builds a 256 x 4 table indexed [input][channel]. An unchanged channel gets the identity
     * mapping j; a changed one gets the spline value clamped to 0..255 between its end points and
     * the end values outside them. For example, if the first point is at x = 30 with curve value
     * 20, values[0..29][c] are 20. Only colour curves call this method.
     */
    private float[][] getValues() {
        float values[][] = new float[256][4];
        for (int i = 0; i < 4; i++) {
            // Channels that do not exist yet leave their column at 0.
            if (i < channelDatas.size()) {
                if (channelDatas.get(i).isChanged()) {
                    ChannelData channelData = channelDatas.get(i);
                    float minX = channelData.getCtrlPts().get(0).x;
                    float downValue = channelData.getSpline().getValue(channelData.getNativeSpLine(), minX);
                    float maxX = channelData.getCtrlPts().get(channelData.getCtrlPts().size() - 1).x;
                    float upValue = channelData.getSpline().getValue(channelData.getNativeSpLine(), maxX);
                    for (int j = 0; j < 256; j++) {
                        if (j < minX) {
                            values[j][i] = downValue;
                        } else if (j < maxX) {
                            float value = channelData.getSpline().getValue(channelData.getNativeSpLine(), j);
                            values[j][i] = Math.max(0, Math.min(255, value));
                        } else {
                            values[j][i] = upValue;
                        }
                    }
                } else {
                    //认为是原来的值，直接做原值赋值即可
                    for (int j = 0; j < 256; j++) {
                        values[j][i] = j;
                    }
                }
            }
        }
        return values;
    }


    /**
     * Takes the last recorded action and reverses it on that action's channel: an add is removed,
     * a move puts the point back at its start position, and a remove is inserted again at its
     * recorded index. A reversed action is passed to pushRedo only when its index is in range.
     */
    public void undo() {
        if (isUnDo) {
            return;
        }
        isUnDo = true;
        CurveAction action = CurveActionManager.getInstance().getLastAction();
        if (action != null) {
            CurvesChannel channel = action.getChannel();
            ChannelData channelData = channelDatas.get(channel.ordinal());
            if (action instanceof CurveAddAction) {
                int index = action.getIndex();
                // An added point's index must still refer to an existing point.
                if (index >= 0 && index <= channelData.getCtrlPts().size() - 1) {
                    channelData.getCtrlPts().remove(index);
                    channelData.setSelectedCtrlPtIdx(-1);
                    buildSpline(channel, true, true);
                    invalidate();
                    CurveActionManager.getInstance().pushRedo(action);
                }

            } else if (action instanceof CurveMoveAction) {
                int index = action.getIndex();
                PointF point = ((CurveMoveAction) action).getStartPoint();
                if (index >= 0 && index <= channelData.getCtrlPts().size() - 1) {
                    channelData.getCtrlPts().get(index).set(point.x, point.y);
                    buildSpline(channel, true, true);
                    invalidate();
                    CurveActionManager.getInstance().pushRedo(action);
                }
            } else if (action instanceof CurveRemoveAction) {
                int index = action.getIndex();
                PointF pointF = ((CurveRemoveAction) action).getPoint();
                // A removed point may go back at any index up to the list size, which appends it
                // at the end.
                if (index >= 0 && index <= channelData.getCtrlPts().size()) {
                    int insertIndex = 0;
                    while (insertIndex < channelData.getCtrlPts().size()) {
                        if (pointF.x < channelData.getCtrlPts().get(insertIndex).x) {
                            break;
                        }
                        insertIndex++;
                    }
                    // The action's own PointF is inserted, so later drags of this point also
                    // change the point held by the action.
                    channelData.getCtrlPts().add(index, pointF);
                    buildSpline(channel, true, true);
                    invalidate();
                    CurveActionManager.getInstance().pushRedo(action);
                }
            }
        } else {
            // When there is nothing to undo, a toast message is shown instead.
            ToastHelper.showNormalResource(R.string.can_not_undo);
        }
        isUnDo = false;
    }

    /**
     * 曲线变化回调
     */
    public interface CurvesChangedListener {
        void onTouchStart();
        /**
         * @param values 状态改变时回调
         */
        void onValuesChanged(float[][] values);

        void onControlPointReleased(ChannelData channelData, float specX, float specY);
    }
}
