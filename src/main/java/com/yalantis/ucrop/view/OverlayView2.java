/*
 * Draws an adjustable crop rectangle over an image and lets the user resize it by eight handles or
 * drag it whole, with optional snapping to fixed guide positions. All geometry is kept in rect
 * coordinates: onDraw renders through mCurrentRectMatrix and processTouchEvent maps touches back
 * through its stored inverse, so the matrix given to setCurrentRectMatrix must match what is drawn
 * for touches to land on the handles. The rect is seeded by setupCropBounds, setTargetAspectRatio2
 * or setupCropBound2, each of which refreshes handle points, snap thresholds and align state
 * through updateGridPoints and updateAlignState. During a drag, updateCropViewRect runs
 * handleAlign first, then resize, resizeWithFixAspectRatio or a whole-rect offset, and reports
 * each applied change to the OverlayViewChangeListener.
 */
package com.yalantis.ucrop.view;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.util.RectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

import net.evretro.hsjpro.R;

import device.OrientationChecker;

import theme.ThemeAttrResolver;

/**
 * This class represents a crop view or overlay view.
 */
public class OverlayView2 extends View {

    /**
     * Arm length of the corner and mid-edge handles, in pixels; also the side of the square that
     * calcActiveRect highlights for the active handle.
     */
    private int mCropRectCornerTouchAreaLineLength = DensityUtils.dp2px(24);
    /**
     * Handle thickness: drawCropGrid clips away the rect interior inset by this amount, so only a
     * band this wide along the frame is filled.
     */
    private int mCropRectCornerTouchAreaLineWidthLength = DensityUtils.dp2px(3);
    /**
     * Number of entries in a 3x3 android.graphics.Matrix, the size of the buffer getMatrixValue
     * reads into.
     */
    private static final int MATRIX_VALUES_COUNT = 9;

    public static final boolean DEFAULT_SHOW_CROP_FRAME = true;
    public static final boolean DEFAULT_SHOW_CROP_GRID = true;
    public static final boolean DEFAULT_CIRCLE_DIMMED_LAYER = false;
    public static final int DEFAULT_CROP_GRID_ROW_COUNT = 3;
    public static final int DEFAULT_CROP_GRID_COLUMN_COUNT = 3;
    /**
     * Equals FREESTYLE_CROP_MODE_DISABLE, so a new view ignores touches and hides handles (unless
     * setShowCropCorner is used) until the mode is changed.
     */
    public static final int DEFAULT_FREESTYLE_CROP_MODE = 0;

    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    /**
     * In this mode a touch that misses every handle becomes a whole-rect move
     * (getCurrentTouchIndex returns Integer.MAX_VALUE).
     */
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    /**
     * Treated like ENABLE for handles, but a touch away from every handle yields -1, so
     * processTouchEvent does not consume it.
     */
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FreestyleMode {}

    /**
     * Content width and height inside the padding, filled by onLayout; zero until the first
     * layout, which setTargetAspectRatio uses to decide whether to defer.
     */
    public int mThisWidth, mThisHeight;
    /**
     * Width divided by height; setupCropBounds fits a rect of this ratio into the content area.
     */
    private float mTargetAspectRatio;

    /**
     * Touch position at ACTION_DOWN in rect coordinates; whole-rect moves offset mDownEventRect by
     * the total distance from here rather than by per-move deltas.
     */
    private float mDownX, mDownY;
    /**
     * Touch position after handleAlign has snapped it; updateCropViewRect uses these instead of
     * the raw touch.
     */
    private float mTmpTouchX, mTmpTouchY;//对齐预处理
    /**
     * Snap distance in screen pixels, chosen by orientation in init.
     */
    private float mDefaultAlignMaxDistance;//默认的最大对齐距离
    /**
     * Snap distance in rect coordinates: updateGridPoints divides the screen value by the matrix
     * scale so snapping feels the same at any zoom.
     */
    private float mAlignMaxDistance;//相对当前图像位移与缩放的对齐距离
    /**
     * How far drawAlign extends each guide line beyond the union of the current and initial rects.
     */
    private int mAlignPadding;//对齐线的边界填充

    /**
     * Gates both snapping in handleAlign and recomputation in updateAlignState; drawAlign also
     * checks it.
     */
    private boolean mAlignEnable;
    /**
     * Snap targets captured once from the first rect passed through updateGridPoints; index 1
     * holds the center, which the center checks read directly.
     */
    public float[] mOriginAlignPositionX;
    public float[] mOriginAlignPositionY;

    private int mDimmedColor;
    private int mDiffColor;
    /**
     * Circle inscribed in the crop rect, rebuilt by updateGridPoints on every rect change and used
     * as the clip when the dimmed layer is circular.
     */
    private Path mCircularPath = new Path();
    private Paint mDimmedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCircleDimmedLayer;

    private Paint mCropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mAlignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCropFrameCornersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCropFrameCornersActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Number of interior grid lines; 3 rows split the height into 4 bands.
     */
    private int mCropGridRowCount, mCropGridColumnCount;

    /**
     * Cached endpoints for canvas.drawLines; null means drawCropGrid rebuilds it on the next draw,
     * so every rect or count change resets it.
     */
    private float[] mGridPoints = null;
    private boolean mShowCropFrame;
    private boolean mShowCropGrid;

    private int mFreestyleCropMode = DEFAULT_FREESTYLE_CROP_MODE;
    /**
     * When false, drawDiff returns at once and the area outside the initial rect is not filled.
     */
    private boolean mDrawDiff = true;

    /**
     * mCropViewRect is the live crop rect in rect coordinates; mInitCropViewRect is the reference
     * set by setTargetAspectRatio2 and used by reset, drawDiff and the guide-line extents.
     */
    private final RectF mCropViewRect = new RectF(), mInitCropViewRect = new RectF();
    /**
     * Scratch rect shared by drawing, resizing and snapping; its contents are overwritten by
     * whichever of them runs next.
     */
    private final RectF mTempRect = new RectF();

    private OverlayViewChangeListener mCallback;

    /**
     * mCropGridCorners holds the handle points as x,y pairs, and a pair's position is the handle
     * index used by resize and calcActiveRect; mCropGridCenter holds the rect center as x,y.
     */
    public float[] mCropGridCorners;
    public float[] mCropGridCenter;

    /**
     * Set when an aspect ratio arrives before layout, so onLayout runs setupCropBounds once the
     * size is known.
     */
    private boolean mShouldSetupCropBounds;

    /**
     * Last handled touch in rect coordinates; -1 marks that no drag is in progress.
     */
    private float mPreviousTouchX = -1, mPreviousTouchY = -1;

    /**
     * -1 when nothing is grabbed, 0 to 7 for a handle (corners clockwise from top-left, then top,
     * right, bottom and left mid-edges), Integer.MAX_VALUE for a whole-rect move.
     */
    private int mCurrentTouchCornerIndex = -1;

    /**
     * Draws the handles even when the mode is the default disabled mode.
     */
    private boolean showCropCorner;


    /**
     * Lets the two-to-one clamp in setupCropBounds run on its first call only.
     */
    private boolean initCropRect = true;
    /**
     * Bounds on the height-to-width ratio checked by resize; a value of 0 on either disables the
     * check, and both must be positive for it to apply.
     */
    private float maxAspectRatioXY = 0, minAspectRatioXY = 0;
    /**
     * mCurrentRectMatrix maps rect coordinates to the screen and is installed as the canvas
     * matrix; mCurrentRectMatrixReserve is its inverse, used to map touches back.
     */
    private Matrix mCurrentRectMatrix = new Matrix();
    private Matrix mCurrentRectMatrixReserve = new Matrix();

