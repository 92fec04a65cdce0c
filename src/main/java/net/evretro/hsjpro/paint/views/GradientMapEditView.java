/*
 * Provides a touch-driven editor for a gradient map: a horizontal or vertical colour bar with a
 * square handle for each colour stop. Two models are kept side by side. `model` holds the stops in
 * the order they were added and is what touch hit-testing and edits index into. `resultModel` is
 * rebuilt from it by `sortColor()` in ascending position order and is what gets drawn,
 * interpolated and reported. Touch handling adds, selects, drags and long-presses stops; every
 * edit calls `sortColor()`, then `invalidate()`, then usually `valueChanged()`. Adds, moves,
 * removals and committed colour changes are pushed onto the shared `ActionHistory` singleton, and
 * `undo()` reverses the newest entry by its type.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.gradientMap.GradientMapModel;

import codec.StringDecoder;

import display.DpConverter;

import logging.LogUtils;

import gradientedit.ActionHistory;
import gradientedit.AddCtrlPtAction;
import gradientedit.ChangeCtrlPtColorAction;
import gradientedit.ColorInterpolator;
import gradientedit.EditAction;
import gradientedit.MoveCtrlPtAction;
import gradientedit.RemoveCtrlPtAction;

/**
 * Custom View that lays out the bar and handle squares from its padded size and translates touch
 * gestures into stop edits, undo records and listener callbacks.
 */
public class GradientMapEditView extends View {
    /**
     * Delay in milliseconds between a single-pointer press and the long-press callback posted on
     * `longClickHandler`.
     */
    private final int ON_LONG_TIME = 400;
    private final int ON_CLICK_TIME = 250;
    /**
     * Stays true until the finger moves more than 4dp from the press point; while true,
     * `ACTION_UP` is treated as a click rather than the end of a drag.
     */
    private boolean canOnLongClick = true;
    /**
     * Set by `longClickRunnable` once it fires, so the same gesture neither reports a click on
     * release nor starts dragging.
     */
    private boolean hasLongClick = false;
    /**
     * Runs `longClickRunnable` on the thread that created the view; every `ACTION_UP`/`CANCEL`,
     * extra pointer or press that starts moving clears its pending callbacks.
     */
    private final Handler longClickHandler = new Handler();//长按执行

    /**
     * Callbacks to the host screen; the coordinates passed to the click callbacks are view pixels
     * of the stop's handle centre.
     */
    public interface ChangedListener {
        /**
         * Receives the sorted `resultModel` and the arrays that `ColorInterpolator.getPtArrays`
         * builds from it.
         */
        void onValueChanged(GradientMapModel model, float[][] ptArrays);
        //控制点点击（在ActionUp时调用）
        void onCtrlPointClick(GradientMapModel model, float viewX, float viewY);
        //长按
        void onCtrlPointLongClick(GradientMapModel model, float viewX, float viewY);
        //按下（在ActionDown时调用）
        void onTouchDown();
    }

    //背景角度
    private int bgCorner;
    //方框角度
    private int rectCorner;
    //方框宽度
    private int rectStrokeWidth;
    //方框颜色
    private int rectStrokeColor;
    //方框边距
    private int rectMargin;
    //方框大小
    private int rectSize = 0;

    //中心点
    private int centerX = 0;
    private int centerY = 0;

    //内容在像素世界的宽度和高度(注意像素单位转换)
    private int contentWidthPx = 0;
    private int contentHeightPx = 0;

    /**
     * Parallel to `model`'s colour list (same indices), holding each stop's last committed colour,
     * so a colour previewed through `setNewColor(c, false)` can be recorded with its pre-preview
     * value once committed.
     */
    private ArrayList<Integer> oriColors;

    //最大控制点数
    private int MaxCtrlPtCount = Integer.MAX_VALUE;

    //世界坐标系中的点
    private GradientMapModel model;
    //世界坐标系中的点（存储最终生效点）
    private GradientMapModel resultModel;
    private Paint colorPaint;
    private Paint rectPaint;
    //方块填充色
    private Paint rectFillPaint;
    private Path path;
    private ChangedListener changedListener;

    /**
     * Reused rectangles for the bar body, the two end caps and the current handle outline/fill, so
     * `draw` does not allocate them per frame.
     */
    private RectF contetRect;
    private RectF leftRect;
    private RectF rightRect;
    private RectF rectRect;
    private RectF rectFillRect;


    //当前落下时原点的点
    private PointF startMovePoint;
    //是否有效点击
    private boolean isValidPressed;

    /**
     * Set when the current gesture added a stop, so the drag that follows is covered by the add
     * record and no move record is pushed.
     */
    private boolean hasAddAction;
    //是否在移动（用于保存历史记录）
    private boolean isMovingForAction;
    private PointF lastPointF;
    //上次移动的点
    private PointF lastMovePointF;
    /**
     * Rebuilt on every draw from the current colours and bar bounds; kept only as fields.
     */
    private LinearGradient mSeekbarShader = null;
    private LinearGradient mLeftShader = null;
    private LinearGradient mRightShader = null;

    //是否可以移动
    private boolean canMove;

    //记录落点
    private PointF keyDownPoint;
    //按下时间
    private long keyDownTime = 0;
    //是否在长按
    private boolean isOnLongClick = false;

    //边缘渐变色显示方向数组
    private int[] mDirectionColors = new int[2];
    //边缘渐变色位置数组
    private float[] mDirectionPositions = new float[]{0f, 1f};


    /**
     * Delegates down to the three-argument constructor, which allocates all drawing objects and
     * reads XML attributes.
     */
    public GradientMapEditView(Context context) {
        this(context, null);
    }

    public GradientMapEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Allocates every reusable paint, path, rect and point before `init` so `draw` and
     * `onTouchEvent` never see them null, then applies dp defaults that `init` may override from
     * attributes.
     */
    public GradientMapEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        oriColors = new ArrayList<>();
        colorPaint = new Paint();
        rectPaint = new Paint();
        rectFillPaint = new Paint();
        path = new Path();
        mRectF = new RectF();
        contetRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        rectRect = new RectF();
        rectFillRect = new RectF();


        startMovePoint = new PointF();
        lastPointF = new PointF();
        lastMovePointF = new PointF();
        keyDownPoint = new PointF();

