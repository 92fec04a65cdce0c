/*
 * A FrameLayout that inflates an image view with a crop overlay on top and routes touch gestures
 * to both. Every touch event first goes to the overlay, which moves the crop rectangle. Two-finger
 * drags move the image and pinches scale it, and after each change the image matrix is pushed to
 * the overlay so the rectangle stays aligned with the image. setContent stores the ratios between
 * the target canvas size and the bitmap size. The geometry getters use these ratios to turn the
 * overlay's crop rectangle into canvas pixels: destination offset, source offset and copy size.
 */
package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;
import net.evretro.hsjpro.theme.ThemeResolver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.util.MyScaleGestureDetector;
import com.yalantis.ucrop.util.RotationGestureDetector;
import com.yalantis.ucrop.view.CropImageView2;
import com.yalantis.ucrop.view.OverlayView2;

import net.evretro.hsjpro.R;

public class CanvasCropView extends FrameLayout {


    private GestureDetector mGestureDetector;
    private MyScaleGestureDetector mScaleDetector;
    private RotationGestureDetector mRotateDetector;

    /**
     * Midpoint of the first two pointers, updated only while more than one pointer is down; used
     * as the pivot for pinch scaling.
     */
    private float mMidPntX, mMidPntY;
    private OverlayView2 mOverlayView;
    private CropImageView2 mCanvasImageView;
    /**
     * Canvas size passed to setContent; caps the copy width and height returned by getmSrcWidth
     * and getmSrcHeight.
     */
    private int mOriginCanvasWidth;
    private int mOriginCanvasHeight;
    private float mBitmapWidth;
    private float mBitmapHeight;
    /**
     * Larger of the two per-axis ratios; only setMinAndMaxSize uses it, to convert pixel limits.
     */
    private float mBitmapAndCanvasRatio = 1.0F;

    /**
     * Canvas width divided by bitmap width; it stays 1 until setContent runs.
     */
    private float mBitmapAndCanvasRatioWidth=1;
    private float mBitmapAndCanvasRatioHeight=1;
    /**
     * When true, checkCropState always returns false.
     */
    private boolean isPicResize;

    private OverlayViewChangeListener mCallback;

    public CanvasCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Lets the overlay handle the event in freestyle mode, then switches freestyle mode off again
    private void checkState(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Mode 1 lasts only for this one dispatch, so nothing else sees the overlay in that mode.
        mOverlayView.setFreestyleCropMode(1);
        mOverlayView.onTouchEvent(event);
        mOverlayView.setFreestyleCropMode(0);
    }

