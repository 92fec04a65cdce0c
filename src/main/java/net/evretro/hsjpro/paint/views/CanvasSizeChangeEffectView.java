package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CanvasSizeChangeEffectView extends View {

    private Paint mPaint;

    private Bitmap mBm;
    private int mBmWidth;
    private int mBmHeight;

    private int mOriginCanvasWidth;
    private int mOriginCanvasHeight;

    /** 新画布的宽，和原来画布的宽的意义一致 **/
    private int mNewCanvasWidth;

    /** 新画布的高，和原来画布的高的意义一致 **/
    private int mNewCanvasHeight;

    /** 位图宽度和原画布宽度的比例 **/
    private float mPixlesRate;

    // 当非等比缩放时，缩放时的对齐方式如下：
    // 0 1 2
    // 3 4 5
    // 6 7 8
    private int mMaodian;

    // 0为调整画布大小， 1是调整图层大小
    private int type;

    /** 新画布比原来画布需要减少的像素数 **/
    private int mTailorX;
    private int mTailorY;

    /** 从原图中剪切出来的区域 **/
    private Rect mSrcBmRect;

    /** 白色背景的范围 **/
    private RectF mDstBgRect;

    /** bm在白色背景范围内填充的范围 **/
    private RectF mDstBmRect;

    private int mTailorXLeft;
    private int mTailorXRight;
    private int mTailorYTop;
    private int mTailorYBottom;

    private PaintFlagsDrawFilter mAntiAlisFilter;

    private int mSrcX;
    private int mSrcY;
    private int mDstX;
    private int mDstY;
    private int mSrcWidth;
    private int mSrcHeight;

    public CanvasSizeChangeEffectView(Context context) {
        super(context);
    }

    public int getmDstX() {
        return mDstX;
    }

    public int getmDstY() {
        return mDstY;
    }

    public int getmSrcHeight() {
        return mSrcHeight;
    }

    public int getmSrcWidth() {
        return mSrcWidth;
    }

    public int getmSrcX() {
        return mSrcX;
    }

    public int getmSrcY() {
        return mSrcY;
    }

    public void init(Bitmap bm, int originCanvasWidth, int originCanvasHeight, int maodian, int type) {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

        mAntiAlisFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mDstBgRect = new RectF();
        mSrcBmRect = new Rect();
        mDstBmRect = new RectF();

        mBm = bm;

        mBmWidth = bm.getWidth();
        mBmHeight = bm.getHeight();

        mOriginCanvasWidth = originCanvasWidth;
        mOriginCanvasHeight = originCanvasHeight;

        // 刚开始设置时，新的图层的大小和原来的画布大小是一样大的
        mNewCanvasWidth = originCanvasWidth;
        mNewCanvasHeight = originCanvasHeight;

        mPixlesRate = mBmWidth * 1.0f / originCanvasWidth;

        this.mMaodian = maodian;
        mTailorX = 0;
        mTailorY = 0;
        this.type = type;

        calculateRect();
        postInvalidate();
    }

    /**
     * 对画布大小进行变化后， 计算需要拷贝的dstX, dstY, sourceX, sourceY, width, height
     */
    private void calculateRect(){
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        float whiteBgScale = 1;
        // view比画布更宽时按高度缩放，否则按宽度缩放
        if(((viewWidth * 1.0f) / (viewHeight * 1.0f))  > ((mNewCanvasWidth * 1.0f) / (mNewCanvasHeight * 1.0f))) {
            whiteBgScale = (1.0f * viewHeight) / (mNewCanvasHeight * 1.0f);
        } else{
            whiteBgScale = (viewWidth * 1.0f) / (mNewCanvasWidth * 1.0f);
        }

        // 中间白色背景的默认位置
        int whiteLeft = (int)((viewWidth - mNewCanvasWidth * whiteBgScale) / 2);
        int whiteTop = (int)((viewHeight - mNewCanvasHeight * whiteBgScale) / 2);
        mDstBgRect.set(whiteLeft, whiteTop,
                viewWidth - whiteLeft, viewHeight - whiteTop);

        // src是原图和剪切线变化后的画布剪切出来的部分
        // 剪切的时候需要将原始图层和变化后的画布的左右边缘区域进行剪切
        int srcLeft = Math.max(mTailorXLeft, 0);
        int srcRight = Math.min(mOriginCanvasWidth - mTailorXRight, mOriginCanvasWidth);
        int srcTop = Math.max(mTailorYTop, 0);
        int srcBottom =  Math.min(mOriginCanvasHeight - mTailorYBottom, mOriginCanvasHeight);

        if(type == 0) {
            mSrcBmRect.set((int) (srcLeft * mPixlesRate), (int) (srcTop * mPixlesRate),
                    (int) (srcRight * mPixlesRate), (int) (srcBottom * mPixlesRate));
        }else {
//使用整张位图
            mSrcBmRect.set(0, 0, mBmWidth, mBmHeight);
        }
        // 白色背景上填充的位置
        int dstX = -Math.min(mTailorXLeft, 0);
        int dstY = -Math.min(mTailorYTop, 0);

        int width = srcRight - srcLeft;
        int height = srcBottom - srcTop;
//画布像素到视图坐标的缩放比例
        float dstRate = mDstBgRect.width() / mNewCanvasWidth;
        float dstLeft = mDstBgRect.left + dstX * dstRate;
        float dstTop = mDstBgRect.top + dstY * dstRate;
        float dstRight = dstLeft  + width * dstRate;
        float dstBottom = dstTop + height * dstRate;
        if(type == 0) {
//放大缩小后需要填充的外框
            mDstBmRect.set(dstLeft, dstTop, dstRight, dstBottom);
        }else {
            mDstBmRect.set(mDstBgRect);
        }

        mSrcX = srcLeft;
        mSrcY = srcTop;

        mDstX = dstX;
        mDstY = dstY;

        mSrcWidth = Math.min(width, mOriginCanvasWidth - srcLeft);
        mSrcHeight = Math.min(height, mOriginCanvasHeight - mSrcY);

        mSrcWidth = Math.min(mSrcWidth, mNewCanvasWidth - mDstX);
        mSrcHeight = Math.min(mSrcHeight, mNewCanvasHeight - mDstY);
    }

    private void calculteTailorXByMaodian(int tailorX){
        switch (mMaodian){
            case 0:
            case 3:
            case 6:
                mTailorXLeft = 0;
                mTailorXRight = tailorX;
                break;
            case 1:
            case 4:
            case 7:
                mTailorXLeft = mTailorXRight = tailorX / 2;
                break;
            case 2:
            case 5:
            case 8:
                mTailorXLeft = tailorX;
                mTailorXRight = 0;
                break;
        }
    }

    private void calculteTailorYByMaodian(int tailorY){
        switch (mMaodian){
            case 0:
            case 1:
            case 2:
                mTailorYTop = 0;
                mTailorYBottom = tailorY;
                break;
            case 3:
            case 4:
            case 5:
                mTailorYBottom = mTailorYTop = tailorY / 2;
                break;
            case 6:
            case 7:
            case 8:
                mTailorYTop = tailorY;
                mTailorYBottom = 0;
                break;
        }
    }

    /**
     * 设置图片的贴靠位置
     */
    public void setMaodian(int maodian){
        this.mMaodian = maodian;
        calculteTailorXByMaodian(mTailorX);
        calculteTailorYByMaodian(mTailorY);
        calculateRect();
        postInvalidate();
    }

    public void setTailorX(int tailorX, int newCanvasWidth){
        this.mTailorX = tailorX;
        mNewCanvasWidth = newCanvasWidth;
        calculteTailorXByMaodian(tailorX);
        calculateRect();
        postInvalidate();
    }

    /**
     *
     * @param tailorY 新画布比原来画布需要减少的像素数
     * @param newCanvasHeight 调整后的画布高度
     */
    public void setTailorY(int tailorY, int newCanvasHeight){
        this.mTailorY = tailorY;
        mNewCanvasHeight = newCanvasHeight;
        calculteTailorYByMaodian(tailorY);
        calculateRect();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mBm == null){
            return;
        }

        canvas.setDrawFilter(mAntiAlisFilter);
        canvas.drawRect(mDstBgRect, mPaint);

        // 将原图大小限制在新的剪切区域，并且将原图放置在新的画布上
        canvas.drawBitmap(mBm, mSrcBmRect, mDstBmRect, mPaint);
    }

    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
