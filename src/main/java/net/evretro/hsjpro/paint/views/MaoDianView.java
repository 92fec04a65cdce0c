/*
 * Draws a grid of selectable cells, 3×3 by default with the center cell (index 4) selected, and
 * reports taps on a cell once clicking is enabled. initData reads sizes and colors from XML
 * attributes. initView then computes one rectangle per cell into rectfList, and initLines derives
 * connector segments around the grid's outer ring into lineList. onDraw and hit-testing both read
 * these lists, so any size change must rebuild them, as setViewSize does. Drawing uses its own
 * mWidth and mHeight rather than the measured view size.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

/**
 * 锚点选择网格，可点击选中其中一格
 */
public class MaoDianView extends View {
    private Paint bgPaint, paint;
    private ItemClickListener clickListener;
    private int bgColor = Color.TRANSPARENT;
    private float bgCorner = DensityUtils.dpToPx(4);
    /**
     * The default colors come from the hsjpro.color system property when it is set, otherwise from
     * a decrypted string. Because the same property feeds each item color, setting it makes them
     * all equal.
     */
    private int itemColor = Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzApMzEsIg==")));
    private int itemColorSelected = Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("S0NaR0opJw==")));
    private int itemBgColor = Color.WHITE;
    private int itemStrokeColor = Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzApMzEsIg==")));
    /**
     * Stroke width around each cell in line mode; initView pulls the grid's outer edges in by half
     * of it, so the stroke stays inside the content area.
     */
    private float itemStrokeWidth = DensityUtils.dpToPx(0);
    private int rowNum = 3;
    private int columNum = 3;
    private float rowSpace = DensityUtils.dpToPx(5);
    private float columSpace = DensityUtils.dpToPx(5);
    /**
     * Index of the highlighted cell in row-major order; with 3 columns, index 4 is row 1, column
     * 1. A value outside 0..rowNum*columNum-1 highlights nothing.
     */
    private int position = 4;
    private boolean showLine = false;
    private float lineWidth = DensityUtils.dpToPx(1);
    /**
     * Logical drawing size, independent of measurement; the content size is this minus padding.
     */
    private float mWidth = DensityUtils.dpToPx(28);
    private float mHeight = DensityUtils.dpToPx(28);
    private float mContentWidth = DensityUtils.dpToPx(28);
    private float mContentHeight = DensityUtils.dpToPx(28);
    /**
     * Touch handling stays off until setItemCanClick(true) is called.
     */
    private boolean canItemClick = false;

    private ArrayList<RectF> rectfList = new ArrayList<>();
    private ArrayList<RectF> lineList = new ArrayList<>();

    public MaoDianView(Context context) {
        super(context);
        initData(context, null);
    }


    public MaoDianView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public MaoDianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MaoDianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context, attrs);
    }

    /**
     * Returns the index of the first cell rectangle that contains the point, or -1 for a touch in
     * the gaps, the padding or outside. Cells do not overlap, so at most one matches.
     */
    private int getPositionByPoint(float x, float y) {
        if (rectfList != null) {
            for (int i = 0; i < rectfList.size(); i++) {
                if (rectfList.get(i).contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Attribute values are read by index from the MiaoDianView styleable; without attrs, the field
     * initializers stay in effect. The View constructor has already applied padding, so the
     * content size computed here accounts for it.
     */
    private void initData(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiaoDianView);
            bgColor = typedArray.getColor(8, Color.TRANSPARENT);
            bgCorner = typedArray.getDimension(9, DensityUtils.dpToPx(4f));
            itemColor = typedArray.getColor(3, Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzApMzEsIg=="))));
            itemColorSelected = typedArray.getColor(4, Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("S0NaR0opJw=="))));
            rowNum = typedArray.getInteger(12, 3);
            columNum = typedArray.getInteger(0, 3);
            rowSpace = typedArray.getDimension(13, ResourceUtils.getDimensionPixelSize(R.dimen.dp_5));
            columSpace = typedArray.getDimension(1, ResourceUtils.getDimensionPixelSize(R.dimen.dp_5));

            mWidth = typedArray.getDimension(11, DensityUtils.dpToPx(28));
            mHeight = typedArray.getDimension(10, DensityUtils.dpToPx(28));

            showLine = typedArray.getBoolean(15, false);
            lineWidth = typedArray.getDimension(7, DensityUtils.dpToPx(1));

            itemBgColor = typedArray.getColor(2, Color.WHITE);
            itemStrokeColor = typedArray.getColor(5, Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzApMzEsIg=="))));
            itemStrokeWidth = typedArray.getDimension(6, 0);

            typedArray.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(itemColor);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        mContentWidth = mWidth - getPaddingLeft() - getPaddingRight();
        mContentHeight = mHeight - getPaddingTop() - getPaddingBottom();

        initView();
    }

    /**
     * Builds the connectors for line mode as zero-thickness rectangles. Each gap between columns
     * gets a horizontal segment at the center height of the first row and one at the last row.
     * Each gap between rows gets a vertical segment at the center x of the first column and one at
     * the last column. A 3×3 grid gives 2*2 + 2*2 = 8 segments. It reads rectfList, so initView
     * must fill it first and the grid needs at least one cell.
     */
    private void initLines() {
        lineList.clear();
        float hh = mContentHeight;
        hh = (hh - (rowNum - 1) * rowSpace) / rowNum;
        float maxWidth = mContentWidth;
        float ww = (maxWidth - (columNum - 1) * columSpace) / columNum;
        for (int i = 0; i < columNum - 1; i++) {
            RectF line1 = new RectF();
            line1.left = getPaddingLeft() + ww + (ww + columSpace) * i;
            line1.right = line1.left + columSpace;
            line1.top = rectfList.get(0).centerY();
            line1.bottom = line1.top;
            lineList.add(line1);

            RectF line2 = new RectF();
            line2.left = getPaddingLeft() + ww + (ww + columSpace) * i;
            line2.right = line2.left + columSpace;
            line2.top = rectfList.get(rectfList.size() - 1).centerY();
            line2.bottom = line2.top;
            lineList.add(line2);
        }

        for (int i = 0; i < rowNum - 1; i++) {
            RectF line1 = new RectF();
            line1.right = rectfList.get(0).centerX();
            line1.left = line1.right;
            line1.top = getPaddingTop() + hh + (hh + rowSpace) * i;
            line1.bottom = line1.top + rowSpace;
            lineList.add(line1);

            RectF line2 = new RectF();
            line2.right = rectfList.get(rectfList.size() - 1).centerX();
            line2.left = line2.right;
            line2.top = getPaddingTop() + hh + (hh + rowSpace) * i;
            line2.bottom = line2.top + rowSpace;
            lineList.add(line2);
        }
    }

    /**
     * Lays out rowNum*columNum cells in row-major order: cell i sits in row i / columNum and
     * column i % columNum.
     */
    private void initView() {
        rectfList.clear();

        // Example with 28 dp content, 3 rows and 3 columns, and 5 dp gaps: each cell is (28 - 2*5)
        // / 3 = 6 dp, so cell 4 spans 11..17 dp on both axes, shifted by the padding.
        float hh = mContentHeight;
        hh = (hh - (rowNum - 1) * rowSpace) / rowNum;
        float maxWidth = mContentWidth;
        float ww = (maxWidth - (columNum - 1) * columSpace) / columNum;
        for (int i = 0; i < rowNum * columNum; i++) {
            RectF rectF = new RectF();
            rectF.top = getPaddingTop() + (hh + rowSpace) * (i / columNum);
            rectF.left = getPaddingLeft() + (ww + columSpace) * (i % columNum);
            rectF.bottom = rectF.top + hh;
            rectF.right = rectF.left + ww;
            // Only edges on the grid's border move inward by half the stroke width, so a stroke
            // centred on those edges stays inside the content area while the inner gaps keep their
            // exact size.
            if (i % columNum == 0) {
                rectF.left += itemStrokeWidth / 2;
            }
            if (i % columNum == columNum - 1) {
                rectF.right -= itemStrokeWidth / 2;
            }
            if (i < columNum) {
                rectF.top += itemStrokeWidth / 2;
            }
            if (i >= columNum * (rowNum - 1)) {
                rectF.bottom -= itemStrokeWidth / 2;
            }
            rectfList.add(rectF);
        }

        initLines();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rounded background covers mWidth×mHeight from the origin, padding included.
        RectF boder = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(boder, bgCorner, bgCorner, bgPaint);
        // The paint is shared, so every draw first resets its color and style. In line mode,
        // unselected cells get a fill plus a stroke, and the connectors are drawn afterwards.
        // Otherwise cells are plain fills in itemColor or itemColorSelected.
        if (showLine) {
            for (int i = 0; i < rectfList.size(); i++) {
                if (i == position) {
                    paint.setColor(itemColorSelected);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rectfList.get(i), paint);
                } else {
                    paint.setColor(itemBgColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rectfList.get(i), paint);

                    paint.setColor(itemStrokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(itemStrokeWidth);
                    canvas.drawRect(rectfList.get(i), paint);
                }
            }

            paint.setColor(itemStrokeColor);
            paint.setStyle(Paint.Style.FILL);
            // drawLine uses the stroke width whatever the style is, so lineWidth sets the
            // connector thickness.
            paint.setStrokeWidth(lineWidth);
            for (int i = 0; i < lineList.size(); i++) {
                RectF line = lineList.get(i);
                canvas.drawLine(line.left, line.top, line.right, line.bottom, paint);
            }
        } else {
            for (int i = 0; i < rectfList.size(); i++) {
                if (i == position) {
                    paint.setColor(itemColorSelected);
                } else {
                    paint.setColor(itemColor);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectfList.get(i), paint);
            }
        }
    }

    public void setItemCanClick(boolean itemClick) {
        this.canItemClick = itemClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With clicking disabled, the default View touch handling applies.
        if (!canItemClick) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_DOWN selects a cell, and returning true claims the whole gesture so its
        // later events arrive here too. Without a listener, the selection never changes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickListener != null) {
                int p = getPositionByPoint(event.getX(), event.getY());
                if (p >= 0) {
                    // The selection is updated and a redraw requested before the listener runs, so
                    // the listener already sees the new state.
                    position = p;
                    invalidate();
                    clickListener.onItemClick(p);
                }
            }
        }
        return true;
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }


    public void setPosition(int position) {
        // postInvalidate lets callers set the selection from any thread.
        this.position = position;
        postInvalidate();
    }

    public void setShowLine(boolean showLine) {
        // Read only in onDraw, so the change shows at the next redraw.
        this.showLine = showLine;
    }

    /**
     * A non-positive value keeps the current dimension; for example, setViewSize(0, 60) changes
     * only the height. The cell and connector lists are then rebuilt from the new content size.
     */
    public void setViewSize(int wSize, int hSize) {
        if (wSize > 0) {
            this.mWidth = wSize;
        }
        if (hSize > 0) {
            this.mHeight = hSize;
        }
        mContentWidth = mWidth - getPaddingLeft() - getPaddingRight();
        mContentHeight = mHeight - getPaddingTop() - getPaddingBottom();
        initView();
        invalidate();
    }

    public interface ItemClickListener {
        void onItemClick(int p);
    }
}