        bgCorner = DensityUtil.dp2px(2.67f);
        rectCorner = DensityUtil.dp2px(2f);
        rectStrokeWidth = DensityUtil.dp2px(1.67f);
        rectMargin = DensityUtil.dp2px(3.33f);
        rectStrokeColor = Color.WHITE;

        isValidPressed = false;
        hasAddAction = false;
        isMovingForAction = false;
        model = new GradientMapModel();
        resultModel = new GradientMapModel();
        mSeekbarShader = null;
        mLeftShader = null;
        mRightShader = null;

        canMove = false;
        init(context, attrs);
    }

    /**
     * Same setup as the three-argument constructor, for the API 21+ super constructor that also
     * takes a default style resource.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradientMapEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        oriColors = new ArrayList<>();
        colorPaint = new Paint();
        rectPaint = new Paint();
        rectFillPaint = new Paint();
        path = new Path();
        mRectF = new RectF();
        contetRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        rectRect = new RectF();
        rectFillRect = new RectF();

        startMovePoint = new PointF();
        lastPointF = new PointF();
        lastMovePointF = new PointF();
        keyDownPoint = new PointF();

        bgCorner = DensityUtil.dp2px(2.67f);
        rectCorner = DensityUtil.dp2px(2f);
        rectStrokeWidth = DensityUtil.dp2px(1.67f);
        rectMargin = DensityUtil.dp2px(3.33f);
        rectStrokeColor = Color.WHITE;

        isValidPressed = false;
        hasAddAction = false;
        isMovingForAction = false;
        model = new GradientMapModel();
        resultModel = new GradientMapModel();
        mSeekbarShader = null;
        mLeftShader = null;
        mRightShader = null;

        canMove = false;
        init(context, attrs);
    }

    /**
     * Overrides the dp defaults with the `GradientMapEdit` styleable values read by index;
     * `rectMargin` has no attribute and keeps its constructor value, then the paints are
     * configured with the final values.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // `recycle()` below returns the TypedArray to the framework, so no attribute can be
            // read after it.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientMapEdit);
            bgCorner = array.getDimensionPixelSize(0, DensityUtil.dp2px(2.67f));
            rectCorner = array.getDimensionPixelSize(1, DensityUtil.dp2px(1.33f));
            rectStrokeWidth = array.getDimensionPixelSize(3, DensityUtil.dp2px(1.67f));
            rectStrokeColor = array.getColor(2, Color.WHITE);
            array.recycle();
        }
        initPaint();
    }


    /**
     * Configures the three paints once; `rectPaint`'s colour and stroke width are overwritten per
     * handle in `drawRect`.
     */
    private void initPaint() {
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(rectStrokeColor);
        rectPaint.setStrokeWidth(rectStrokeWidth);
        rectFillPaint.setStyle(Paint.Style.FILL);
        rectFillPaint.setAntiAlias(true);

    }

    /**
     * Computes the layout only the first time (`rectSize == 0`), based on which padded side is
     * longer.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rectSize == 0) {
            // Wide case: the handle square is the padded height minus a margin on each side, and
            // the track is shortened by margin plus half a square at each end so handles at 0 and
            // 1 stay inside. Example with no padding, w=700, h=80, margin=10: rectSize=60,
            // contentWidthPx=700-(10+30)*2=620, centerY=40, centerX=310.
            if (w - getPaddingLeft() - getPaddingRight() >= h - getPaddingTop() - getPaddingBottom()) {
                contentHeightPx = h - getPaddingTop() - getPaddingBottom();
                rectSize = contentHeightPx - rectMargin * 2;
                centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2);

                contentWidthPx = (int) (w - getPaddingLeft() - getPaddingRight() - (rectMargin + rectSize * 1.0f / 2) * 2);

                centerX = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2);
            } else {
                contentWidthPx = w - getPaddingLeft() - getPaddingRight();
                rectSize = contentWidthPx - rectMargin * 2;
                centerX = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2);
                contentHeightPx = (int) (h - getPaddingTop() - getPaddingBottom() - (rectMargin + rectSize * 1.0f / 2) * 2);

                centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2);
            }
        }
    }

    /**
     * Paints only when `model` has matching colour and position list sizes; draws the gradient
     * body, two solid rounded end caps in the outermost colours, and then the handles on top.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (model.getColors() != null && model.getPositions() != null && model.getColors().size() == model.getPositions().size()) {
            // Fallback layout for when `onSizeChanged` has not produced non-zero dimensions, using
            // the same formulas with the current width and height.
            if (!(contentWidthPx != 0 && contentHeightPx != 0 && rectSize != 0)) {
                if (isHorizontal()) {
                    contentHeightPx = getHeight() - getPaddingTop() - getPaddingBottom();
                    rectSize = contentHeightPx - rectMargin * 2;
                    centerY = (int) (getPaddingTop() + contentHeightPx * 1.0f / 2);

                    contentWidthPx = (int) (getWidth() - getPaddingLeft()
                            - getPaddingRight() - (rectMargin + rectSize * 1.0f / 2) * 2);
                } else {
                    contentWidthPx = getWidth() - getPaddingLeft() - getPaddingRight();
                    rectSize = contentWidthPx - rectMargin * 2;
                    centerY = (int) (getPaddingLeft() + contentWidthPx * 1.0f / 2);
                    contentHeightPx = (int) (getHeight() - getPaddingTop()
                            - getPaddingBottom() - (rectMargin + rectSize * 1.0f / 2) * 2);
                }
            }
            // The gradient arrays come from the sorted `resultModel`, not `model`, because
            // `LinearGradient` needs positions in ascending order.
            int[] colors = calculateColors();
            float[] positions = calculatePositions();
            if (colors == null || positions == null || colors.length != positions.length) {
                LogUtils.log((StringDecoder.decode("EBoE")), StringDecoder.decode("jubalv/BiOTpgNzFn87u"));
                return;
            }
            // Wide case: the body spans from one half-square-plus-margin inset to the other, and
            // the shader runs along x at a fixed y.
            if (isHorizontal()) {
                //绘制中间条背景
                //设置颜色
                contetRect.set(getPaddingLeft() + rectMargin + rectSize * 1.0f / 2, getPaddingTop(),
                        getPaddingLeft() + contentWidthPx + rectMargin + rectSize * 1.0f / 2, getPaddingTop() + contentHeightPx);
                // The gradient runs along x at a fixed y, so it varies horizontally.
                mSeekbarShader = new LinearGradient(contetRect.left, contetRect.bottom, contetRect.right, contetRect.bottom,
                        colors, positions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mSeekbarShader);
                canvas.drawRect(contetRect, colorPaint);

                //绘制左侧渐变区域
                int leftWidth = 5;
                // The left cap reaches 5px past the body's start so the two fills overlap and no
                // seam shows between them.
                leftRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + rectMargin + rectSize * 1.0f / 2 + leftWidth,
                        getPaddingTop() + contentHeightPx);
                // The cap colour is the colour at the smallest position, so the area before the
                // first stop continues that stop's colour.
                int mLeftStartColor = getLeftColor();
                mDirectionColors[0] = mLeftStartColor;
                mDirectionColors[1] = mLeftStartColor;
                mLeftShader = new LinearGradient(leftRect.left, leftRect.bottom, leftRect.right, leftRect.bottom,
                        mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mLeftShader);
                path.reset();
                // Traces a shape that is square on the body side and has rounded corners of radius
                // `bgCorner*2` on the outer edge, using 90-degree arcs.
                path.moveTo(leftRect.left + bgCorner * 2, leftRect.top);
                path.lineTo(leftRect.right, leftRect.top);
                path.lineTo(leftRect.right, leftRect.bottom);
                path.lineTo(leftRect.left + bgCorner * 2, leftRect.bottom);
                path.arcTo(new RectF(leftRect.left, leftRect.bottom - bgCorner * 2,
                        leftRect.left + bgCorner * 2, leftRect.bottom), 90, 90);
                path.lineTo(leftRect.left, leftRect.top - bgCorner * 2);
                path.arcTo(new RectF(leftRect.left, leftRect.top, leftRect.left + bgCorner * 2
                        , leftRect.top + bgCorner * 2), 180, 90);
                canvas.drawPath(path, colorPaint);

                //绘制右侧渐变区域
                rightRect.set(getPaddingLeft() + contentWidthPx + rectMargin + rectSize * 1.0f / 2
                        - leftWidth, getPaddingTop(), getPaddingLeft() + contentWidthPx + (rectMargin + rectSize * 1.0f / 2) * 2
                        , getPaddingTop() + contentHeightPx);
                // The right cap mirrors the left one: it starts 5px inside the body's end, uses
                // the colour at the largest position, and rounds its outer corners.
                int mRightEndColor = getRightColor();
                mDirectionColors[0] = mRightEndColor;
                mDirectionColors[1] = mRightEndColor;
                mRightShader = new LinearGradient(rightRect.left, rightRect.bottom, rightRect.right, rightRect.bottom,
                        mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mRightShader);
                path.reset();
                path.moveTo(rightRect.left, rightRect.top);
                path.lineTo(rightRect.right - bgCorner * 2, rightRect.top);
                path.arcTo(new RectF(rightRect.right - bgCorner * 2, rightRect.top,
                        rightRect.right, rightRect.top + bgCorner * 2)
                        , 270, 90);
                path.lineTo(rightRect.right, rightRect.bottom - bgCorner * 2);
                path.arcTo(new RectF(rightRect.right - bgCorner * 2,
                        rightRect.bottom - bgCorner * 2, rightRect.right, rightRect.bottom)
                        , 0, 90);
                path.lineTo(rightRect.left, rightRect.bottom);
                path.lineTo(rightRect.left, rightRect.top);
                canvas.drawPath(path, colorPaint);
            } else {
                // Tall case: the body runs down the y axis between the two insets and the shader
                // varies vertically; the caps sit above and below it.
                contetRect.set(getPaddingLeft(), getPaddingTop() + rectMargin + rectSize * 1.0f / 2,
                        getPaddingLeft() + contentWidthPx, getPaddingTop() + contentHeightPx +
                                rectMargin + rectSize * 1.0f / 2);
                mSeekbarShader = new LinearGradient(contetRect.left, contetRect.top, contetRect.left, contetRect.bottom,
                        colors, positions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mSeekbarShader);
                canvas.drawRoundRect(contetRect, 0, 0, colorPaint);

                //绘制左侧渐变区域
                int leftHeight = 5;
                // Top cap spans the full width and reaches 5px into the body, filled with the
                // colour of the smallest position.
                leftRect.set(getPaddingLeft(), getPaddingTop()
                        , getPaddingLeft() + contentWidthPx, getPaddingTop() + rectMargin + rectSize * 1.0f / 2 + leftHeight);
                int mLeftStartColor = getLeftColor();
                mDirectionColors[0] = mLeftStartColor;
                mDirectionColors[1] = mLeftStartColor;
                mLeftShader = new LinearGradient(leftRect.left, leftRect.bottom, leftRect.right, leftRect.bottom,
                        mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mLeftShader);
                path.reset();
                path.moveTo(leftRect.left + bgCorner * 2, leftRect.top);
                path.lineTo(leftRect.right - bgCorner * 2, leftRect.top);
                path.arcTo(new RectF(leftRect.right - bgCorner * 2, leftRect.top,
                        leftRect.right, leftRect.top + bgCorner * 2)
                        , 270, 90);
                path.lineTo(leftRect.right, leftRect.bottom);
                path.lineTo(leftRect.left, leftRect.bottom);
                path.lineTo(leftRect.left, leftRect.top - bgCorner * 2);
                path.arcTo(new RectF(leftRect.left, leftRect.top, leftRect.left + bgCorner * 2
                        , leftRect.top + bgCorner * 2), 180, 90);
                canvas.drawPath(path, colorPaint);

                //绘制右侧渐变区域
                rightRect.set(getPaddingLeft(), getPaddingTop() + rectMargin + rectSize * 1.0f / 2
                        + contentHeightPx - leftHeight, getPaddingLeft() + contentWidthPx, getPaddingTop()
                        + contentHeightPx + (rectMargin + rectSize * 1.0f / 2) * 2);
                // Bottom cap overlaps the body's end by 5px and is filled with the colour of the
                // largest position.
                int mRightEndColor = getRightColor();
                mDirectionColors[0] = mRightEndColor;
                mDirectionColors[1] = mRightEndColor;
                mRightShader = new LinearGradient(rightRect.left, rightRect.bottom, rightRect.right, rightRect.bottom,
                        mDirectionColors, mDirectionPositions, Shader.TileMode.CLAMP);
                colorPaint.setShader(mRightShader);
                path.reset();
                path.moveTo(rightRect.left, rightRect.top);
                path.lineTo(rightRect.right, rightRect.top);
                path.lineTo(rightRect.right, rightRect.bottom - bgCorner * 2);
                path.arcTo(new RectF(rightRect.right - bgCorner * 2,
                        rightRect.bottom - bgCorner * 2, rightRect.right, rightRect.bottom)
                        , 0, 90);
                path.lineTo(rightRect.left + bgCorner * 2, rightRect.bottom);
                path.arcTo(new RectF(rightRect.left, rightRect.bottom - bgCorner * 2,
                        rightRect.left + bgCorner * 2, rightRect.bottom), 90, 90);
                path.lineTo(rightRect.left, rightRect.bottom - bgCorner * 2);
                canvas.drawPath(path, colorPaint);
            }
            // Handles are drawn last so they sit over the bar and caps.
            drawRects(canvas);
        } else {
            LogUtils.log((StringDecoder.decode("EBoE")), StringDecoder.decode("jubalv/BiOTpgNzFn87u"));
        }

    }

    /**
     * Draws every handle except the selected one, then the selected one last so it stays on top
     * where handles overlap; draws none as selected when the selection is -1 or out of range.
     */
    private void drawRects(Canvas canvas) {
        int selectId = -1;
        for (int i = 0; i < model.getPositions().size(); i++) {
            if (i != model.getSelectCtrlId()) {
                drawRect(canvas, i, false);
            } else {
                selectId = i;
            }
        }
        if (selectId >= 0) {
            drawRect(canvas, selectId, true);
        }
    }

    /**
     * Draws one handle at its position along the track, filled with the stop colour and outlined
     * in a colour chosen for contrast.
     */
    private void drawRect(Canvas canvas, int id, boolean isSelect) {
        int color = model.getColors().get(id);
        // Computes the luma with Rec. 601 weights and then turns it into darkness (1 = black).
        // Black gives 1.0, pure red gives about 0.70 (white outline), and yellow gives about 0.11
        // (themed outline).
        float gray = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        gray = 1 - gray / 255f;
        if (gray > 0.65) {
            rectPaint.setColor(Color.WHITE);
        } else {
            rectPaint.setColor(ResourceStrings.getColor(R.color.bold_text_color));
        }
        // The selected handle's outline is 10% thicker than the others.
        if (isSelect) {
            rectPaint.setStrokeWidth(rectStrokeWidth * 1.1f);
        } else {
            rectPaint.setStrokeWidth(rectStrokeWidth);
        }
        // `rectRect` is a square of `rectSize` centred on the stop's pixel position along the
        // track and on the cross-axis centre line.
        if (isHorizontal()) {
            float ptX = relativeX2ptX(model.getPositions().get(id));
            rectRect.set(ptX - rectSize * 1.0f / 2, centerY - rectSize * 1.0f / 2
                    , ptX + rectSize * 1.0f / 2, centerY + rectSize * 1.0f / 2);
        } else {
            float ptY = relativeY2ptY(model.getPositions().get(id));
            rectRect.set(centerX - rectSize * 1.0f / 2, ptY - rectSize * 1.0f / 2
                    , centerX + rectSize * 1.0f / 2, ptY + rectSize * 1.0f / 2);
        }
        rectFillPaint.setColor(color);
        // The fill is inset by half the stroke width so it stays inside the outline, whose stroke
        // straddles `rectRect`'s edges.
        rectFillRect.set(rectRect.left + rectPaint.getStrokeWidth() / 2, rectRect.top + rectPaint.getStrokeWidth() / 2
                , rectRect.right - rectPaint.getStrokeWidth() / 2, rectRect.bottom - rectPaint.getStrokeWidth() / 2);
        canvas.drawRect(rectFillRect, rectFillPaint);
        canvas.drawRoundRect(rectRect, rectCorner, rectCorner, rectPaint);
    }

    /**
     * Returns null when there are no stops so `draw` skips rendering; a single colour is doubled
     * because `LinearGradient` needs at least two colours.
     */
    private int[] calculateColors() {
        ArrayList<Integer> colors = resultModel.getColors();
        if (colors.size() < 1) {
            return null;
        } else if (colors.size() == 1) {
            return new int[]{colors.get(0), colors.get(0)};
        } else {
            int[] cls = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                cls[i] = colors.get(i);
            }
            return cls;
        }
    }

    /**
     * Returns the colour at index 0 or, when the first positions tie, the last of that leading
     * run. For example, positions [0.2, 0.2, 0.5] give index 1.
     */
    private int getLeftColor() {
        float minid = resultModel.getPositions().get(0);
        int index = 0;
        for (int i = 1; i < resultModel.getPositions().size(); i++) {
            if (resultModel.getPositions().get(i) == minid) {
                index = i;
            } else {
                break;
            }
        }
        return resultModel.getColors().get(index);
    }

    /**
     * Walks back from the last index while positions equal the last one, stopping before index 0.
     * For example, positions [0.1, 0.8, 0.8] give index 1.
     */
    private int getRightColor() {
        int index = resultModel.getPositions().size() - 1;
        float maxid = resultModel.getPositions().get(index);
        for (int i = resultModel.getPositions().size() - 2; i > 0; i--) {
            if (resultModel.getPositions().get(i) == maxid) {
                index = i;
            } else {
                break;
            }
        }
        return resultModel.getColors().get(index);
    }

    /**
     * Mirrors `calculateColors`: null for no stops, and {0, 1} for a single stop so it spans the
     * whole bar.
     */
    private float[] calculatePositions() {
        ArrayList<Float> positions = resultModel.getPositions();
        if (positions.size() < 1) {
            return null;
        } else if (positions.size() == 1) {
            return new float[]{0,1};
        } else {
            float[] poss = new float[positions.size()];
            for (int i = 0; i < positions.size(); i++) {
                poss[i] = positions.get(i);
            }
            return poss;
        }
    }

    /**
     * Orientation follows the computed track size, so a square content area counts as horizontal.
     */
    private boolean isHorizontal() {
        return (contentWidthPx >= contentHeightPx);
    }

    /**
     * Maps a 0..1 position to a pixel by scaling by the track length and adding the margin plus
     * half a square. With contentWidthPx=620, margin=10 and rectSize=60, 0.5 maps to 310+40=350.
     */
    private float relativeX2ptX(float relativeX) {
        return relativeX * contentWidthPx + (rectMargin + rectSize * 1.0f / 2);
    }

    /**
     * Inverse of `relativeX2ptX`: x=40 gives 0 and x=660 gives 1 with the numbers above; points
     * outside the track give values outside 0..1.
     */
    private float ptX2RelativeX(float ptX) {
        return (ptX - (rectMargin + rectSize * 1.0f / 2)) / contentWidthPx;

    }

    private float relativeY2ptY(float relativeY) {
        return relativeY * contentHeightPx + (rectMargin + rectSize * 1.0f / 2);
    }

    /**
     * Vertical counterpart of `ptX2RelativeX`, using `contentHeightPx`.
     */
    private float ptY2RelativeY(float ptY) {
        return (ptY - (rectMargin + rectSize * 1.0f / 2)) / contentHeightPx;

    }

    /**
     * Reused hit box for the handle search in `ACTION_DOWN`.
     */
    private RectF mRectF;

    /**
     * A gesture starts on `ACTION_DOWN` by selecting a handle or adding a stop on empty track.
     * `ACTION_MOVE` past 4dp turns it into a drag. `ACTION_UP`/`CANCEL` reports a click or records
     * the move, then resets all per-gesture flags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://落点
                lastPointF.set(x, y);
                lastMovePointF.set(x, y);
                // Clears any long press left over from an earlier gesture before arming a new one;
                // only single-pointer presses are armed.
                longClickHandler.removeCallbacksAndMessages(null);
                if (event.getPointerCount() == 1) {
                    longClickHandler.postDelayed(longClickRunnable, ON_LONG_TIME);
                }

                // Falls back to the view's midpoint when layout has not set a centre yet, so
                // hit-testing has a cross-axis coordinate.
                if (centerX == 0) {
                    centerX = getWidth() / 2;
                }
                if (centerY == 0) {
                    centerY = getHeight() / 2;
                }

                if (isHorizontal()) {
                    startMovePoint.set(ptX2RelativeX(x), centerY);
                } else {
                    startMovePoint.set(centerX, ptY2RelativeY(y));
                }
                if (changedListener != null) {
                    changedListener.onTouchDown();
                }

                float distance = -1;
                //先判断是否选中了控制点
                int id = -1;
                // Hit-tests every stop in `model` order. The box is widened along the track to
                // rectSize*2.5/3 on each side (about 1.67 squares in total) while keeping the
                // square's size across it.
                for (int i = 0; i < model.getPositions().size(); i++) {
                    float pos = model.getPositions().get(i);
                    float ptx = centerX;
                    float pty = centerY;
                    if (isHorizontal()) {
                        ptx = relativeX2ptX(pos);
                        mRectF.set(ptx - rectSize * 1.0f / 3 * 2.5f, centerY - rectSize * 1.0f / 2
                                , ptx + rectSize * 1.0f / 3 * 2.5f, centerY + rectSize * 1.0f / 2);
                        //点击范围扩大
                    } else {
                        pty = relativeY2ptY(pos);
                        mRectF.set(centerX - rectSize * 1.0f / 2, pty - rectSize * 1.0f / 3 * 2.5f
                                , centerX + rectSize * 1.0f / 2, pty + rectSize * 1.0f / 3 * 2.5f);
                        //点击范围扩大
                    }
                    if (mRectF.contains(x, y)) {
                        float tempDis = (ptx - x) * (ptx - x) + (pty - y) * (pty - y);
                        // Takes the first box that contains the touch, then switches to a later
                        // one when its squared distance is no greater than that of the previously
                        // matched box.
                        if (id == -1 || tempDis <= distance) {
                            id = i;
                        }
                        distance = tempDis;
                    }
                }
                // Selecting a handle records the press point for the 4dp drag threshold and stores
                // the stop's relative position as the drag's start, which an eventual move record
                // uses.
                if (id >= 0) { //选中了控制点
                    model.setSelectCtrlId(id);
                    isValidPressed = true;
                    keyDownPoint.set(x, y);
                    if (isHorizontal()) {
                        startMovePoint.set(model.getPositions().get(id), centerY);
                    } else {
                        startMovePoint.set(centerX, model.getPositions().get(id));
                    }
                    keyDownTime = System.currentTimeMillis();
                    // Refreshes `resultModel` before drawing and notifying, so listeners see the
                    // current selection state.
                    sortColor();
                    invalidate();
                    valueChanged();
                    return true;
                } else {//未选中控制点
                    // Missing every handle adds a stop only inside the track; touches beyond
                    // either inset fall through to the empty branches, cancel the long press and
                    // are not consumed.
                    if (model.getPositions().size() < MaxCtrlPtCount) {
                        if (isHorizontal()) {
                            if (x < rectMargin + rectSize * 1.0f / 2) {

                            } else if (x > contentWidthPx + rectMargin + rectSize * 1.0f / 2) {

                            } else if (x < relativeX2ptX(model.getPositions().get(0))) {
                                //添加到第一位
                                float px = ptX2RelativeX(x);
                                // New first stop: the touch becomes a relative position, and its
                                // colour is sampled from the freshly sorted `resultModel` at that
                                // position so the gradient looks unchanged at the moment of
                                // insertion.
                                float py = ptY2RelativeY(centerY);
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, px);
                                // Colour and position are inserted at the same index in
                                // `oriColors` and both `model` lists to keep the three parallel.
                                oriColors.add(0, color);
                                model.getColors().add(0, color);
                                model.getPositions().add(0, px);

                                model.setSelectCtrlId(0);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                // The add record stores the index and relative point; `undo()`
                                // removes the stop at that index, and `hasAddAction` keeps a drag
                                // in this same gesture from also recording a move.
                                PointF point = new PointF(px, py);
                                action.setId(0);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            } else if (x > relativeX2ptX(model.getPositions().get(model.getPositions().size() - 1))) {
                                //添加到最后一位
                                float px = ptX2RelativeX(x);
                                float py = ptY2RelativeY(centerY);
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, px);
                                oriColors.add(color);
                                model.getColors().add(color);
                                model.getPositions().add(px);

                                model.setSelectCtrlId(model.getPositions().size() - 1);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                PointF point = new PointF(px, py);
                                action.setId(model.getPositions().size() - 1);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            } else {
                                //添加到中间
                                float px = ptX2RelativeX(x);
                                float py = ptY2RelativeY(centerY);
                                // Middle insert: the index is that of the first stop in `model`
                                // order whose position exceeds the touch, or the end if none does.
                                int index = model.getPositions().size();
                                for (int i = 0; i < model.getPositions().size(); i++) {
                                    float pos = model.getPositions().get(i);
                                    if (px < pos) {
                                        index = i;
                                        break;
                                    }
                                }
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, px);
                                oriColors.add(index, color);
                                model.getColors().add(index, color);
                                model.getPositions().add(index, px);

                                model.setSelectCtrlId(index);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                PointF point = new PointF(px, py);
                                action.setId(index);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            }
                        } else {
                            if (y < rectMargin + rectSize * 1.0f / 2) {

                            } else if (y > contentHeightPx + rectMargin + rectSize * 1.0f / 2) {

                            } else if (y < relativeY2ptY(model.getPositions().get(0))) {
                                //添加到第一位
                                float px = ptX2RelativeX(centerX);
                                // Vertical counterpart of the add paths: the position comes from y
                                // and is sampled and stored on that axis, while the record's x
                                // holds the centre line's relative value.
                                float py = ptY2RelativeY(y);
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, py);
                                oriColors.add(0, color);
                                model.getColors().add(0, color);
                                model.getPositions().add(0, py);

                                model.setSelectCtrlId(0);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                PointF point = new PointF(px, py);
                                action.setId(0);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            } else if (y > relativeY2ptY(model.getPositions().get(model.getPositions().size() - 1))) {
                                //添加到最后一位
                                float px = ptX2RelativeX(centerX);
                                float py = ptY2RelativeY(y);
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, py);
                                oriColors.add(color);
                                model.getColors().add(color);
                                model.getPositions().add(py);

                                model.setSelectCtrlId(model.getPositions().size() - 1);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                PointF point = new PointF(px, py);
                                action.setId(model.getPositions().size() - 1);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            } else {
                                //添加到中间
                                float px = ptX2RelativeX(centerX);
                                float py = ptY2RelativeY(y);
                                int index = model.getPositions().size();
                                for (int i = 0; i < model.getPositions().size(); i++) {
                                    float pos = model.getPositions().get(i);
                                    if (py < pos) {
                                        index = i;
                                        break;
                                    }
                                }
                                sortColor();
                                int color = ColorInterpolator.getColorAt(resultModel, py);
                                oriColors.add(index, color);
                                model.getColors().add(index, color);
                                model.getPositions().add(index, py);

                                model.setSelectCtrlId(index);
                                isValidPressed = true;
                                sortColor();
                                invalidate();
                                //添加action
                                AddCtrlPtAction action = new AddCtrlPtAction();
                                PointF point = new PointF(px, py);
                                action.setId(index);
                                action.setPoint(point);
                                ActionHistory.getInstance().addAction(action);
                                hasAddAction = true;

                                valueChanged();
                                return true;
                            }
                        }
                    }
                }
                // Reached only when nothing was selected or added, so the armed long press must
                // not fire.
                longClickHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP://可能点击可能移动
            case MotionEvent.ACTION_CANCEL:
                // A release without passing the 4dp threshold is a click: the listener gets the
                // selected handle's on-screen x and 0, unless the long press has already fired.
                if (canOnLongClick) {
                    if (model.getSelectCtrlId() >= 0 && model.getSelectCtrlId() <= model.getPositions().size() - 1) {
                        if (changedListener != null) {
                            if (!hasLongClick) {
                                float pos = model.getPositions().get(model.getSelectCtrlId());
                                PointF point = new PointF(isHorizontal() ? relativeX2ptX(pos) : centerX,
                                        isHorizontal() ? centerY : relativeY2ptY(pos));
                                changedListener.onCtrlPointClick(model, point.x, 0);
                            }
                        }
                    }
                } else {
                    // A drag that did not start with an add is recorded once, on release, from the
                    // position saved on press to the release point converted to relative units.
                    if (canMove) {
                        if (!hasAddAction && isMovingForAction) {
                            PointF point = new PointF(ptX2RelativeX(isHorizontal() ? x : centerX),
                                    ptY2RelativeY(isHorizontal() ? centerY : y));
                            // The record is pushed only when both coordinates of the start and end
                            // points differ.
                            if (startMovePoint.x != point.x && startMovePoint.y != point.y) {
                                MoveCtrlPtAction action = new MoveCtrlPtAction();
                                action.setId(model.getSelectCtrlId());
                                action.setStartPoint(new PointF(startMovePoint.x, startMovePoint.y));
                                action.setEndPoint(point);
                                ActionHistory.getInstance().addAction(action);

                                valueChanged();
                            }
                        }
                    }
                }

                // Resets every per-gesture flag so the next `ACTION_DOWN` starts clean; the
                // selection itself is kept.
                longClickHandler.removeCallbacksAndMessages(null);
                isValidPressed = false;
                isOnLongClick = false;
                keyDownTime = 0;
                keyDownPoint.set(0, 0);
                canMove = false;
                hasAddAction = false;
                isMovingForAction = false;
                canOnLongClick = true;
                hasLongClick = false;
                break;
            // A second finger cancels the pending long press.
            case MotionEvent.ACTION_POINTER_DOWN:
                longClickHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE://可能是移动也可能是长按或者其他
                if (isValidPressed && !hasLongClick) {
                    // Measured from `keyDownPoint`; once beyond 4dp the gesture becomes a drag for
                    // the rest of its life and can no longer be a click or a long press.
                    distance = (float) Math.sqrt(Math.pow(x - keyDownPoint.x, 2) + Math.pow(y - keyDownPoint.y, 2));
                    if (distance > DpConverter.dp2px(4f)) {
                        canOnLongClick = false;
                        longClickHandler.removeCallbacksAndMessages(null);
                        canMove = true;
                    }
                    if (canMove) {
                        if (isHorizontal()) {
                            // Clamps the finger to the track ends so the stored position stays
                            // within 0..1. With margin 10 and rectSize 60, x=20 is raised to 40,
                            // which maps to 0.
                            if (x < rectMargin + rectSize * 1.0f / 2) {
                                x = rectMargin + rectSize * 1.0f / 2;
                            }
                            if (x > contentWidthPx + rectMargin + rectSize * 1.0f / 2) {
                                x = contentWidthPx + rectMargin + rectSize * 1.0f / 2;
                            }
                            // Only `model` is updated at the selected index; `sortColor` then
                            // re-derives the sorted `resultModel` for drawing and for the
                            // listener.
                            float rx = ptX2RelativeX(x);
                            model.getPositions().set(model.getSelectCtrlId(), rx);
                        } else {
                            if (y < rectMargin + rectSize * 1.0f / 2) {
                                y = rectMargin + rectSize * 1.0f / 2;
                            }
                            if (y > contentHeightPx + rectMargin + rectSize * 1.0f / 2) {
                                y = contentHeightPx + rectMargin + rectSize * 1.0f / 2;
                            }
                            float ry = ptY2RelativeY(y);
                            model.getPositions().set(model.getSelectCtrlId(), ry);
                        }
                        sortColor();
                        invalidate();
                        valueChanged();
                        // Flags that a move record is due on release, unless this gesture added
                        // the stop.
                        if (!hasAddAction) {
                            //在移动Ctrl位置才记录action
                            isMovingForAction = true;
                        }
                    }
                }
                // Kept as the last pointer position, after clamping, for the current gesture.
                lastMovePointF.set(x, y);
                break;
            default:
                break;
        }
        // Unless a branch returned true above, the event goes to the base View handler.
        return super.onTouchEvent(event);
    }

    /**
     * Fires 400ms after a single-pointer press that has not moved 4dp. It reports the selected
     * handle's on-screen x (with y as 0) and then marks the gesture as long-pressed.
     */
    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (model.getSelectCtrlId() >= 0 && model.getSelectCtrlId() <= model.getPositions().size() - 1) {
                if (changedListener != null) {
                    float pos = model.getPositions().get(model.getSelectCtrlId());
                    PointF point = new PointF(isHorizontal() ? relativeX2ptX(pos) : centerX,
                            isHorizontal() ? centerY : relativeY2ptY(pos));
                    changedListener.onCtrlPointLongClick(model, point.x, 0);
                }
            }
            // Set even when no valid stop is selected, so the rest of the gesture still suppresses
            // clicks and drags.
            hasLongClick = true;
        }
    };


    /**
     * 排序，从小到大，一定要调用
     */
    private void sortColor() {
        // Copies `model` into fresh lists and sorts parallel arrays by position with a swap sort;
        // `model` gets the copies in their original order, while `resultModel` is refilled in
        // ascending order. For example, model positions [0.7, 0.2] leave `model` as [0.7, 0.2] and
        // give `resultModel` [0.2, 0.7].
        int size = model.getColors().size();
        int[] cls = new int[size];
        int size2 = model.getPositions().size();
        float[] positions = new float[size2];
        ArrayList<Integer> newColors = new ArrayList<>();
        ArrayList<Float> newPositions = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            newColors.add(model.getColors().get(i));
            newPositions.add(model.getPositions().get(i));
            cls[i] = model.getColors().get(i);
            positions[i] = model.getPositions().get(i);
        }
        // For each slot i, any later entry with a smaller position is swapped into it, colour and
        // position together, so slot i ends with the smallest remaining value.
        for (int i = 0; i < size2; i++) {
            for (int j = i; j < size2; j++) {
                if (positions[i] > positions[j]) {
                    int tempC = cls[j];
                    float tempP = positions[j];
                    cls[j] = cls[i];
                    positions[j] = positions[i];
                    cls[i] = tempC;
                    positions[i] = tempP;
                }
            }
        }
        // `model` keeps its insertion order so selection ids, `oriColors` and history ids remain
        // valid indices after a re-sort.
        model.setColors(newColors);
        model.setPositions(newPositions);
        resultModel.getColors().clear();
        resultModel.getPositions().clear();
        for (int i = 0; i < size; i++) {
            resultModel.getColors().add(cls[i]);
            resultModel.getPositions().add(positions[i]);
        }
    }

    /**
     * Reports the sorted model plus its derived arrays; callers run `sortColor` first so the data
     * is current.
     */
    private void valueChanged() {
        if (changedListener != null) {
            changedListener.onValueChanged(resultModel, ColorInterpolator.getPtArrays(resultModel));
        }
    }

    /**
     * 获取当前模型GradientMapModel
     */
    public GradientMapModel getModel() {
        // Re-sorts first, then returns the `resultModel` field itself, which later edits keep
        // changing.
        sortColor();
        return resultModel;
    }

    /**
     * 修改指定控制点的颜色
     *
     * @param index 需要改变的点的位置
     * @param color 新的颜色
     */
    public void changeCtrlPtColor(int index, int color) {
        // Updates the colour in both `model` and `oriColors` at a `model` index, records no undo
        // entry and does not notify the listener.
        if (index >= 0 && index < model.getColors().size()) {
            model.getColors().set(index, color);
            oriColors.set(index, color);
            sortColor();
            invalidate();
        }
    }

    /**
     * 删除当前控制点
     */
    public void removeCurrentCtrlPt() {
        // Removes the selected stop, keeping at least one; the record captures index, position and
        // colour for `undo()`.
        if (model.getPositions() != null && model.getSelectCtrlId() >= 0) {
            if (model.getPositions().size() > 1) {
                int index = model.getSelectCtrlId();
                // The position is stored in both x and y so `undo()` can read whichever axis
                // matches the orientation.
                PointF point = new PointF(model.getPositions().get(index), model.getPositions().get(index));
                RemoveCtrlPtAction action = new RemoveCtrlPtAction();
                action.setId(index);
                action.setPoint(point);
                action.setColor(model.getColors().get(index));
                ActionHistory.getInstance().addAction(action);

                model.getPositions().remove(index);
                model.getColors().remove(index);
                model.setSelectCtrlId(-1);
                oriColors.remove(index);
                sortColor();
                invalidate();

                valueChanged();
            } else {
                // With a single stop left, nothing is removed and only a toast is shown.
                ToastHelper.showNormal(StringDecoder.decode("jMvnmPHShtfLgerOlu7vhOD+jMvqlMrFh/7Xjfvcl/DWjszx"));
            }
        }
    }

    /**
     * 释放
     */
    public void dispose() {
        // Clears the process-wide history singleton, which also affects any other editor using it.
        ActionHistory.getInstance().clear();
    }

    /**
     * 设置当前选中控制点的颜色
     *
     * @param newColor 新的颜色
     */
    public void setNewColor(int newColor, boolean isAddAction) {
        // With `isAddAction` false the colour is only previewed in `model`; with true, a history
        // entry is added and the value committed to `oriColors`.
        int index = model.getSelectCtrlId();
        if (index >= 0 && index < model.getColors().size()) {
            if (isAddAction) {
                ChangeCtrlPtColorAction action = new ChangeCtrlPtColorAction();
                int oldColor = model.getColors().get(index);
                // The old colour comes from `oriColors` when available, so a series of previews
                // followed by one commit undoes back to the colour from before the previews.
                if (oriColors != null && oriColors.size() > 0 && index < oriColors.size()) {
                    oldColor = oriColors.get(index);
                }
                action.setOldColor(oldColor);
                action.setNewColor(newColor);
                action.setId(index);
                ActionHistory.getInstance().addAction(action);
                oriColors.set(index,newColor);
            }
            model.getColors().set(index, newColor);
        }
        // Runs even when no valid stop is selected, redrawing and re-notifying with unchanged
        // data.
        sortColor();
        invalidate();

        valueChanged();
    }

    /**
     * 设置模型内容
     *
     * @param gradientModel 新的模型
     */
    public void setGradientModel(GradientMapModel gradientModel) {
        // Copies the incoming lists, id, flags and name into both models, resets `oriColors` to
        // the incoming colours and re-sorts; the listener is notified only for a newly created
        // gradient.
        if (model == null) {
            model = new GradientMapModel();
        }
        model.setColors(gradientModel.getColors());
        model.setPositions(gradientModel.getPositions());
        model.setId(gradientModel.getId());
        model.setBuild(gradientModel.isBuild());
        model.setCreateNew(gradientModel.isCreateNew());
        model.setName(gradientModel.getName());
        oriColors.clear();
        if (gradientModel.getColors() != null) {
            oriColors.addAll(gradientModel.getColors());
        }

        if (resultModel == null) {
            resultModel = new GradientMapModel();
        }
        resultModel.setColors(gradientModel.getColors());
        resultModel.setPositions(gradientModel.getPositions());
        resultModel.setId(gradientModel.getId());
        resultModel.setBuild(gradientModel.isBuild());
        resultModel.setCreateNew(gradientModel.isCreateNew());
        resultModel.setName(gradientModel.getName());

        sortColor();
        invalidate();
        if (gradientModel.isCreateNew()) {
            valueChanged();
        }
    }

    /**
     * Replaces any earlier listener; null stops all callbacks because every call site checks for
     * it.
     */
    public void setChangedListener(ChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Guards `undo()` against re-entry while one undo is being applied.
     */
    private boolean isUnDo = false;

    /**
     * 对移动或者添加点等的操作进行回退
     */
    public void undo() {
        // Reverses the newest history entry by its type; an entry whose index no longer fits
        // `model` is left in the history and nothing changes.
        if (isUnDo) {
            return;
        }
        isUnDo = true;
        EditAction action = ActionHistory.getInstance().getLastAction();
        if (action != null) {
            int id = action.getId();
            if (action instanceof AddCtrlPtAction) {//回退添加的控制点
                // Undoing an add removes the stop at the recorded index from all three parallel
                // lists and clears the selection.
                if (id >= 0 && id <= model.getPositions().size() - 1) {
                    model.getPositions().remove(id);
                    model.getColors().remove(id);
                    model.setSelectCtrlId(-1);
                    oriColors.remove(id);
                    sortColor();
                    invalidate();

                    ActionHistory.getInstance().removeAction(action);
                    valueChanged();
                }
            } else if (action instanceof MoveCtrlPtAction) {//回退之前移动控制点
                // The move's start point holds the relative position on the track axis (x when
                // wide, y when tall), matching how `startMovePoint` is filled on press.
                PointF point = ((MoveCtrlPtAction) action).getStartPoint();
                if (id >= 0 && id <= model.getPositions().size() - 1) {
                    model.getPositions().set(id, isHorizontal() ? point.x : point.y);
                    sortColor();
                    invalidate();

                    ActionHistory.getInstance().removeAction(action);
                    valueChanged();
                }
            } else if (action instanceof RemoveCtrlPtAction) {//回退删除的控制点
                RemoveCtrlPtAction ac = ((RemoveCtrlPtAction) action);
                PointF point = ac.getPoint();
                // The index check allows the current size, so a removed stop that was last in the
                // list is restored at the end.
                if (id >= 0 && id <= model.getPositions().size()) {
                    // Reinserts the removed stop at its former index in `model` and `oriColors`.
                    model.getPositions().add(id, isHorizontal() ? point.x : point.y);
                    model.getColors().add(id, ac.getColor());
                    oriColors.add(id,ac.getColor());
                    sortColor();
                    invalidate();

                    ActionHistory.getInstance().removeAction(action);
                    valueChanged();
                }
            } else if (action instanceof ChangeCtrlPtColorAction) {//回退改变了颜色
                ChangeCtrlPtColorAction ac = ((ChangeCtrlPtColorAction) action);
                // Restores the colour recorded before the change to both `model` and `oriColors`.
                if(id >= 0 && id <= model.getPositions().size() - 1){
                    model.getColors().set(id, ac.getOldColor());
                    oriColors.set(id,ac.getOldColor());
                    sortColor();
                    invalidate();

                    ActionHistory.getInstance().removeAction(action);
                    valueChanged();
                }
            }
        } else {
            // An empty history only shows a toast.
            ToastHelper.showNormalResource(R.string.can_not_undo);
        }
        isUnDo = false;
    }
}