    /**
     * Handle hit radius in screen pixels; updateGridPoints converts it to rect coordinates in
     * mTouchPointThreshold.
     */
    private float mDefaultTouchPointThreshold = getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_rect_corner_touch_threshold);
    private float mTouchPointThreshold;
    private float mCropRectMinSize = getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_rect_min_size);
    /**
     * No upper bound on edge length unless setMinAndMaxSize lowers it.
     */
    private float mCropRectMaxSize = Integer.MAX_VALUE;
    /**
     * Reusable two-element buffer so processTouchEvent allocates nothing per event.
     */
    private float[] point = new float[2];

    /**
     * Chains through the two- and three-argument constructors, which end in init.
     */
    public OverlayView2(Context context) {
        this(context, null);
    }

    /**
     * Scale matrix that resizeWithFixAspectRatio applies to mDownEventRect about the anchor point,
     * keeping the down-time aspect ratio.
     */
    private final Matrix mFixAspectScaleMatrix = new Matrix();
    /**
     * Copy of the crop rect at ACTION_DOWN; fixed-aspect resizing and whole-rect moves are
     * computed from it, so errors do not accumulate across moves.
     */
    private final RectF mDownEventRect = new RectF();
    private float mFixAspectScale, mFixAspectCenterX, mFixAspectCenterY;
    /**
     * When true, handle drags go to resizeWithFixAspectRatio instead of resize.
     */
    private boolean mFixAspectRatio;
    /**
     * Longer and shorter edges of mDownEventRect, used to clamp the fixed-aspect scale to the size
     * limits.
     */
    private float mFixAspectLongEdge, mFixAspectShortEdge;

    // powerful align
    private boolean[] mAlignState = new boolean[]{true, true, true, true, true, true};

    /**
     * Delegates with defStyleAttr 0.
     */
    public OverlayView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super so getContext and the resources are available to init.
        init();
    }

    public void init() {
        // Landscape gets the larger snap distance; it is later divided by the matrix scale in
        // updateGridPoints.
        mDefaultAlignMaxDistance = DensityUtils.dp2px(OrientationChecker.isLandscape() ? 32 : 16);
        // Guide-line colour comes from a theme attribute, so it follows the current theme.
        mAlignPaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.crop_align_line_color).data);
        mAlignPaint.setStrokeCap(Paint.Cap.ROUND);
        mAlignPaint.setStrokeWidth(DensityUtils.dp2px(1));
        mAlignPadding = DensityUtils.dp2px(32);
        // Hardware canvases before API 18 do not support clipPath, which the circular dimmed layer
        // uses, so older devices fall back to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are recomputed only when the bounds actually changed, which also keeps the
        // deferred setup from running twice.
        if (changed) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getWidth() - getPaddingRight();
            int paddingBottom = getHeight() - getPaddingBottom();



            // Example: a 1080-wide view with 20 padding on each side gives mThisWidth 1040.
            mThisWidth = paddingRight - paddingLeft;
            mThisHeight = paddingBottom - paddingTop;

            // Runs the setup that setTargetAspectRatio deferred because the size was still zero;
            // the flag is cleared first so it runs once.
            if (mShouldSetupCropBounds) {
                mShouldSetupCropBounds = false;
                setupCropBounds();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setMatrix replaces the canvas matrix, so save and restore keep the transform from
        // leaking into later drawing.
        canvas.save();
        canvas.setMatrix(mCurrentRectMatrix);
        // Order matters: the diff fill goes first so the grid, frame, handles and guide lines are
        // painted over it.
        drawDiff(canvas);
        drawCropGrid(canvas);
        drawAlign(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty rect means no setup has run and mCropGridCorners may not exist, so such touches
        // and touches in disabled mode are left unconsumed.
        return mCropViewRect.isEmpty() || FREESTYLE_CROP_MODE_DISABLE == mFreestyleCropMode ? false : processTouchEvent(event);
    }

    /**
     * This method extracts all needed values from the styled attributes.
     * Those are used to configure the view.
     */
    public void processStyledAttributes(@NonNull TypedArray a) {
        // Reads styleable values by position, so the TypedArray must have been obtained with an
        // attribute list in the matching order.
        mCircleDimmedLayer = a.getBoolean(2, DEFAULT_CIRCLE_DIMMED_LAYER);
        mDimmedColor = a.getColor(3,
            getResources().getColor(R.color.ucrop_color_default_dimmed));
        mDiffColor = a.getColor(3,
                getResources().getColor(com.meishu.sdk.R.color.white));
        // This paint draws the one-pixel circle outline in drawDimmedLayer.
        mDimmedStrokePaint.setColor(mDimmedColor);
        mDimmedStrokePaint.setStyle(Paint.Style.STROKE);
        mDimmedStrokePaint.setStrokeWidth(1);

        // Paint setup must precede use in drawCropGrid, which reads the frame stroke width to
        // inset the frame.
        initCropFrameStyle(a);
        mShowCropFrame = a.getBoolean(11, DEFAULT_SHOW_CROP_FRAME);

        initCropGridStyle(a);
        mShowCropGrid = a.getBoolean(12, DEFAULT_SHOW_CROP_GRID);
    }

    public OverlayViewChangeListener getOverlayViewChangeListener() {
        return mCallback;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // A positive width means layout has happened, so bounds can be computed now; otherwise
        // onLayout performs it later.
        if (mThisWidth > 0) {
            setupCropBounds();
            postInvalidate();
        } else {
            mShouldSetupCropBounds = true;
        }
    }



    /**
     * Fits the largest rect of mTargetAspectRatio inside the padded content and centers it.
     * Example: content 1000x800 with ratio 1.0 gives a trial height 1000 that exceeds 800, so
     * width becomes 800, halfDiffX 100, and the rect spans x 100 to 900 past the left padding;
     * with ratio 2.0 the height is 500, halfDiffY 150, and the rect spans y 150 to 650.
     */
    public void setupCropBounds() {

        int height = (int) (mThisWidth / mTargetAspectRatio);
        if (height > mThisHeight) {

            int width = (int) (mThisHeight * mTargetAspectRatio);
            int halfDiffX = (mThisWidth - width) / 2;
            mCropViewRect.set(getPaddingLeft() + halfDiffX, getPaddingTop(),
                    getPaddingLeft() + width + halfDiffX, getPaddingTop() + mThisHeight);
        } else {
            int halfDiffY = (mThisHeight - height) / 2;
            mCropViewRect.set(getPaddingLeft(), getPaddingTop() + halfDiffY,
                    getPaddingLeft() + mThisWidth, getPaddingTop() + height + halfDiffY);
        }
        // On the first call only, and only when both ratio bounds are set, the longer side is cut
        // to twice the shorter about the same center; the factor 2 does not depend on the bound
        // values. Example: 1000x400 becomes 800x400.
        if(initCropRect) {
            initCropRect = false;
            if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                float centerX = mCropViewRect.centerX();
                float centerY = mCropViewRect.centerY();
                float width = mCropViewRect.width();
                float height1 = mCropViewRect.height();
                if (width >= height1) {
                    if (width > 2 * height1) {
                        width = 2 * height1;
                    }
                } else {
                    if (height1 > 2 * width) {
                        height1 = 2 * width;
                    }
                }
                mCropViewRect.set(centerX - width / 2, centerY - height1 / 2, centerX + width / 2, centerY + height1 / 2);
            }
        }

        // updateGridPoints must run before updateAlignState, because it creates the snap target
        // arrays that updateAlignState reads.
        if (mCallback != null) mCallback.onCropRectUpdated(mCropViewRect);
        updateGridPoints();
        updateAlignState();
    }

    /**
     * Fills the shared mMatrixValues buffer, so each result must be read before the next call
     * overwrites it.
     */
    public float getMatrixValue(@NonNull Matrix matrix, @IntRange(from = 0, to = MATRIX_VALUES_COUNT) int valueIndex) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[valueIndex];
    }
    private float[] mMatrixValues = new float[MATRIX_VALUES_COUNT];

    public float getMatrixScale(@NonNull Matrix matrix) {
        // sqrt(scaleX squared plus skewY squared) is the length of the transformed x axis, giving
        // the uniform scale even under rotation. Example: scale 2 rotated 90 degrees has MSCALE_X
        // 0 and MSKEW_Y 2, so the result is 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * Refreshes everything derived from mCropViewRect and the matrix scale. The thresholds are
     * divided by the scale: a 30-pixel hit radius at scale 2 becomes 15 rect units, which is again
     * 30 pixels on screen.
     */
    private void updateGridPoints() {
        mCropGridCorners = RectUtils.getCornerAndMidFromRect(mCropViewRect);
        // Snap targets are taken from the first rect seen and kept afterwards, so later resizing
        // does not move them.
        if (mOriginAlignPositionX == null)
            getAlignPositionFromRect();
        mCropGridCenter = RectUtils.getCenterFromRect(mCropViewRect);
        mAlignMaxDistance = mDefaultAlignMaxDistance / getMatrixScale(mCurrentRectMatrix);
        mTouchPointThreshold = mDefaultTouchPointThreshold / getMatrixScale(mCurrentRectMatrix);

        // Dropping the cache makes drawCropGrid recompute the grid lines for the new rect.
        mGridPoints = null;
        mCircularPath.reset();
        mCircularPath.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2.f, Path.Direction.CW);
    }

    /**
     * Index 1 must stay the center because handleAlign and updateAlignState read index 1 for
     * center snapping and center guides.
     */
    private void getAlignPositionFromRect() {
        mOriginAlignPositionX = new float[]{0, mCropViewRect.centerX(), mCropViewRect.right, mCropViewRect.right};
        mOriginAlignPositionY = new float[]{0, mCropViewRect.centerY(), mCropViewRect.bottom, mCropViewRect.bottom};
    }

    /**
     * Draws guide lines for the edges and centers that are currently aligned.
     */
    private void drawAlign(Canvas canvas) {
        // Guides show only during a drag; a whole-rect move (Integer.MAX_VALUE) counts too because
        // it is non-negative.
        if (mAlignEnable && mCurrentTouchCornerIndex >= 0) {
            // mAlignState indices: 0 top, 1 right, 2 bottom, 3 left, 4 horizontal center line, 5
            // vertical center line, as set by updateAlignState.
            if (mAlignState[0]) {
                // Horizontal guides span the union of the current and initial rects plus
                // mAlignPadding on each side, so they reach both shapes.
                canvas.drawLine(Math.min(mCropViewRect.left, mInitCropViewRect.left) - mAlignPadding, mCropViewRect.top,
                        Math.max(mCropViewRect.right, mInitCropViewRect.right) + mAlignPadding, mCropViewRect.top, mAlignPaint);
            }
            if (mAlignState[1]) {
                canvas.drawLine(mCropViewRect.right, Math.min(mCropViewRect.top, mInitCropViewRect.top) - mAlignPadding,
                        mCropViewRect.right, Math.max(mCropViewRect.bottom, mInitCropViewRect.bottom) + mAlignPadding, mAlignPaint);
            }
            if (mAlignState[2]) {
                canvas.drawLine(Math.min(mCropViewRect.left, mInitCropViewRect.left) - mAlignPadding, mCropViewRect.bottom,
                        Math.max(mCropViewRect.right, mInitCropViewRect.right) + mAlignPadding, mCropViewRect.bottom, mAlignPaint);
            }
            if (mAlignState[3]) {
                canvas.drawLine(mCropViewRect.left, Math.min(mCropViewRect.top, mInitCropViewRect.top) - mAlignPadding,
                        mCropViewRect.left, Math.max(mCropViewRect.bottom, mInitCropViewRect.bottom) + mAlignPadding, mAlignPaint);
            }
            if (mAlignState[4]) {
                canvas.drawLine(Math.min(mCropViewRect.left, mInitCropViewRect.left) - mAlignPadding, mCropViewRect.centerY(),
                        Math.max(mCropViewRect.right, mInitCropViewRect.right) + mAlignPadding, mCropViewRect.centerY(), mAlignPaint);
            }
            if (mAlignState[5]) {
                canvas.drawLine(mCropViewRect.centerX(), Math.min(mCropViewRect.top, mInitCropViewRect.top) - mAlignPadding,
                        mCropViewRect.centerX(), Math.max(mCropViewRect.bottom, mInitCropViewRect.bottom) + mAlignPadding, mAlignPaint);
            }
        }
    }

    /**
     * This method draws vertical and horizontal crop guidelines.
     */
    public void drawCropGrid(@NonNull Canvas canvas) {
        if (mShowCropGrid) {
            // Built lazily from the current rect; an empty rect leaves the cache null and no grid
            // is drawn.
            if (mGridPoints == null && !mCropViewRect.isEmpty()) {

                // Four floats per line (x0, y0, x1, y1), one line per row and per column.
                mGridPoints = new float[(mCropGridRowCount) * 4 + (mCropGridColumnCount) * 4];

                int index = 0;
                for (int i = 0; i < mCropGridRowCount; i++) {
                    mGridPoints[index++] = mCropViewRect.left;
                    // Row i sits at (i + 1) / (rows + 1) of the height. Example: 3 rows in a rect
                    // with top 100 and height 400 give lines at y 200, 300 and 400.
                    mGridPoints[index++] = (mCropViewRect.height() * (((float) i + 1.0f) / (float) (mCropGridRowCount + 1))) + mCropViewRect.top;
                    mGridPoints[index++] = mCropViewRect.right;
                    mGridPoints[index++] = (mCropViewRect.height() * (((float) i + 1.0f) / (float) (mCropGridRowCount + 1))) + mCropViewRect.top;
                }
                for (int i = 0; i < mCropGridColumnCount; i++) {
                    mGridPoints[index++] = (mCropViewRect.width() * (((float) i + 1.0f) / (float) (mCropGridColumnCount + 1))) + mCropViewRect.left;
                    mGridPoints[index++] = mCropViewRect.top;
                    mGridPoints[index++] = (mCropViewRect.width() * (((float) i + 1.0f) / (float) (mCropGridColumnCount + 1))) + mCropViewRect.left;
                    mGridPoints[index++] = mCropViewRect.bottom;
                }
            }
            if (mGridPoints != null) {
                canvas.drawLines(mGridPoints, mCropGridPaint);
            }
        }

        if (mShowCropFrame) {
            // The stroke is centered on the path, so insetting by half its width keeps the whole
            // frame inside the crop rect.
            mTempRect.set(mCropViewRect);
            mTempRect.inset(mCropFramePaint.getStrokeWidth() / 2, mCropFramePaint.getStrokeWidth() / 2);
            canvas.drawRect(mTempRect, mCropFramePaint);
        }

        // Draws the handles by clipping: four DIFFERENCE bands remove the frame between
        // neighbouring handles, and the inset interior is removed last, so filling the whole rect
        // leaves L-shaped corners and short mid-edge bars. This reads mCropGridCenter, which
        // exists only after updateGridPoints has run.
        if (mFreestyleCropMode != DEFAULT_FREESTYLE_CROP_MODE || showCropCorner) {

            canvas.save();

            // Band covering the top and bottom edges from one handle length right of the left edge
            // to half a handle length left of center, extended by a handle length above and below
            // so the edges are fully covered.
            mTempRect.set(mCropViewRect.left + mCropRectCornerTouchAreaLineLength, mCropViewRect.top - mCropRectCornerTouchAreaLineLength,
                    mCropGridCenter[0] - mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.bottom + mCropRectCornerTouchAreaLineLength);
            canvas.clipRect(mTempRect, Region.Op.DIFFERENCE);
            mTempRect.set(mCropGridCenter[0] + mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.top - mCropRectCornerTouchAreaLineLength,
                    mCropViewRect.right - mCropRectCornerTouchAreaLineLength, mCropViewRect.bottom + mCropRectCornerTouchAreaLineLength);
            canvas.clipRect(mTempRect, Region.Op.DIFFERENCE);
            // Band covering the left and right edges between the top corners and the middle bars.
            mTempRect.set(mCropViewRect.left - mCropRectCornerTouchAreaLineLength, mCropViewRect.top + mCropRectCornerTouchAreaLineLength,
                    mCropViewRect.right + mCropRectCornerTouchAreaLineLength, mCropGridCenter[1] - mCropRectCornerTouchAreaLineLength / 2.f);
            canvas.clipRect(mTempRect, Region.Op.DIFFERENCE);
            mTempRect.set(mCropViewRect.left - mCropRectCornerTouchAreaLineLength, mCropGridCenter[1] + mCropRectCornerTouchAreaLineLength / 2.f,
                    mCropViewRect.right + mCropRectCornerTouchAreaLineLength, mCropViewRect.bottom - mCropRectCornerTouchAreaLineLength);
            canvas.clipRect(mTempRect, Region.Op.DIFFERENCE);

            mTempRect.set(mCropViewRect);
            // Removing the interior inset by the handle thickness leaves bands that thick along
            // the frame.
            mTempRect.inset(mCropRectCornerTouchAreaLineWidthLength, mCropRectCornerTouchAreaLineWidthLength);
            canvas.clipRect(mTempRect, Region.Op.DIFFERENCE);
            canvas.drawRect(mCropViewRect, mCropFrameCornersPaint);

            // The active handle is highlighted in its own colour; the highlight square is clipped
            // by the same regions, so only the handle shape changes colour.
            if (isResizeAction()) {
                calcActiveRect(mTempRect);
                canvas.drawRect(mTempRect, mCropFrameCornersActivePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Fills the part of the crop rect outside mInitCropViewRect, marking where the crop extends
     * past the initial bounds. Example: initial 0,0,100,100 and current 0,0,150,100 fill the strip
     * from x 100 to 150.
     */
    public void drawDiff(@NonNull Canvas canvas) {
        if (!mDrawDiff) {
            return;
        }
        canvas.save();
        canvas.clipRect(mCropViewRect, Region.Op.INTERSECT);
        canvas.clipRect(mInitCropViewRect, Region.Op.DIFFERENCE);
        canvas.drawColor(mDiffColor);
        canvas.restore();
   }

    /**
     * This method draws dimmed area outside the crop area.
     */
    public void drawDimmedLayer(@NonNull Canvas canvas) {
        // Everything outside the rect or circle is tinted; save and restore confine the clip to
        // this fill.
        canvas.save();
        if (mCircleDimmedLayer) {
            canvas.clipPath(mCircularPath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        }


        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mCircleDimmedLayer) { // Draw 1px stroke to fix antialias
            canvas.drawCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                    Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2.f, mDimmedStrokePaint);
        }
    }

    /**
     * Setter for {@link #mCircleDimmedLayer} variable.
     *
     * @param circleDimmedLayer - set it to true if you want dimmed layer to be an circle
     */
    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        // The circle path is rebuilt on every rect change anyway, so switching here needs no
        // recomputation, but nothing is redrawn until the next invalidate.
        mCircleDimmedLayer = circleDimmedLayer;
    }

    public void setAlignEnable(boolean alignEnable) {
        // Takes effect at the next handleAlign and updateAlignState; mAlignState is not recomputed
        // here.
        mAlignEnable = alignEnable;
    }

    /**
     * Setter for {@link #mDrawDiff} variable.
     *
     * @param drawDiff - set it to false to disable diff layer
     */
    public void setDrawDiff(boolean drawDiff) {
        // No redraw is requested; the change shows on the next draw.
        mDrawDiff = drawDiff;
    }

    /**
     * Setter for {@link #mDiffColor} variable.
     *
     * @param diffColor - diff layer color
     */
    public void setDiffColor(int diffColor) {
        mDiffColor = diffColor;
    }



    /**
     * Setter for {@link #mDimmedColor} variable.
     *
     * @param dimmedColor - color of dimmed area around crop bounds
     */
    public void setDimmedColor(@ColorInt int dimmedColor) {
        // No redraw is requested here either.
        mDimmedColor = dimmedColor;
    }

    /**
     * Setter for crop grid rows count.
     * Resets {@link #mGridPoints} variable because it is not valid anymore.
     *
     * @param count - crop grid rows count
     */
    public void setCropGridRowCount(@IntRange(from = 0) int count) {
        mCropGridRowCount = count;
        mGridPoints = null;
    }

    /**
     * Setter for crop grid columns count.
     * Resets {@link #mGridPoints} variable because it is not valid anymore.
     *
     * @param count - crop grid columns count
     */
    public void setCropGridColumnCount(@IntRange(from = 0) int count) {
        mCropGridColumnCount = count;
        mGridPoints = null;
    }

    /**
     * This method sets aspect ratio for crop bounds.
     * If {@link #FREESTYLE_CROP_MODE_DISABLE} value is set, crop bounds can't be changed,
     * otherwise {@link #FREESTYLE_CROP_MODE_ENABLE} allows to re-size crop bounds.
     */
    public void setFreestyleCropMode(@FreestyleMode int mode) {
        // Redraws because the mode decides whether handles are drawn.
        mFreestyleCropMode = mode;
        postInvalidate();
    }

    /**
     * Set to 'true' to make crop bounds visible.
     */
    public void setShowCropFrame(boolean showCropFrame) {
        // Read on each draw; no redraw is requested here.
        mShowCropFrame = showCropFrame;
    }

    /**
     * Set to 'true' to show crop guidelines.
     */
    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
    }

    /**
     * @return - freestyle enabled flag
     */
    @Deprecated
    public boolean isFreestyleCropEnabled() {
        // Returns false for FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH, even though that mode
        // also allows resizing.
        return mFreestyleCropMode == FREESTYLE_CROP_MODE_ENABLE;
    }

    @Deprecated
    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        // Unlike setFreestyleCropMode this requests no redraw.
        mFreestyleCropMode = freestyleCropEnabled ? FREESTYLE_CROP_MODE_ENABLE : FREESTYLE_CROP_MODE_DISABLE;
    }

    /**
     * @return - current crop view rectangle bounds.
     */
    @NonNull
    public RectF getCropViewRect() {
        // Returns the live internal rect, so changes made by the caller alter the overlay state
        // without refreshing grid points or align state.
        return mCropViewRect;
    }

    /**
     * @return - current crop mode.
     */
    @FreestyleMode
    public int getFreestyleCropMode() {
        // Returns the raw mode value as set, one of the three mode constants when set through the
        // setters.
        return mFreestyleCropMode;
    }

    private boolean processTouchEvent(MotionEvent event) {
        // Raw view coordinates; they are mapped through the inverse matrix so they compare
        // directly with mCropViewRect and the handle points.
        float x = event.getX();
        float y = event.getY();
        // rect坐标系需要对应matrix坐标系
        float[] f = point;
        f[0] = x;
        f[1] = y;
        mCurrentRectMatrixReserve.mapPoints(f);
        float touchX = f[0];
        float touchY = f[1];

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Returning false for -1 makes the framework stop delivering the rest of this gesture
            // to the view.
            mCurrentTouchCornerIndex = getCurrentTouchIndex(touchX, touchY);
            boolean shouldHandle = mCurrentTouchCornerIndex != -1;

            if (!shouldHandle) {
                mPreviousTouchX = -1;
                mPreviousTouchY = -1;
            } else if (mPreviousTouchX < 0) {
                mPreviousTouchX = touchX;
                mPreviousTouchY = touchY;
            }

            mDownX = touchX;
            mDownY = touchY;
            // Snapshot used by resizeWithFixAspectRatio and the whole-rect move; the long and
            // short edges feed the fixed-aspect size clamp.
            mDownEventRect.set(mCropViewRect);
            mFixAspectLongEdge = Math.max(mDownEventRect.width(), mDownEventRect.height());
            mFixAspectShortEdge = Math.min(mDownEventRect.width(), mDownEventRect.height());

            return shouldHandle;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            // Moves with more than one pointer are not handled and return false.
            if (event.getPointerCount() == 1 && mCurrentTouchCornerIndex != -1) {
                updateCropViewRect(touchX, touchY);
                mPreviousTouchX = touchX;
                mPreviousTouchY = touchY;
                return true;
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                    || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // Clearing the index also hides the guide lines and active highlight, since drawAlign
            // and isResizeAction depend on it.
            mPreviousTouchX = -1;
            mPreviousTouchY = -1;
            mCurrentTouchCornerIndex = -1;
        }
        return false;
    }

    /**
     * Determines according to correct {@link #mCurrentTouchCornerIndex}
     * which edges should be moved.
     *
     */
    private boolean resize(float x, float y) {
        switch (mCurrentTouchCornerIndex) {
            case 0:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = Math.abs(mCropViewRect.bottom - y) / Math.abs(x - mCropViewRect.right);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(x, y, mCropViewRect.right, mCropViewRect.bottom);
                    } else {
                        mPreviousTouchX = mCropViewRect.left;
                        mPreviousTouchY = mCropViewRect.top;
                    }
                } else {
                    mTempRect.set(x, y, mCropViewRect.right, mCropViewRect.bottom);
                }
                break;
            case 1:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = Math.abs(mCropViewRect.bottom - y) / Math.abs(x - mCropViewRect.left);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(mCropViewRect.left, y, x, mCropViewRect.bottom);
                    } else {
                        mPreviousTouchX = mCropViewRect.right;
                        mPreviousTouchY = mCropViewRect.top;
                    }
                } else {
                    mTempRect.set(mCropViewRect.left, y, x, mCropViewRect.bottom);
                }
                break;
            case 2:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = Math.abs(mCropViewRect.top - y) / Math.abs(x - mCropViewRect.left);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(mCropViewRect.left, mCropViewRect.top, x, y);
                    } else {
                        mPreviousTouchX = mCropViewRect.right;
                        mPreviousTouchY = mCropViewRect.bottom;
                    }
                } else {
                    mTempRect.set(mCropViewRect.left, mCropViewRect.top, x, y);
                }
                break;
            case 3:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = Math.abs(mCropViewRect.top - y) / Math.abs(x - mCropViewRect.right);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(x, mCropViewRect.top, mCropViewRect.right, y);
                    }else {
                        mPreviousTouchX = mCropViewRect.left;
                        mPreviousTouchY = mCropViewRect.bottom;
                    }
                } else {
                    mTempRect.set(x, mCropViewRect.top, mCropViewRect.right, y);
                }
                break;
            case 4:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    // Mid-edge handles change one dimension only, so the ratio uses the current
                    // width (cases 4 and 6) or height (cases 5 and 7) for the other side.
                    float tx = Math.abs(mCropViewRect.bottom - y) / mCropViewRect.width();
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(mCropViewRect.left, y, mCropViewRect.right, mCropViewRect.bottom);
                    }else {
                        mPreviousTouchX = mCropViewRect.left + mCropViewRect.width()/2;
                        mPreviousTouchY = mCropViewRect.bottom;
                    }
                } else {
                    mTempRect.set(mCropViewRect.left, y, mCropViewRect.right, mCropViewRect.bottom);
                }
                break;
            case 5:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = mCropViewRect.height() / Math.abs(mCropViewRect.left - x);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(mCropViewRect.left, mCropViewRect.top, x, mCropViewRect.bottom);
                    }else {
                        mPreviousTouchX = mCropViewRect.left;
                        mPreviousTouchY = mCropViewRect.top + mCropViewRect.height()/2;
                    }
                } else {
                    mTempRect.set(mCropViewRect.left, mCropViewRect.top, x, mCropViewRect.bottom);
                }
                break;
            case 6:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = Math.abs(mCropViewRect.top - y) / mCropViewRect.width();
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, y);
                    }else {
                        mPreviousTouchX = mCropViewRect.left + mCropViewRect.width()/2;
                        mPreviousTouchY = mCropViewRect.bottom;
                    }
                } else {
                    mTempRect.set(mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, y);
                }
                break;
            case 7:
                if (maxAspectRatioXY > 0 && minAspectRatioXY > 0) {
                    float tx = mCropViewRect.height() / Math.abs(mCropViewRect.right - x);
                    if(tx <= maxAspectRatioXY && tx >= minAspectRatioXY) {
                        mTempRect.set(x, mCropViewRect.top, mCropViewRect.right, mCropViewRect.bottom);
                    }else {
                        mPreviousTouchX = mCropViewRect.left;
                        mPreviousTouchY = mCropViewRect.top + mCropViewRect.height()/2;
                    }
                } else {
                    mTempRect.set(x, mCropViewRect.top, mCropViewRect.right, mCropViewRect.bottom);
                }
                break;
        }

        // Width and height are accepted separately. Example with min 100: dragging a corner so the
        // width would be 80 keeps the old left and right while the top still moves; dragging past
        // the opposite edge gives a negative width, which also fails the check.
        boolean changeHeight = mTempRect.height() >= mCropRectMinSize && mTempRect.height() <= mCropRectMaxSize;
        boolean changeWidth = mTempRect.width() >= mCropRectMinSize && mTempRect.width() <= mCropRectMaxSize;

        mCropViewRect.set(
                changeWidth ? mTempRect.left : mCropViewRect.left,
                changeHeight ? mTempRect.top : mCropViewRect.top,
                changeWidth ? mTempRect.right : mCropViewRect.right,
                changeHeight ? mTempRect.bottom : mCropViewRect.bottom
        );

        // False when neither dimension changed, so updateCropViewRect skips refreshing and the
        // callback.
        return changeHeight || changeWidth;
    }

    /**
     * Scales mDownEventRect about the handle's opposite corner or edge midpoint, keeping the
     * down-time aspect. Example: down rect 100,100,300,200 with the top-left handle dragged to
     * (50, 90) uses anchor (300, 200); x gives 1.25 and y gives 1.1, the larger 1.25 wins, and the
     * result is 50,75,300,200, still 2:1.
     */
    private boolean resizeWithFixAspectRatio(float x, float y) {
        switch (mCurrentTouchCornerIndex) {
            case 0:
                mFixAspectCenterX = mDownEventRect.right;
                mFixAspectCenterY = mDownEventRect.bottom;
                mFixAspectScale = Math.max((x - mFixAspectCenterX) / (mDownEventRect.left - mFixAspectCenterX), (y - mFixAspectCenterY) / (mDownEventRect.top - mFixAspectCenterY));
                break;
            case 1:
                mFixAspectCenterX = mDownEventRect.left;
                mFixAspectCenterY = mDownEventRect.bottom;
                mFixAspectScale = Math.max((x - mFixAspectCenterX) / (mDownEventRect.right - mFixAspectCenterX), (y - mFixAspectCenterY) / (mDownEventRect.top - mFixAspectCenterY));
                break;
            case 2:
                mFixAspectCenterX = mDownEventRect.left;
                mFixAspectCenterY = mDownEventRect.top;
                mFixAspectScale = Math.max((x - mFixAspectCenterX) / (mDownEventRect.right - mFixAspectCenterX), (y - mFixAspectCenterY) / (mDownEventRect.bottom - mFixAspectCenterY));
                break;
            case 3:
                mFixAspectCenterX = mDownEventRect.right;
                mFixAspectCenterY = mDownEventRect.top;
                mFixAspectScale = Math.max((x - mFixAspectCenterX) / (mDownEventRect.left - mFixAspectCenterX), (y - mFixAspectCenterY) / (mDownEventRect.bottom - mFixAspectCenterY));
                break;
            case 4:
                mFixAspectCenterX = mDownEventRect.centerX();
                mFixAspectCenterY = mDownEventRect.bottom;
                // Mid-edge handles use the single axis they move, but the scale matrix still
                // scales both axes about the anchor.
                mFixAspectScale = (y - mFixAspectCenterY) / (mDownEventRect.top - mFixAspectCenterY);
                break;
            case 5:
                mFixAspectCenterX = mDownEventRect.left;
                mFixAspectCenterY = mDownEventRect.centerY();
                mFixAspectScale = (x - mFixAspectCenterX) / (mDownEventRect.right - mFixAspectCenterX);
                break;
            case 6:
                mFixAspectCenterX = mDownEventRect.centerX();
                mFixAspectCenterY = mDownEventRect.top;
                mFixAspectScale = (y - mFixAspectCenterY) / (mDownEventRect.bottom - mFixAspectCenterY);
                break;
            case 7:
                mFixAspectCenterX = mDownEventRect.right;
                mFixAspectCenterY = mDownEventRect.centerY();
                mFixAspectScale = (x - mFixAspectCenterX) / (mDownEventRect.left - mFixAspectCenterX);
                break;
        }

        // Clamps so the shorter edge stays at least the minimum and the longer edge at most the
        // maximum. Dragging past the anchor gives a negative scale, which this first check lifts
        // to the minimum size.
        if (mFixAspectShortEdge * mFixAspectScale < mCropRectMinSize) {
            mFixAspectScale = mCropRectMinSize / mFixAspectShortEdge;
        } else if (mFixAspectLongEdge * mFixAspectScale > mCropRectMaxSize) {
            mFixAspectScale = mCropRectMaxSize / mFixAspectLongEdge;
        }

        // Starting from the snapshot each move makes the result depend only on the current touch,
        // not on earlier moves.
        mTempRect.set(mDownEventRect);
        mFixAspectScaleMatrix.setScale(mFixAspectScale, mFixAspectScale, mFixAspectCenterX, mFixAspectCenterY);
        mFixAspectScaleMatrix.mapRect(mTempRect);
        mCropViewRect.set(mTempRect);

        // Returns true for every move, so each fixed-aspect move refreshes and notifies.
        return true;
    }

    /**
     * Picks the nearest handle strictly within mTouchPointThreshold; pair index i/2 becomes the
     * handle index. Example with threshold 30: a touch 10 from the top-left corner and 20 from the
     * top mid point selects 0. A miss yields Integer.MAX_VALUE in ENABLE mode and -1 otherwise.
     */
    private int getCurrentTouchIndex(float touchX, float touchY) {
        int closestPointIndex = -1;
        double closestPointDistance = mTouchPointThreshold;
        for (int i = 0; i < mCropGridCorners.length; i += 2) {
            double cDistance = Math.sqrt(Math.pow(touchX - mCropGridCorners[i], 2) +
                    Math.pow(touchY - mCropGridCorners[i + 1], 2));
            if (cDistance < closestPointDistance) {
                closestPointDistance = cDistance;
                closestPointIndex = i / 2;
            }
        }
        return mFreestyleCropMode == FREESTYLE_CROP_MODE_ENABLE && closestPointIndex < 0
            ? Integer.MAX_VALUE : closestPointIndex;
    }

    /**
     * Writes into the passed rect a handle-sized square at the active handle, lying inside the
     * crop rect and centered along the edge for mid handles; for an index outside 0 to 7 the rect
     * is left unchanged.
     */
    private void calcActiveRect(RectF tempRect) {
        switch (mCurrentTouchCornerIndex) {
            case 0:
                tempRect.set(mCropViewRect.left, mCropViewRect.top, mCropViewRect.left + mCropRectCornerTouchAreaLineLength, mCropViewRect.top + mCropRectCornerTouchAreaLineLength);
                break;
            case 1:
                tempRect.set(mCropViewRect.right - mCropRectCornerTouchAreaLineLength, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top + mCropRectCornerTouchAreaLineLength);
                break;
            case 2:
                tempRect.set(mCropViewRect.right - mCropRectCornerTouchAreaLineLength, mCropViewRect.bottom - mCropRectCornerTouchAreaLineLength, mCropViewRect.right, mCropViewRect.bottom);
                break;
            case 3:
                tempRect.set(mCropViewRect.left, mCropViewRect.bottom - mCropRectCornerTouchAreaLineLength, mCropViewRect.left + mCropRectCornerTouchAreaLineLength, mCropViewRect.bottom);
                break;
            case 4:
                tempRect.set(mCropGridCenter[0] - mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.top, mCropGridCenter[0] + mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.top + mCropRectCornerTouchAreaLineLength);
                break;
            case 5:
                tempRect.set(mCropViewRect.right - mCropRectCornerTouchAreaLineLength, mCropGridCenter[1] - mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.right, mCropGridCenter[1] + mCropRectCornerTouchAreaLineLength / 2.f);
                break;
            case 6:
                tempRect.set(mCropGridCenter[0] - mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.bottom - mCropRectCornerTouchAreaLineLength, mCropGridCenter[0] + mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.bottom);
                break;
            case 7:
                tempRect.set(mCropViewRect.left, mCropGridCenter[1] - mCropRectCornerTouchAreaLineLength / 2.f, mCropViewRect.left + mCropRectCornerTouchAreaLineLength, mCropGridCenter[1] + mCropRectCornerTouchAreaLineLength / 2.f);
                break;
        }
    }

    /**
     * Limits are in rect coordinates and are checked on the next resize; the current rect is not
     * re-clamped.
     */
    public void setMinAndMaxSize(float min, float max) {
        mCropRectMinSize = min;
        mCropRectMaxSize = max;
    }

    private void updateCropViewRect(float touchX, float touchY) {
        boolean shouldBeUpdated = false;
        // Snapping runs first so every branch below works from the snapped position in mTmpTouchX
        // and mTmpTouchY.
        handleAlign(touchX, touchY);
        float x = mTmpTouchX, y = mTmpTouchY;
        if(isResizeAction()) {
            if (mFixAspectRatio) {
                shouldBeUpdated = resizeWithFixAspectRatio(x, y);
            } else {
                shouldBeUpdated = resize(x, y);
            }
        } else {// 整体移动 ;
                // Whole-rect move: the down snapshot is offset by the total displacement, and no
                // size or position limit is applied.
                mTempRect.set(mDownEventRect);
                mTempRect.offset(x-mDownX, y-mDownY);
                mCropViewRect.set(mTempRect);
                shouldBeUpdated = true;
        }

        if (shouldBeUpdated) {
            // updateAlignState reads only the rect and the snap targets, so it may run before
            // updateGridPoints here, where the targets already exist.
            updateAlignState();
            updateGridPoints();
            postInvalidate();

            if (mCallback != null) {
                mCallback.onCropRectUpdated(mCropViewRect);
            }
        }
    }
    /**
     * 是否是缩放
     */
    private boolean isResizeAction() {
        // True for handles 0 to 7; false for -1 and for the whole-rect move marker.
        return mCurrentTouchCornerIndex >= 0 && mCurrentTouchCornerIndex != Integer.MAX_VALUE;
    }
    /**
     * Marks which edges and center lines coincide with a snap target within 0.001. Snapping places
     * edges exactly on targets, so this small tolerance catches them. The target arrays must
     * already exist, which updateGridPoints guarantees.
     */
    private void updateAlignState() {
        if(!mAlignEnable)
            return;
        Arrays.fill(mAlignState, false);
        mTempRect.set(mCropViewRect);
        for (int i = 0; i < mOriginAlignPositionX.length; i++) {
            if (Math.abs(mTempRect.left - mOriginAlignPositionX[i]) < 0.001)
                mAlignState[3] = true;
            if (Math.abs(mTempRect.right - mOriginAlignPositionX[i]) < 0.001)
                mAlignState[1] = true;
        }
        for (int i = 0; i < mOriginAlignPositionY.length; i++) {
            if (Math.abs(mTempRect.top - mOriginAlignPositionY[i]) < 0.001)
                mAlignState[0] = true;
            if (Math.abs(mTempRect.bottom - mOriginAlignPositionY[i]) < 0.001)
                mAlignState[2] = true;
        }
        // Center lines compare only against the center target at index 1.
        if (Math.abs(mTempRect.centerX() - mOriginAlignPositionX[1]) < 0.001)
            mAlignState[5] = true;
        if (Math.abs(mTempRect.centerY() - mOriginAlignPositionY[1]) < 0.001)
            mAlignState[4] = true;
        // invalidate, unlike postInvalidate, must be called on the UI thread.
        invalidate();
    }
    /**
     * Writes the snapped touch into mTmpTouchX and mTmpTouchY; without alignment they are the raw
     * touch.
     */
    private void handleAlign(float touchX, float touchY) {
        mTmpTouchX = touchX;
        mTmpTouchY = touchY;
        if (!mAlignEnable)
            return;
        //边对齐
        if(isResizeAction()) {
            //宽边对齐
            for (int i = 0; i < mOriginAlignPositionX.length; i++) {
                // Resizing snaps the touch itself; targets are tried in array order and the first
                // within mAlignMaxDistance wins.
                if (Math.abs(mTmpTouchX - mOriginAlignPositionX[i]) < mAlignMaxDistance) {
                    mTmpTouchX = mOriginAlignPositionX[i];
                    break;
                }
            }
            //高边对齐
            for (int i = 0; i < mOriginAlignPositionY.length; i++) {
                if (Math.abs(mTmpTouchY - mOriginAlignPositionY[i]) < mAlignMaxDistance) {
                    mTmpTouchY = mOriginAlignPositionY[i];
                    break;
                }
            }
        }
        // 位置对齐
        else {
            boolean isFixX = false, isFixY = false;
            // Moving snaps the rect that this touch would produce, then shifts the touch by the
            // gap. Example with mAlignMaxDistance 8: a candidate left of 203 near target 200 moves
            // the touch x by -3 so the left edge lands on 200.
            mTempRect.set(mDownEventRect);
            mTempRect.offset(mTmpTouchX - mDownX, mTmpTouchY - mDownY);
            //修正left or right
            for (int i = 0; i < mOriginAlignPositionX.length; i++) {
                // For each target the left edge is tested before the right one, and the first hit
                // ends the search on this axis.
                if (Math.abs(mTempRect.left - mOriginAlignPositionX[i]) < mAlignMaxDistance) {
                    mTmpTouchX += mOriginAlignPositionX[i] - mTempRect.left;
                    isFixX = true;
                    break;
                }
                else if (Math.abs(mTempRect.right - mOriginAlignPositionX[i]) < mAlignMaxDistance) {
                    mTmpTouchX += mOriginAlignPositionX[i] - mTempRect.right;
                    isFixX = true;
                    break;
                }
            }
            //修正top or bottom
            for (int i = 0; i < mOriginAlignPositionY.length; i++) {
                if (Math.abs(mTempRect.top - mOriginAlignPositionY[i]) < mAlignMaxDistance) {
                    mTmpTouchY += mOriginAlignPositionY[i] - mTempRect.top;
                    isFixY = true;
                    break;
                }
                else if (Math.abs(mTempRect.bottom - mOriginAlignPositionY[i]) < mAlignMaxDistance) {
                    mTmpTouchY += mOriginAlignPositionY[i] - mTempRect.bottom;
                    isFixY = true;
                    break;
                }
            }
            // Center snapping applies only on an axis where no edge snapped, so an edge snap is
            // never undone by a center snap.
            if (!isFixX && Math.abs(mTempRect.centerX() - mOriginAlignPositionX[1]) < mAlignMaxDistance) {
                mTmpTouchX += mOriginAlignPositionX[1] - mTempRect.centerX();
            }
            if (!isFixY && Math.abs(mTempRect.centerY() - mOriginAlignPositionY[1]) < mAlignMaxDistance) {
                mTmpTouchY += mOriginAlignPositionY[1] - mTempRect.centerY();
            }
        }
    }

    /**
     * Sets the initial crop bounds to the given size at the origin
     * and derives the aspect ratio from it.
     *
     * @param maxResultImageSizeX    - width of the crop bounds
     * @param maxResultImageSizeY    - height of the crop bounds
     */
    public void setTargetAspectRatio2(float maxResultImageSizeX, float maxResultImageSizeY) {
        // Also records the reference rect used by reset, drawDiff and the guide-line extents.
        mInitCropViewRect.set(0, 0, maxResultImageSizeX, maxResultImageSizeY);
        // Set current aspect ratio
        mTargetAspectRatio = maxResultImageSizeX / maxResultImageSizeY;

        // Passes true so the listener hears about the new bounds.
        setupCropBound2(0, 0, maxResultImageSizeX, maxResultImageSizeY, true);

        postInvalidate();
    }

    /**
     * Restores the crop bounds to the initial rectangle.
     */
    public void reset() {
        // Rebuilds from the stored initial rect and notifies the listener.
        setupCropBound2(mInitCropViewRect.left, mInitCropViewRect.top, mInitCropViewRect.width(), mInitCropViewRect.height(), true);
        invalidate();
    }
    /**
     * Scales the crop rect matrix around the given pivot.
     */
    public void postScale(float scale, float pivotX, float pivotY) {
        // A zero scale is skipped because it would collapse the matrix; updateGridPoints divides
        // by its scale.
        if (scale != 0) {
            // Only the drawing matrix changes here; the touch inverse and the scale-derived
            // thresholds keep their values until setCurrentRectMatrix and updateGridPoints run
            // again, and no redraw is requested.
            mCurrentRectMatrix.postScale(scale, scale, pivotX, pivotY);
        }
    }
    /**
     * Translates the crop rect matrix.
     */
    public void postTranslate(float dX, float dY) {
        if (dX != 0 || dY != 0) {
            // Same as postScale: the inverse used for touches is not updated here.
            mCurrentRectMatrix.postTranslate(dX, dY);
        }
    }

    public void postRotate(float deltaDegree, float px, float py) {
        // Rotation about (px, py); getMatrixScale still reports the scale through the rotation.
        if (deltaDegree != 0) {
            mCurrentRectMatrix.postRotate(deltaDegree, px, py);
        }
    }



    public void setTailorX(float tailorX) {
        // Sets the width to tailorX while keeping the right edge fixed. Example: right 500 and
        // tailorX 200 give left 300; the listener is not notified.
        setupCropBound2(mCropViewRect.right-tailorX, mCropViewRect.top,tailorX, mCropViewRect.height(), false);
        invalidate();
    }

    public void setTailorY(float tailorY) {
        // Sets the height to tailorY while keeping the bottom edge fixed; the listener is not
        // notified.
        setupCropBound2(mCropViewRect.left, mCropViewRect.bottom-tailorY, mCropViewRect.width(), tailorY, false);
        invalidate();
    }

    public void setupCropBound2(float originX, float originY, float cropViewWidth, float cropViewHeight, boolean shouldCallback) {
        // Takes an origin and size, not right and bottom, then refreshes handles and align state
        // in the order updateAlignState requires.
        mCropViewRect.set(originX, originY, originX + cropViewWidth, originY + cropViewHeight);
        updateGridPoints();
        updateAlignState();
        if (shouldCallback && mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
    }

    public void setCurrentRectMatrix(Matrix currentImageMatrix) {
        // Null resets both matrices to identity so drawing and touch mapping stay consistent.
        if (currentImageMatrix == null) {
            mCurrentRectMatrix.reset();
            mCurrentRectMatrixReserve.reset();
        } else {
            mCurrentRectMatrix.set(currentImageMatrix);
            // The inverse is stored once here so every touch event can map without recomputing it.
            mCurrentRectMatrix.invert(mCurrentRectMatrixReserve);
        }
    }

    /**
     * This method initializes crop frame Style attributes.
     */
    private void initCropFrameStyle(@NonNull TypedArray a) {
        // Reads styleable values by position, like processStyledAttributes, falling back to
        // library resource defaults.
        int cropFrameStrokeSize = a.getDimensionPixelSize(6,
            getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        int cropFrameColor = a.getColor(5,
            getResources().getColor(R.color.ucrop_color_default_crop_frame));
        int cropFrameCornerColor = a.getColor(4,
            getResources().getColor(R.color.ucrop_color_default_crop_frame_active));

        mCropFramePaint.setStrokeWidth(cropFrameStrokeSize);
        mCropFramePaint.setColor(cropFrameColor);
        mCropFramePaint.setStyle(Paint.Style.STROKE);

        // Handle shapes are filled in the frame colour; the active handle uses the separate corner
        // colour.
        mCropFrameCornersPaint.setStyle(Paint.Style.FILL);
        mCropFrameCornersPaint.setColor(cropFrameColor);

        mCropFrameCornersActivePaint.setStyle(Paint.Style.FILL);
        mCropFrameCornersActivePaint.setColor(cropFrameCornerColor);
    }

    /**
     * This method initializes crop grid Style attributes.
     */

    private void initCropGridStyle(@NonNull TypedArray a) {
        int cropGridStrokeSize = a.getDimensionPixelSize(10,
            getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
        int cropGridColor = a.getColor(7,
            getResources().getColor(R.color.ucrop_color_default_crop_grid));

        mCropGridPaint.setStrokeWidth(cropGridStrokeSize);
        mCropGridPaint.setColor(cropGridColor);

        // Counts fall back to 3 rows and 3 columns when the attribute is absent.
        mCropGridRowCount = a.getInt(9, DEFAULT_CROP_GRID_ROW_COUNT);
        mCropGridColumnCount = a.getInt(8, DEFAULT_CROP_GRID_COLUMN_COUNT);
    }

    /**
     * Setter for {@link #mCropGridPaint} variable.
     *
     * @param dimmedColor - color of crop grid lines
     */
    public void setCropGridColor(@ColorInt int dimmedColor) {
        // Used by drawCropGrid for the grid lines; no redraw is requested.
        mCropGridPaint.setColor(dimmedColor);
    }

    /**
     * Setter for {@link #mCropGridPaint} variable.
     *
     * @param gridStrokeWidthPx - stroke width of crop grid lines
     */
    public void setCropGridStrokeWidth(@IntRange(from = 0) int gridStrokeWidthPx) {
        // No redraw is requested; the new width is used on the next draw.
        mCropGridPaint.setStrokeWidth(gridStrokeWidthPx);
    }

    /**
     * Setter for {@link #mCropFramePaint} variable.
     *
     * @param color - crop bounds color
     */
    public void setCropFrameColor(@ColorInt int color) {
        mCropFramePaint.setColor(color);
    }

    /**
     * Setter for {@link #mCropFramePaint} variable.
     *
     * @param strokeWidthPx - stroke width of crop bounds
     */
    public void setCropFrameStrokeWidth(@IntRange(from = 0) int strokeWidthPx) {
        // The frame inset in drawCropGrid follows this width on the next draw.
        mCropFramePaint.setStrokeWidth(strokeWidthPx);
    }

    public void setCropRectMinSize(int cropRectMinSize) {
        // Same effect as the minimum part of setMinAndMaxSize, in rect coordinates.
        mCropRectMinSize = cropRectMinSize;
    }

    public void setShowCropCorner(boolean showCropCorner) {
        // Shows handles even in the default mode; touches still depend on the mode.
        this.showCropCorner = showCropCorner;
    }

    public void setMaxAspectRatioXY(float maxAspectRatioXY) {
        // Upper bound on height divided by width in resize; it and the minimum must both be
        // positive, and it also enables the first-call clamp in setupCropBounds if set before that
        // call.
        this.maxAspectRatioXY = maxAspectRatioXY;
    }

    public void setMinAspectRatioXY(float minAspectRatioXY) {
        // Lower bound on height divided by width, used together with the maximum.
        this.minAspectRatioXY = minAspectRatioXY;
    }
}
