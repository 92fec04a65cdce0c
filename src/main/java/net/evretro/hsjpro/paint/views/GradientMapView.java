/*
 * Draws a horizontal gradient strip from a GradientMapModel's colors and stop positions, filled as
 * a rounded rectangle inside the view's padding, and outlines it when the model reports it is
 * selected. The constructors read corner radius, stroke width and stroke color from styled
 * attributes, then configure the two paints. setGradientModel stores the model, picks the outline
 * color from the UI mode and requests a redraw. Each draw rebuilds the arrays and the shader from
 * the current model, so model changes appear on the next invalidate.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.ResourceStrings;
import UiUtils.DensityUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.paintlib.model.gradientMap.GradientMapModel;

import logging.LogUtils;

import codec.StringDecoder;

import prefs.CloudLayoutPrefs;

public class GradientMapView extends View {

    /**
     * 背景圆角
     */
    private int bgCorner = DensityUtil.dp2px(2.67f);

    /**
     * 背景按钮线宽
     */
    private int bgStrokeWidth = DensityUtil.dp2px(1);

    /**
     * 背景按钮线的颜色
     */
    private int bgStrokeColor = 0xFFFFFFFF;

    /**
     * 去除padding值后view的宽
     */
    private int contentWidthPx = 0;

    /**
     * 去除padding值后view的高
     */
    private int contentHeightPx = 0;

    /**
     * Reused by every draw, which first resets it to the padded content area and then shrinks it
     * for the stroke.
     */
    private RectF bgRect = new RectF();

    // 设置线条paint
    private Paint bgPaint = new Paint();

    private Paint colorPaint = new Paint();

    // 前后颜色渐变的整体改变
    private LinearGradient mSeekbarShader = null;

    /**
     * Null until setGradientModel is called; while null, draw paints nothing beyond the base View.
     */
    private GradientMapModel model;


    /**
     * LinearGradient needs at least two colors, so an empty list yields null and a single color is
     * doubled: [c] becomes [c, c], a solid fill.
     */
    private int[] calculateColors(){
        ArrayList<Integer> colorList = model.getColors();
        if (colorList.size() < 1) {
            return null;
        }
        if (colorList.size() == 1) {
            return new int[]{colorList.get(0),colorList.get(0)};
        }
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }
        return colors;
    }

    /**
     * An empty list gives null, and a single stop becomes {0, 1}, so it pairs with the doubled
     * single color and both arrays have length 2.
     */
    private float[] calculatePositions(){
        ArrayList<Float> positionList = model.getPositions();
        if (positionList.size() < 1) {
            return null;
        }
        if (positionList.size() == 1) {
            return new float[]{0f,1f};
        }
        float[] positions = new float[positionList.size()];
        for (int i = 0; i < positionList.size(); i++) {
            positions[i] = positionList.get(i);
        }
        return positions;
    }

    public GradientMapView(Context context) {
        this(context, null);
    }

    public GradientMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradientMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index 0, 1 and 2, and each default matches its field
            // initializer, so an unset attribute behaves as if attrs were null.
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.GradientMap);
            bgCorner = typedArray.getDimensionPixelSize(0,
                    DensityUtil.dp2px(2.67f));
            bgStrokeWidth = typedArray.getDimensionPixelSize(1,
                    DensityUtil.dp2px(1));
            bgStrokeColor = typedArray.getColor(2, 0xFFFFFFFF);
            typedArray.recycle();
        }
        initPaint();
    }

    /**
     * Stroke width is fixed here from the styled value, while setGradientModel later replaces the
     * stroke color.
     */
    private void initPaint() {
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setColor(bgStrokeColor);

        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Until onSizeChanged runs, the content sizes are 0 and the view bounds minus padding are
        // used instead. For example, width 100 with padding 10 on each side gives right = 90
        // either way, since 10 + 80 = 90.
        bgRect.set(getPaddingLeft(), getPaddingTop(),
                contentWidthPx == 0 ? getWidth() - getPaddingRight() : getPaddingLeft() + contentWidthPx,
                contentHeightPx == 0 ? getHeight() - getPaddingBottom() : getPaddingTop() + contentHeightPx);


        if (model == null) {
            return;
        }
        int[] colors = calculateColors();
        float[] positions = calculatePositions();
        // LinearGradient rejects arrays of unequal length, so drawing stops here with an error
        // log.
        if (colors == null || positions == null || colors.length != positions.length) {
            LogUtils.e(StringDecoder.decode("EBoE"), StringDecoder.decode("jubalv/BiOTpgNzFn87u"));
            return;
        }
        // 前后颜色渐变的整体改变
         mSeekbarShader = new LinearGradient(bgRect.left, bgRect.bottom,
                bgRect.right, bgRect.bottom,
                colors,positions,
                Shader.TileMode.CLAMP);
        colorPaint.setShader(mSeekbarShader);
        canvas.drawRoundRect(bgRect, bgCorner, bgCorner, colorPaint);

        // A stroke is centred on its path, so the rectangle is inset by half the stroke width to
        // keep the outline inside the fill. Integer division means a 3 px stroke insets by 1 px.
        bgRect.set(bgRect.left + bgStrokeWidth / 2, bgRect.top + bgStrokeWidth / 2,
                bgRect.right - bgStrokeWidth / 2, bgRect.bottom - bgStrokeWidth / 2);
        // The border is drawn only for the selected model.
        if (model.isSelect()){
            canvas.drawRoundRect(bgRect, bgCorner, bgCorner, bgPaint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stores the padded content size that draw uses to place the rectangle.
        contentWidthPx = w - getPaddingLeft() - getPaddingRight();
        contentHeightPx = h - getPaddingTop() - getPaddingBottom();
    }

    public void setGradientModel(GradientMapModel model) {
        this.model = model;
        // Night mode uses a white outline, and other modes use a color resource, replacing the
        // styled bgStrokeColor.
        if (CloudLayoutPrefs.getUiMode() == UiMode.NIGHT.ordinal()) {
            bgPaint.setColor(0xFFFFFFFF);
        } else {
            bgPaint.setColor(ResourceStrings.getColor(R.color.time_text_color));
        }
        // A null model is stored without invalidating, so no redraw is requested here.
        if (this.model != null) {
            invalidate();
        }
    }

    public void dispose() {
    }

}
