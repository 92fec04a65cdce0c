package common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to fill the target (centre crop), rounds the chosen corners
 * (radius in dp) and, when a border width is given, draws a border of that width (dp) and colour.
 */
public class CircleCoverTransform extends BitmapTransformation {

    private final float radius;
    private final boolean topLeft;
    private final boolean topRight;
    private final boolean bottomLeft;
    private final boolean bottomRight;
    private final float borderWidth;
    private final int borderColor;

    public CircleCoverTransform(int radiusDp) {
        this(radiusDp, true, true, true, true, 0, 0);
    }

    public CircleCoverTransform(int radiusDp, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this(radiusDp, topLeft, topRight, bottomLeft, bottomRight, 0, 0);
    }

    public CircleCoverTransform(int radiusDp, int borderWidthDp, int borderColor) {
        this(radiusDp, true, true, true, true, borderWidthDp, borderColor);
    }

    private CircleCoverTransform(int radiusDp, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight,
                                 int borderWidthDp, int borderColor) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.radius = radiusDp * density;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.borderWidth = borderWidthDp * density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float half = borderWidth / 2f;
        RectF rect = new RectF(half, half, width - half, height - half);
        Path path = roundPath(rect);
        canvas.drawPath(path, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawPath(path, border);
        }
        return result;
    }

    private Path roundPath(RectF rect) {
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        Path path = new Path();
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return path;
    }

    private String key() {
        return CircleCoverTransform.class.getName() + radius + topLeft + topRight + bottomLeft + bottomRight
                + borderWidth + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCoverTransform && ((CircleCoverTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