    private void init(Context context, AttributeSet attrs) {

        initBg();
        // The layout must be inflated before findViewById can return the image view and the
        // overlay.
        LayoutInflater.from(context).inflate(R.layout.canvas_crop_view, this, true);
        mCanvasImageView =  findViewById(R.id.image_view_crop);
        mOverlayView =  findViewById(R.id.view_overlay);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        mOverlayView.processStyledAttributes(a);
        mCanvasImageView.processStyledAttributes(a);

        ((CropImageView2) mCanvasImageView).setMinAndMaxScale(1F / 12F, 10.0F);
        ((CropImageView2) mCanvasImageView).setOnImageMatrixChangedListener(matrix -> mOverlayView.setCurrentRectMatrix(matrix));

        // These setters run after processStyledAttributes, so where both touch the same setting
        // these fixed values win.
        mOverlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropCorner(true);
        mOverlayView.setCropFrameColor(getResources().getColor(R.color.ucrop_color_default_crop_frame));
        mOverlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));

        mOverlayView.setShowCropGrid(true);
        mOverlayView.setCropGridRowCount(3);
        mOverlayView.setCropGridColumnCount(3);
        mOverlayView.setCropGridColor(getResources().getColor(R.color.ucrop_color_default_crop_grid));
        mOverlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));

        mOverlayView.setMaxAspectRatioXY(0F);
        mOverlayView.setMinAspectRatioXY(0F);

        // Each crop rectangle change becomes the image view's draw rectangle first and then goes
        // to the external callback, if one is set.
        mOverlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                ((CropImageView2) mCanvasImageView).setDrawRect(cropRect);
                if (mCallback != null) {
                    mCallback.onCropRectUpdated(cropRect);
                }
            }
        });
        //Setup gesture listeners
        setupGestureListeners();
    }

    // Tiled checkerboard-style background: filled cell with an outlined border
    private void initBg() {
        int themeBgColor=ThemeResolver.resolveAttribute(getContext(), R.attr.paint_view_bg_color).data;
        int themeLineColor=ThemeResolver.resolveAttribute(getContext(), R.attr.paint_view_bg_line_color).data;
        Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // The 1dp stroke is centred on the cell's edges, so only half of it lands inside the
        // bitmap. When tiles repeat, two neighbouring halves meet to form one 1dp line.
        int cell= DensityUtil.dp2px(16.0F);
        Bitmap bitmap = Bitmap.createBitmap(cell, cell, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        mPaint.setColor(themeBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rect=new RectF(0,0,cell,cell);
        canvas.drawRect(rect,mPaint);
        mPaint.setColor(themeLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dp2px(1.0F));
        canvas.drawRect(rect,mPaint);
        BitmapDrawable bitmapDrawable=new BitmapDrawable(getResources(),bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        bitmapDrawable.setDither(true);
        setBackground(bitmapDrawable);
    }

    /**
     * The overlay matrix is refreshed after each image transform so the crop rectangle follows the
     * image.
     */
    private void rotateAll( float angle, float px, float py) {
        ((CropImageView2) mCanvasImageView).postRotate(angle, px, py);
        mOverlayView.setCurrentRectMatrix(((CropImageView2) mCanvasImageView).getImageMatrix());
    }

    private void scaleAll(float scale, float px, float py) {
        ((CropImageView2) mCanvasImageView).postScale(scale, px, py);
        mOverlayView.setCurrentRectMatrix(((CropImageView2) mCanvasImageView).getImageMatrix());
    }

    private void setupGestureListeners() {
        mGestureDetector = new GestureDetector(getContext(), new ScrollListener(), null, true);
        mScaleDetector = new MyScaleGestureDetector(getContext(), new ScaleListener());
        // With stylus and quick scale off, scaling comes from two-finger pinches.
        mScaleDetector.setStylusScaleEnabled(false);
        mScaleDetector.setQuickScaleEnabled(false);
        mRotateDetector = new RotationGestureDetector(new RotationListener());
    }

    private void translateAll( float dx, float dy) {

        ((CropImageView2) mCanvasImageView).postTranslate(dx,dy);
        mOverlayView.setCurrentRectMatrix(((CropImageView2) mCanvasImageView).getImageMatrix());
    }

    /**
     * True only when not in resize mode and the crop rectangle's left or top has moved off zero. A
     * rectangle changed only on its right or bottom edge gives false.
     */
    public boolean checkCropState() {
        return !isPicResize&&(mOverlayView.getCropViewRect().left!=0||mOverlayView.getCropViewRect().top!=0);
    }
    /**
     * Example: a crop height of 500 on a 1000-high bitmap with a 2000-high canvas gives a ratio of
     * 2, so the result is 1000.
     */
    public int getNewCanvasHeight(){
        return Math.round(mOverlayView.getCropViewRect().height() *mBitmapAndCanvasRatioHeight);
    }
    public int getNewCanvasWidth(){
        return Math.round(mOverlayView.getCropViewRect().width() *mBitmapAndCanvasRatioWidth);
    }

    /**
     * When the crop rectangle reaches left of zero, the old content has to shift right in the new
     * canvas. Example: left -50 with ratio 2 gives 100; a left of zero or more gives 0.
     */
    public int getmDstX(){
        return  Math.round(Math.max(-mOverlayView.getCropViewRect().left *mBitmapAndCanvasRatioWidth, 0));
    }
    public int getmDstY(){
        return  Math.round(Math.max(-mOverlayView.getCropViewRect().top *mBitmapAndCanvasRatioHeight, 0));
    }
    /**
     * This is the counterpart of getmDstX: a positive left becomes the source offset and a
     * negative left gives 0, so at most one of the two is non-zero.
     */
    public int getmSrcX(){
        return Math.max(Math.round(mOverlayView.getCropViewRect().left * mBitmapAndCanvasRatioWidth), 0);
    }
    public int getmSrcY(){
        return Math.max(Math.round(mOverlayView.getCropViewRect().top *mBitmapAndCanvasRatioHeight), 0);
    }
    /**
     * The crop is clamped to the bitmap's width and converted to canvas pixels, then capped by the
     * original canvas width and by the room left in bitmapWidth after getmDstX. Example: width
     * 1000, ratio 2, crop -50 to 600 gives 1200. The canvas width of 2000 leaves it at 1200, and a
     * bitmapWidth of 1200 minus an offset of 100 gives 1100.
     */
    public int getmSrcWidth(int bitmapWidth) {
        float left = Math.max(0, mOverlayView.getCropViewRect().left);
        float right = Math.min(mBitmapWidth, mOverlayView.getCropViewRect().right);
        return Math.min(
                Math.min(
                        Math.max(Math.round((right-left) * mBitmapAndCanvasRatioWidth), 0),
                        mOriginCanvasWidth),
                Math.max(0, bitmapWidth - getmDstX())
        );
    }
    /**
     * Works like getmSrcWidth on the vertical axis, using top, bottom, the height ratio and
     * getmDstY.
     */
    public int getmSrcHeight(int bitmapHeight) {
        float top = Math.max(0, mOverlayView.getCropViewRect().top);
        float bottom = Math.min(mBitmapHeight, mOverlayView.getCropViewRect().bottom);
        return Math.min(
                Math.min(
                        Math.max(Math.round((bottom-top) * mBitmapAndCanvasRatioHeight), 0),
                        mOriginCanvasHeight),
                Math.max(0, bitmapHeight - getmDstY())
        );
    }

    /**
     * ViewGroup returns true by default; false lets children show their pressed state at once,
     * without the scroll delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Returning true keeps the rest of each gesture coming to this view.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        checkState(event);
        //Calculate the center
        if (event.getPointerCount() > 1) {
            mMidPntX = (event.getX(0) + event.getX(1)) / 2f;
            mMidPntY = (event.getY(0) + event.getY(1)) / 2f;
        }
        //Gesture detectors
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Both the overlay and the image go back to their own initial state.
     */
    public void reset() {
        mOverlayView.reset();
        ((CropImageView2)mCanvasImageView).reset();
    }
    public void setAlign(boolean enable){
        if(mOverlayView!=null){
            mOverlayView.setAlignEnable(enable);
        }
    }
    /**
     * Example: a 1000x500 bitmap with a 2000x1500 canvas gives a width ratio of 2, a height ratio
     * of 3 and an overall ratio of 3. This must run before the geometry getters or
     * setMinAndMaxSize, which otherwise see ratios of 1.
     */
    public void setContent(Bitmap bitmap,int margeWith, int margeHeight,int tileMargeWith,int tileMargeHeight) {

        this.mBitmapAndCanvasRatioWidth = margeWith * 1.0F / bitmap.getWidth();
        this.mBitmapAndCanvasRatioHeight = margeHeight*1.0F/bitmap.getHeight();
        mBitmapAndCanvasRatio = Math.max(mBitmapAndCanvasRatioWidth,mBitmapAndCanvasRatioHeight);
        mOriginCanvasWidth = margeWith;
        mOriginCanvasHeight = margeHeight;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        ((CropImageView2)mCanvasImageView).setImageBitmap(bitmap);
        // The overlay's target aspect ratio comes from the bitmap's own width and height.
        mOverlayView.setTargetAspectRatio2(bitmap.getWidth(), bitmap.getHeight());


    }

    public void setFixAspectRatio(boolean fixAspectRatio) {
        mOverlayView.setFixAspectRatio(fixAspectRatio);
    }

    /**
     * Pixel limits are divided by the larger ratio; with a ratio of 3, a min of 300 becomes 100.
     */
    public void setMinAndMaxSize(int min, int max) {
        if (mOverlayView != null) {
            mOverlayView.setMinAndMaxSize(min / mBitmapAndCanvasRatio , max / mBitmapAndCanvasRatio);
            ((CropImageView2)mCanvasImageView).setMinAndMaxSize(min / mBitmapAndCanvasRatio, max / mBitmapAndCanvasRatio);
        }
    }


    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.mCallback = listener;
    }

    /**
     * Resize mode turns the image's draw matrix on and the overlay's diff drawing off, and the
     * other way round.
     */
    public void setPicResize(boolean canvasResize) {
        isPicResize=canvasResize;
        ((CropImageView2) mCanvasImageView).setDrawMatrixEnable(canvasResize);
        mOverlayView.setDrawDiff(!canvasResize);
    }

    public void setTailorX(int oldW, int w) {
        // The canvas width is divided by the width ratio before it reaches the overlay; the new
        // rectangle then goes to the image view as its draw rectangle.
        mOverlayView.setTailorX(w/mBitmapAndCanvasRatioWidth);
        ((CropImageView2) mCanvasImageView).setDrawRect(mOverlayView.getCropViewRect());
    }
    public void setTailorY(int  oldH, int h) {
        // Same as setTailorX on the vertical axis, using the height ratio.
        mOverlayView.setTailorY(h/mBitmapAndCanvasRatioHeight);
        ((CropImageView2) mCanvasImageView).setDrawRect(mOverlayView.getCropViewRect());
    }

    public ImageView getmCanvasImageView() {
        return mCanvasImageView;
    }

    @NonNull
    public OverlayView2 getOverlayView() {
        return mOverlayView;
    }

    /**
     * Reports each rotation event as handled and applies no rotation of its own.
     */
    public class RotationListener extends RotationGestureDetector.SimpleOnRotationGestureListener {

        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return true;
        }


    }

    public class ScaleListener extends MyScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(MyScaleGestureDetector detector) {
            // Each scale event's factor is applied around the last two-pointer midpoint.
            scaleAll(detector.getScaleFactor(), mMidPntX, mMidPntY);
            return true;
        }
    }

    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only multi-pointer drags move the image. GestureDetector reports distance as
            // previous position minus current, so negating it moves the image with the fingers.
            if (e2.getPointerCount() > 1) {
                translateAll(- distanceX, - distanceY);
            }
            return true;
        }
    }

}
