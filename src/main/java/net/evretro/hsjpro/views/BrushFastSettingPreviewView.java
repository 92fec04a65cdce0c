/*
 * Draws a live preview of the current brush: a mostly opaque rounded-rectangle backdrop with a
 * centred dot in the brush colour. The dot's diameter is the brush width times a scale read from
 * AppState's paint helper, and its opacity follows a 0–100 alpha percentage. The setters store new
 * values and request a redraw only when a value actually changed. They also refresh an optional
 * bound TextView with either the width or the alpha as a truncated integer plus a decrypted
 * suffix. init runs from every constructor but builds the paint, colour, radius and rect only
 * once.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.utils.ResourceUtils;

public class BrushFastSettingPreviewView extends View {
    private int bgColor;
    private Paint paint;
    // 圆点颜色
    private int brushColor;
    // 画笔透明度
    private float brushColorAlpha;
    private float brushWidth = 0f;
    /**
     * Makes init idempotent, so the paint and rect are created once whichever constructor path
     * runs.
     */
    private boolean hasInit;
    // 背景圆角半径
    private float round;
    private TextView textView;
    /**
     * Multiplier applied to brushWidth when drawing; it stays 1 until one of the two setters reads
     * the paint helper's scale.
     */
    private float mScale = 1;
    /**
     * One rect is reused for the backdrop and the filled case, so onDraw allocates nothing.
     */
    private RectF mRect;

    public BrushFastSettingPreviewView(Context context) {
        super(context);
        init();
    }

    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!hasInit) {
            hasInit = true;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1.0F));
            bgColor = ResourceUtils.getColor(R.color.brush_fast_setting_preview_bg_color_no_transparent);
            round = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
            mRect = new RectF();
        }
    }

    /**
     * The label stays untouched until a view is bound here; the setters skip the text update while
     * it is null.
     */
    public void bindTextView(TextView textView) {
        this.textView = textView;

    }

    public float getBrushColorAlpha() {
        return brushColorAlpha;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // 背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // 180 of 255 is about 70% opacity; setting the alpha after setColor replaces the colour
        // resource's own alpha.
        paint.setAlpha(180);// 0.7
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, round, round, paint);
        // 粗细
        paint.setStyle(Paint.Style.FILL);
        // brushColorAlpha is a percentage, e.g. 50 gives 50 / 100 * 255 = 127.5, truncated to 127.
        int alpha = (int) (brushColorAlpha * 1.0f / 100 * 255);
        paint.setColor(brushColor);
        paint.setAlpha(alpha);

        // Scaled dot diameter, e.g. width 40 at scale 2 gives 80; in a 100 x 100 view the diagonal
        // is about 141.4, so only diameters of 141.4 or more take the fill branch.
        double ciclePreviewWidth = brushWidth * mScale;
        // 圆点直径超过视图对角线时直接铺满整个圆角背景
        if (ciclePreviewWidth >= Math.sqrt(width / 2 * width / 2 + height / 2 * height / 2) * 2) {
            mRect.set(0, 0, width, height);
            canvas.drawRoundRect(mRect, round, round, paint);
        } else
            canvas.drawCircle(width / 2, height / 2, brushWidth / 2 * mScale, paint);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBrushColor(int brushColor) {
        // The redraw is skipped when the colour is unchanged; postInvalidate also works when
        // called off the UI thread.
        if (this.brushColor != brushColor) {
            this.brushColor = brushColor;
            postInvalidate();
        }
    }

    public void setBrushColorAlpha(float brushColorAlpha, float lineWidth, boolean isThinPen) {
        // The scale is re-read on every call, but a redraw is requested only when alpha or width
        // differs, so a scale change alone waits for the next redraw.
        this.mScale = AppState.getPaintHelper().getScale();
        if (this.brushColorAlpha != brushColorAlpha || this.brushWidth != lineWidth) {
            this.brushColorAlpha = brushColorAlpha;
            this.brushWidth = lineWidth;
            postInvalidate();
        }
        if (this.textView != null) {
            // Thin pens label the width and other pens label the alpha; both are cast to int, so
            // 12.7 shows as 12.
            if(isThinPen) {
                textView.setText(((int) lineWidth) + StringDecryptor.decrypt("GAs="));
            }else{
                textView.setText(((int) brushColorAlpha) + StringDecryptor.decrypt("TQ=="));
            }
        }
    }

    public void setBrushWidth(float brushWidth) {
        // As in setBrushColorAlpha, the scale is refreshed first and the redraw depends only on
        // the width changing, while the label is always rewritten.
        this.mScale = AppState.getPaintHelper().getScale();
        if (this.brushWidth != brushWidth) {
            this.brushWidth = brushWidth;
            postInvalidate();
        }
        if (this.textView != null) {
            textView.setText(((int) brushWidth) + StringDecryptor.decrypt("GAs="));
        }
    }
}
