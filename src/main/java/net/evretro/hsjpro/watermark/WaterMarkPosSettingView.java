package net.evretro.hsjpro.watermark;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A picture (the bottom image) with a watermark laid on it. The watermark is shown at its base size (its longer
 * side a fifth of the picture's shorter side, as WaterMarkParams counts) and placed by the params: scale, then
 * rotation about its top-left corner, then the offset.
 */
public class WaterMarkPosSettingView extends FrameLayout {

    public enum FAST_SETTING_POS {
        BOTTOM_LEFT, BOTTOM_RIGHT, IMG_CENTER, BOTTOM_CENTER
    }

    private final ImageView bottomIv;
    private final ImageView waterMarkIv;
    private WaterMarkParams params = new WaterMarkParams();
    private float markWidth, markHeight;
    private FAST_SETTING_POS fastPos;

    public WaterMarkPosSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomIv = new ImageView(context);
        bottomIv.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        waterMarkIv = new ImageView(context);
        waterMarkIv.setScaleType(ImageView.ScaleType.MATRIX);
        waterMarkIv.setVisibility(View.GONE);
        addView(waterMarkIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getWaterMarkIv() {
        return waterMarkIv;
    }

    public WaterMarkParams getWaterMarkParams() {
        return params;
    }

    /** The picture from a file or address (sourceType: a work from the server or a local picture; both load alike). */
    public void setBottomImg(String path, int sourceType) {
        Glide.with(this).load(path).into(bottomIv);
    }

    public void setBottomImg(int resId) {
        bottomIv.setImageResource(resId);
    }

    public void setWaterMarkImg(String url, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        float base = 0.2f * Math.min(viewWidth, viewHeight) / Math.max(1, Math.max(imgWidth, imgHeight));
        markWidth = imgWidth * base;
        markHeight = imgHeight * base;
        Glide.with(this).load(url).override(Math.max(1, (int) markWidth), Math.max(1, (int) markHeight)).fitCenter().into(waterMarkIv);
        showWaterMark(true);
        if (fastPos != null) {
            fastSettingPos(fastPos, viewWidth, viewHeight);
        } else {
            applyParams();
        }
    }

    public void showWaterMark(boolean show) {
        waterMarkIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOpacity(float opacity) {
        params.alpha = opacity;
        waterMarkIv.setAlpha(opacity);
    }

    /** Takes saved params, moving their offsets to this picture's size. */
    public void setWaterMarkParams(WaterMarkParams params, int viewWidth, int viewHeight) {
        if (params == null) {
            return;
        }
        fastPos = null;
        this.params = params;
        if (params.width > 0) {
            params.setSize(viewWidth, viewHeight);
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        waterMarkIv.setAlpha(params.alpha);
        applyParams();
    }

    /** Puts the watermark unrotated at its base size in a corner, the centre or the bottom middle of the picture. */
    public void fastSettingPos(FAST_SETTING_POS pos, int viewWidth, int viewHeight) {
        fastPos = pos;
        params.resetDefaults();
        params.offsetX = pos == FAST_SETTING_POS.BOTTOM_LEFT ? 0
                : pos == FAST_SETTING_POS.BOTTOM_RIGHT ? viewWidth - markWidth : (viewWidth - markWidth) / 2;
        params.offsetY = pos == FAST_SETTING_POS.IMG_CENTER ? (viewHeight - markHeight) / 2 : viewHeight - markHeight;
        applyParams();
    }

    private void applyParams() {
        Matrix matrix = new Matrix();
        matrix.setScale(params.scale, params.scale);
        matrix.postRotate(params.angle);
        matrix.postTranslate(params.offsetX, params.offsetY);
        waterMarkIv.setImageMatrix(matrix);
        invalidate();
    }
}
