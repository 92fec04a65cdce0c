/*
 * Draws a circular stamp. It has a stroked circle fitted to the shorter side, the author name
 * spread along a circular path, a star bitmap in the central third, and an optional app name near
 * the bottom. Setters only store values, which take effect the next time the view draws. The
 * spaced-out author text is computed during a draw and cached in finalAutherName until
 * setAutherName clears it.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DeviceUtils;

public class WaterMarkView extends View {
    private String appName;
    private float appTextSize = DeviceUtils.spToPx(18);
    private String autherName;//作者名字
    private Path autherPath;//作者名字所在的路径
    private float autherTextSize = DeviceUtils.spToPx(16);
    private Bitmap starBm;
    private int circleStrokeWidth = DeviceUtils.dpToPx(2);//圆的边缘宽度
    /**
     * Applied after the color, so it replaces the color's own alpha (range 0-255).
     */
    private int paintAlpha = 100;
    /**
     * The default color installs no color filter; only setPaintColor does.
     */
    private int paintColor = 0xffff0000;
    //画笔
    private Paint paint;
    private RectF rect;
    private ColorMatrix colorMatrix;//颜色矩阵
    /**
     * Cached author text with spacing, rebuilt only when it is null.
     */
    private String finalAutherName;

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The star is decoded once per instance and drawn on every pass.
        starBm = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_star);
        rect = new RectF();
        autherPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(paintColor);
        paint.setAlpha(paintAlpha);
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        // Subtracting the stroke keeps the outer edge inside the view. Example: a 200x300 view
        // with a 4px stroke gives a radius of 98.
        float radius = (Math.min(width, height) - circleStrokeWidth) / 2.0f;
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        //绘制画名字的路线
        autherPath.reset();
        // The arc oval is the whole view shifted 4px down. The path starts at 90 degrees, the
        // bottom, and sweeps a full circle.
        rect.set(0, 4, width, height);
        autherPath.addArc(rect, 90, 360);
        paint.setTextSize(autherTextSize);

        // This is min(width, height) times PI, the circumference of a circle spanning the shorter
        // side. For 200 it is about 628.3.
        float circleWidth = (float) (Math.min(width, height) * Math.PI * 2 / 2);
        // Puts two spaces between letters and stops before the next letter would make the text
        // reach the circumference. Text size is set before this point so the measurements match
        // drawing. Example: "ABC" becomes "A  B  C" when it fits.
        if (finalAutherName == null && autherName != null) {
            String temp = "";
            for (int i = 0; i < autherName.length(); i++) {
                temp = temp + autherName.substring(i, i + 1);
                if (i < autherName.length() - 1) {
                    String str = temp + "  " + autherName.substring(i + 1, i + 2);
                    if (paint.measureText(str) >= circleWidth) {
                        break;
                    }
                    temp = temp + "  ";
                }
            }
            finalAutherName = temp;
        }
        if (finalAutherName != null) {
            float nameWidth = paint.measureText(finalAutherName);
            canvas.save();
            // Below API 26 the canvas is rotated 90 degrees about the center before the text is
            // drawn on the path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.rotate(90, width / 2f, height / 2f);
            }
            // The horizontal offset centers the text along the path at half the circumference
            // minus half the text width. The vertical offset moves it one text size away from the
            // path.
            canvas.drawTextOnPath(finalAutherName, autherPath, circleWidth / 2f - nameWidth / 2, autherTextSize, paint);
            canvas.restore();
        }
        //中心绘制五角星
        rect.left = width / 3f;
        rect.top = height / 3f;
        rect.right = rect.left * 2;
        rect.bottom = rect.top * 2;
        // The star is drawn with the same paint, so the paint alpha and any filter from
        // setPaintColor tint it too.
        canvas.drawBitmap(starBm, null, rect, paint);

        //绘制应用名
        if (appName != null) {
            paint.setTextSize(appTextSize);
            float appWidth = paint.measureText(appName);
            // The app name is centered horizontally with its baseline at six sevenths of the
            // height.
            canvas.drawText(appName, (width - appWidth) / 2f, height / 7f * 6, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppTextSize(float appTextSize) {
        this.appTextSize = appTextSize;
    }

    public void setAutherName(String autherName) {
        // Clearing the cache forces the spacing to be rebuilt on the next draw.
        this.autherName = autherName;
        finalAutherName = null;
    }

    public void setAutherTextSize(float autherTextSize) {
        this.autherTextSize = autherTextSize;
    }

    public void setCircleStrokeWidth(int circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
    }

    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        // The matrix scales each channel by the color components normalized to 0-1;
        // it also tints the star bitmap drawn with this paint.
        colorMatrix = new ColorMatrix(new float[]{
                Color.red(paintColor) / 255f, 0, 0, 0, 0,
                0, Color.green(paintColor) / 255f, 0, 0, 0,
                0, 0, Color.blue(paintColor) / 255f, 0, 0,
                0, 0, 0, Color.alpha(paintColor) / 255f, 0
        });
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
