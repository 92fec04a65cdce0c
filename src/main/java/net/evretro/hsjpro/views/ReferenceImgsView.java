package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.ReferenceModel;

import media.BitmapScaler;

import codec.StringDecoder;

import logging.LogUtils;

public class ReferenceImgsView extends View {
    private final int MAX_WIDTH = 1080;
    private final int MAX_HEIGHT = 1920;
    private final int MAX_SHOW_HEIGHT = ResourceStrings.getDimensionPx(R.dimen.pic_reference_view_height) * 2 / 3;
    private Bitmap grayBitmap = null;
    private ArrayList<Bitmap> bitmaps;
    private ReferenceModel referenceModel;
    private Paint paint = new Paint();
    private ArrayList<RectF> allImgRects = new ArrayList<>();
    private ArrayList<Integer> allImgIndexs = new ArrayList<>();
    private HashMap<Bitmap, Bitmap> grayBitmaps = new HashMap<>();
    private SizeChangeListener sizeChangeListener;

    public ReferenceImgsView(Context context) {
        super(context);
        bitmaps = new ArrayList<>();
        init();
    }

    public ReferenceImgsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmaps = new ArrayList<>();
        init();
    }

    public ReferenceImgsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmaps = new ArrayList<>();
        init();
    }

    public ReferenceImgsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bitmaps = new ArrayList<>();
        init();
    }

    private Matrix matrix;

    private Bitmap crop(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= 0 || height <= 0) {
            return bitmap;
        }

        if (width > MAX_WIDTH || height > MAX_HEIGHT) {
            if (width > MAX_WIDTH && height > MAX_HEIGHT) {
                if (width * 1.0f / MAX_WIDTH >= height * 1.0f / MAX_HEIGHT) {
                    width = MAX_WIDTH;
                    height = (int) (height * (MAX_WIDTH * 1.0f / bitmap.getWidth()));
                } else {
                    height = MAX_HEIGHT;
                    width = (int) (width * (MAX_HEIGHT * 1.0f / bitmap.getHeight()));
                }
            } else if (width > MAX_WIDTH) {
                width = MAX_WIDTH;
                height = (int) (height * (MAX_WIDTH * 1.0f / bitmap.getWidth()));
            } else {
                height = MAX_HEIGHT;
                width = (int) (width * (MAX_HEIGHT * 1.0f / bitmap.getHeight()));
            }

            bitmap = BitmapScaler.scaleBitmap(bitmap, width, height, true);
        }

        return bitmap;
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private int count =0;
    /**
     * 计算图像的位置，选择大小
     */
    private void sortAndCalculateImgsRect() {
        if (referenceModel == null) {
            return;
        }
        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("")+getWidth()+StringDecoder.decode("")+getHeight());
        if (getWidth()==0 || getHeight()==0){
            count++;
            if (count>2) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    sortAndCalculateImgsRect();
                }
            });
            return;
        }
        count =0;
        bitmaps.clear();
        grayBitmaps.clear();
        if (referenceModel.getImgPaths() != null) {
            for (int i = 0; i < referenceModel.getImgPaths().size(); i++) {
                if (TextUtils.isEmpty(referenceModel.getImgPaths().get(i))) {
                    continue;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(referenceModel.getImgPaths().get(i));
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        int[] result = resetRects(ResourceStrings.getDimensionPx(R.dimen.pic_reference_view_width),
                ResourceStrings.getDimensionPx(R.dimen.pic_reference_view_height) - ResourceStrings.getDimensionPx(R.dimen.pic_reference_title_view_height)-DensityUtil.dp2px(40.0F));
        if (sizeChangeListener!=null){
            if (result[1]>ResourceStrings.getDimensionPx(R.dimen.pic_reference_title_view_height) + DensityUtil.dp2px(40.0F)) {
                sizeChangeListener.onSizeChanged(result[0], result[1]);
            }
        }

    }

    /**
     * 改变 bitmap
     */
    public Bitmap grayBitmapIfNeed(Bitmap bitmap) {
        if (referenceModel.isTakeColorOpen()) {
            Bitmap tmpBitmap = bitmap;
            grayBitmap = grayBitmaps.get(bitmap);
            if (grayBitmap == null) {
                grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(grayBitmap);
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                paint.setColorFilter(filter);

                canvas.drawBitmap(tmpBitmap, 0, 0, paint);
                grayBitmaps.put(tmpBitmap, grayBitmap);
            }
            bitmap = grayBitmap;
        }
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmaps.size() != allImgRects.size()) {
            return;
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(grayBitmapIfNeed(bitmaps.get(allImgIndexs.get(i))), null, allImgRects.get(i), paint);
        }
    }

    public void release() {
        if (grayBitmap != null) {
            grayBitmap.recycle();
            grayBitmap = null;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null)
                bitmaps.get(i).recycle();
        }
        for (Bitmap gray : grayBitmaps.values()) {
            gray.recycle();
        }
        grayBitmaps.clear();
        bitmaps.clear();
        allImgRects.clear();
        allImgIndexs.clear();
    }

    /**
     * 组合排版
     */
    public int[] resetRects(int contentWidth, int contentHeight) {
        if (referenceModel == null || getWidth()==0 || getHeight()==0) {
            return null;
        }
        int[] result = new int[2];
        allImgRects.clear();
        allImgIndexs.clear();
        if (bitmaps.size() == 1) {
            RectF rect = new RectF();
            if (getWidth() > 0) {
                contentHeight = (int) (bitmaps.get(0).getHeight() * contentWidth * 1.0f / bitmaps.get(0).getWidth());
            }
            rect.set(0, 0, contentWidth, contentHeight);
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (bitmaps.get(0).getHeight() * 1.0f / bitmaps.get(0).getWidth()) + StringDecoder.decode("") + (contentHeight * 1.0f / contentWidth));
            allImgRects.add(rect);
            allImgIndexs.add(0);
        } else {

            ArrayList<Float> aspectRatios = new ArrayList<>();// 纵横比
            ArrayList<Integer> aspectRatioIndexs = new ArrayList<>();// 纵横比对应的图片下标
            // 按比例从大到小排序
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);

                aspectRatios.add(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                aspectRatioIndexs.add(i);
            }
            for (int i = 0; i < aspectRatios.size(); i++) {
                for (int j = i; j < aspectRatios.size(); j++) {
                    if (aspectRatios.get(j) > aspectRatios.get(i)) {
                        Float rate = aspectRatios.get(j);
                        aspectRatios.set(j, aspectRatios.get(i));
                        aspectRatios.set(i, rate);
                        int index = aspectRatioIndexs.get(j);
                        aspectRatioIndexs.set(j, aspectRatioIndexs.get(i));
                        aspectRatioIndexs.set(i, index);
                    }

                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + aspectRatioIndexs.toString());
                }
            }

            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + aspectRatios.toString());

            if (aspectRatios.size() == 2) {
                Bitmap  bitmap1 = bitmaps.get(aspectRatioIndexs.get(0));
                Bitmap  bitmap2 = bitmaps.get(aspectRatioIndexs.get(1));
                // 两张 宽高比都不小于1.5， 竖着排列
                if (aspectRatios.get(0)>=1.5&&aspectRatios.get(1)>=1.5){
                    RectF rect = new RectF();
                    rect.set(0, 0, contentWidth, bitmap1.getHeight() * contentWidth * 1.0f / bitmap1.getWidth());
                    allImgRects.add(rect);
                    allImgIndexs.add(aspectRatioIndexs.get(0));

                    RectF rect2 = new RectF();
                    rect2.set(0, rect.bottom, contentWidth, bitmap2.getHeight() * contentWidth * 1.0f / bitmap2.getWidth() + rect.bottom);
                    allImgRects.add(rect2);
                    allImgIndexs.add(aspectRatioIndexs.get(1));

                    contentHeight = (int) rect2.bottom;

                }else {             // 左右排列
                    RectF rect = new RectF();
                    rect.set(0, 0, contentWidth * 1.0f / 2, (int) (bitmap1.getHeight() * (contentWidth * 1.0f / 2) * 1.0f / bitmap1.getWidth()));
                    allImgRects.add(rect);
                    allImgIndexs.add(aspectRatioIndexs.get(0));

                    RectF rect2 = new RectF();
                    rect2.set(rect.right, 0, contentWidth, rect.right * bitmap2.getHeight() * 1.0f / bitmap2.getWidth());
                    allImgRects.add(rect2);
                    allImgIndexs.add(aspectRatioIndexs.get(1));

                    contentHeight = (int) Math.max(rect.height(), rect2.height());
                }
            } else if (aspectRatios.size() >= 3) {
                // 图片较多时加宽内容区域
                contentWidth = (int) (contentWidth * 1.2f);
                // 分几栏
                int column = 3;
                if (aspectRatios.size() >= 8) {
                    if (aspectRatios.size() <= 12) {
                        column = 4;
                        contentWidth = (int) (contentWidth * 1.4f);
                    } else {
                        // Three rows at most: past fifteen images more columns, so every image gets a place
                        column = Math.max(5, (aspectRatios.size() + 2) / 3);
                        contentWidth = (int) (contentWidth * 1.6f);
                    }
                }
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + contentWidth);

                float widthItem = contentWidth * 1.0f / column;
                // 各栏累计高度中的最大值
                float maxColumnHeight = 0;

                for (int i = 0; i < column; i++) {

                    // 放第一行，从右往左排列
                    int mirrorIndex = column - i - 1;
                    RectF rect = new RectF();
                    rect.set(widthItem * mirrorIndex, 0, widthItem * mirrorIndex + widthItem,
                            bitmaps.get(aspectRatioIndexs.get(i)).getHeight() * widthItem * 1.0f /
                                    bitmaps.get(aspectRatioIndexs.get(i)).getWidth());
                    allImgRects.add(rect);
                    allImgIndexs.add(aspectRatioIndexs.get(i));
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + i + StringDecoder.decode("")+aspectRatioIndexs.get(i)+StringDecoder.decode("") + rect.toString());

                    // 第 i 栏第一行图片的高度
                    float columnHeight = bitmaps.get(aspectRatioIndexs.get(mirrorIndex)).getHeight() * widthItem * 1.0f /
                            bitmaps.get(aspectRatioIndexs.get(mirrorIndex)).getWidth();
                    // 放第二行
                    RectF rect2 = new RectF();
                    if (i + column < aspectRatios.size()) {
                        rect2.set(widthItem * i, columnHeight,
                                widthItem * i + widthItem, bitmaps.get(aspectRatioIndexs.get(i + column)).getHeight() * widthItem * 1.0f /
                                        bitmaps.get(aspectRatioIndexs.get(i + column)).getWidth() + columnHeight);
                        allImgRects.add(rect2);
                        allImgIndexs.add(aspectRatioIndexs.get(i + column));
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + i + StringDecoder.decode("")+aspectRatioIndexs.get(i+column)+StringDecoder.decode("") + rect2.toString());
                        columnHeight += rect2.height();
                    }
                    // 放第三行
                    if (i + column *2 < aspectRatios.size()) {
                        RectF rect3 = new RectF();
                        rect3.set(widthItem * i, rect2.bottom,
                                widthItem * i + widthItem, bitmaps.get(aspectRatioIndexs.get(i + column*2)).getHeight() * widthItem * 1.0f /
                                        bitmaps.get(aspectRatioIndexs.get(i + column*2)).getWidth() + rect2.bottom);
                        allImgRects.add(rect3);
                        allImgIndexs.add(aspectRatioIndexs.get(i + column*2));
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + i + StringDecoder.decode("")+aspectRatioIndexs.get(i + column*2)+StringDecoder.decode("") + rect3.toString());
                        columnHeight += rect3.height();
                    }
                    if (columnHeight>maxColumnHeight){
                        maxColumnHeight = columnHeight;
                    }
                }
                contentHeight = (int) maxColumnHeight;
            }
        }

        int allHeight = contentHeight + ResourceStrings.getDimensionPx(R.dimen.pic_reference_title_view_height) + DensityUtil.dp2px(40.0F);
        result[0] = contentWidth;
        result[1] = allHeight;

        return result;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }


    public ReferenceImgsView setReferenceModel(ReferenceModel referenceModel) {
        if (referenceModel!=null) {
            this.grayBitmap = null;
            this.referenceModel = referenceModel;
            sizeChanged();
        }
        return this;
    }



    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void sizeChanged(){
        count = 0;
        sortAndCalculateImgsRect();
        postInvalidate();
    }

    public void takePicColor(boolean isColor){
        referenceModel.setTakeColorOpen(isColor);
        postInvalidate();
    }

    public interface SizeChangeListener{
        void onSizeChanged(int w, int h);
    }

}
