/*
 * Renders a brush preview stroke on a GL texture view. init() picks the brush by key and chooses
 * settings or normal mode, and the GL callbacks then build and draw a sample path. The first
 * onSurfaceChanged sizes the two PaintRenderer targets and builds a sine-shaped path. onDrawFrame
 * draws that path with the current brush into mCanvas, clears the screen, draws a textured quad
 * and composites the layer effect. The mSettingBrush flag chooses which shared ResourceManager and
 * TextureManager instances are reset, used and cleared.
 */
package net.evretro.hsjpro.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.gltextureview.GLTextureView;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.hsjpro.paint.manager.TextureManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.shader.BasicProgram;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;

public class BasePaintView extends GLTextureView implements BaseGLTextureView.Renderer, View.OnTouchListener {

    /**
     * The constructor reads this once into mR, mG, mB and the similarity check, so a later change
     * only reaches views built afterwards.
     */
    public static int maskBgColor = 0xfff2f3f5;

    final Context mContext;

    /**
     * Target that onDrawFrame draws the sample path into; drawBrushPreview also renders mCanvas2's
     * layer effect into this renderer's texture so it can be read back.
     */
    private PaintRenderer mCanvas;

    /**
     * Second target, used only by drawBrushPreview to draw the stroke for exported images.
     */
    private PaintRenderer mCanvas2;

    private HSJPath hsjPath;

    /**
     * Computed once from the brush colour at construction; when true, frames before the surface is
     * sized clear to opaque black instead of the mask colour.
     */
    private boolean isSimilarColor;

    /**
     * maskBgColor split into 0..1 channels for glClearColor, e.g. red 0xf2 = 242 gives 242 / 255 ≈
     * 0.949.
     */
    private float mR;
    private float mG;
    private float mB;

    /**
     * Set true at the end of the first onSurfaceChanged; it gates the one-time setup there and
     * whether onDrawFrame draws at all.
     */
    private boolean hasReady = false;

    private int mKey;

    /**
     * True selects the C manager instances and renderer type 2; false selects A or B and type 1.
     */
    private boolean mSettingBrush;
    /**
     * Generated in onSurfaceChanged and passed to the quad program, and to the renderers with the
     * value it holds when initFBO runs.
     */
    private int mVao;

    public BasePaintView(Context context) {
        this(context, null);
    }

    public BasePaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOpaque(false);
        hsjPath = new HSJPath();
        isSimilarColor = DeviceUtils.isSimilarColor(AppState.brushColor, maskBgColor);
        mR = Color.red(maskBgColor) / 255f;
        mG = Color.green(maskBgColor) / 255f;
        mB = Color.blue(maskBgColor) / 255f;
        // Called last, so the path, colour channels and similarity flag already exist before any
        // renderer callback.
        setRenderer(this);
    }

    @Override
    protected int getRenderMode() {
        return 0;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Tears down the GL surface and drops cached textures from the TextureManager instance
     * matching mSettingBrush: C in settings mode, B otherwise.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        surfaceDestroyed();
        if (mSettingBrush) {
            TextureManager.getInstanceC().clearEntries();
        } else {
            TextureManager.getInstanceB().clearEntries();
        }
    }


    @Override
    public void onSurfaceCreated() {
        if (mSettingBrush) {
            ResourceManager.getInstanceC().reset();
        } else {
            ResourceManager.getInstanceA().reset();
        }
    }

    /**
     * init() must run first, because mCanvas and mCanvas2 are created there and sized here. A new
     * vertex array is made on every call, but the overlay or cursor setup, viewport, renderer
     * sizes and sample path are done only on the first call.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        int[] vao = new int[1];
        GLES30.glGenVertexArrays(1, vao, 0);
        mVao = vao[0];

        if (!hasReady) {
            if (!mSettingBrush) {
                AppState.getPaintHelper().setupOverlay(width, height);
            } else {
                AppState.getPaintHelper().setupCursor(width, height);

            }

            GLES30.glViewport(0, 0, width, height);
            GLES30.glClearColor(mR, mG, mB, 1);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

            mCanvas.setSize(width, height);
            mCanvas.clip(new Rect(0, 0, width, height));

            mCanvas2.setSize(width, height);
            mCanvas2.clip(new Rect(0, 0, width, height));

            // The path is built once from the view's size at this point.
            initPath(hsjPath);
        }
        hasReady = true;
    }


    private String texFolderPath = null;

    @Override
    public void onDrawFrame() {


        GLES30.glViewport(0, 0, getWidth(),getHeight());
        if (hasReady) {
            hsjPath.setDirty(true);
            mCanvas.resetClip();

            BrushModel.Brush.Builder builder = AppState.brushBuilders.get(mKey);
            // Caps the stroke at 35% of the view height: with height 200 the limit is 70, so width
            // 140 gives scale 70 / 140 = 0.5, while any width up to 70 keeps scale 1.
            float pathWidth = Math.min(builder.getWidth(), builder.getMaxWidth());
            float scale = pathWidth > (getHeight() * 0.35f) ? (getHeight() * 0.35f / pathWidth) : 1f;
            // The folder path is looked up once and then reused by later frames and by
            // drawBrushPreview.
            if (texFolderPath == null) {
                texFolderPath = FileHelper.getTexFolderPath();
            }
            mCanvas.drawPathScaled(null, hsjPath, builder, texFolderPath, scale);

            // Only the background passed to drawLayerEffect differs: opaque black for an eraser,
            // fully transparent otherwise. The screen is cleared to transparent either way.
            boolean isErase = builder.getEraser();

            int burshBgColor;
            if (isErase) {
                GLES30.glClearColor(0, 0, 0, 0);
                burshBgColor = 0xff000000;
            } else {
                GLES30.glClearColor(0, 0, 0, 0);
                burshBgColor = 0x00000000;
            }
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

            // Taken from the same manager instance that onSurfaceCreated resets for this mode.
            BasicProgram acp;
            if (mSettingBrush) {
                acp = ResourceManager.getInstanceC().getTextResources();
            } else {
                acp = ResourceManager.getInstanceA().getTextResources();
            }
            // Draws one full-canvas quad of six vertices, two triangles, using the paint helper's
            // projection and a scale of one seventh of the view height, before the layer effect is
            // composited.
            acp.useProgram(mVao);
            acp.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            acp.setFlag(false);
            acp.setVertexBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 18);
            acp.setScale(getHeight() / 7f);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            acp.unbind();

            // The hollow flag is true for any positive hollow value.
            mCanvas.drawLayerEffect(burshBgColor, builder.getColor(), builder.getAlpha(), isErase, builder.getShapeColor(), builder.getUseShape(), builder.getHollowVal() > 0, mSettingBrush, builder.getVer(), builder.getOpenColorRand());
        } else {
            // Before the first size is known nothing is drawn. The clear colour is opaque black
            // for an eraser or a brush colour close to maskBgColor, and the mask colour otherwise.
            boolean isErase = AppState.brushBuilders.get(mKey).getEraser();
            if (isSimilarColor || isErase) {
                GLES30.glClearColor(0, 0, 0, 1);
            } else {
                GLES30.glClearColor(mR, mG, mB, 1);
            }
        }
    }

    /**
     * @param path 预览用的示例路径（一条正弦曲线）
     */
    void initPath(HSJPath path) {
        //画60个点
        int v = 60;
        // The stroke spans 10% to 90% of the width around the vertical centre; width 500 gives x
        // from 50 to 450.
        float sx = getWidth() * 0.1f;
        float cy = getHeight() / 2f;
        float ex = getWidth() - sx;
        float gap = (ex - sx) / 2;    //X轴共用的数据
        float y = 0;    //y轴数据
        float lastY = 0;
        float lastX = 0;
        float minV = 20;
        float minVal;
        for (int i = 0; i < v; i++) {
            // 首尾各minV个点的压力值逐渐变化，中间为100
            if (i < minV) {
                // For example, i = 10 gives 10/20*80+20 = 60, i = 41 gives 19/20*80+20 = 96 and i
                // = 59 gives 24, so the ends taper.
                minVal = i / minV;
                minVal *= (100 - minV);
                minVal += minV;
            } else if (i > v - minV) {
                minVal = (v - i) / minV;
                minVal *= (100 - minV);
                minVal += minV;
            } else {
                minVal = 100;
            }
            // x runs evenly from sx at i = 0 to ex at i = 59, while y traces one full sine period
            // of amplitude 40 pixels about cy.
            float x = (i / (v - 1.0f)) * gap * 2 + sx;
            y = (float) (Math.sin((i / (v - 1.0f)) * 2 * Math.PI) * 40 + cy);
            if (i == 0) {           //第一点
                path.moveTo(x, y, minVal);
            } else if (i == 1) {    //第二个点
                path.lineTo((x + lastX) / 2, (y + lastY) / 2, minVal);
            } else {                //第三个点以上了
                // Each segment ends at the midpoint between samples and passes the previous sample
                // to addSmoothCurve. The last sample gets a straight line so the stroke reaches
                // ex.
                path.addSmoothCurve(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2, minVal, 6);
                if (i == v - 1) {//最后一个点单独补一下
                    path.lineTo(x, y, minVal);
                }
            }
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so a touch that reaches this listener isn't consumed.
        return false;
    }

    void initFBO() {
        // Both renderers use type 2 in settings mode and 1 otherwise.
        mCanvas = new PaintRenderer(null, null, mVao, 0, mSettingBrush ? 2 : 1);
        mCanvas2 = new PaintRenderer(null, null, mVao, 0, mSettingBrush ? 2 : 1);
    }

    /**
     * Must be called before the surface is sized. It reseeds the path with a random value in [0,
     * Integer.MAX_VALUE) and the brush's texture-offset flag, creates the renderers only the first
     * time, and on API 21+ clips the view to 4 dp rounded corners.
     */
    public void init(int key, boolean setting) {
        mKey = key;
        mSettingBrush = setting;

        { //设置笔刷的render，并且将hsjpath重新制定种子，重置路径。
            if (hsjPath != null) {
                hsjPath.setSeed((int) (Math.random() * Integer.MAX_VALUE), AppState.brushBuilders.get(mKey).getUseTexOffset());
            }
        }

        if (mCanvas == null) {
            initFBO();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundRectOutlineProvider(DensityUtil.dp2px(4)));
            setClipToOutline(true);
        }
    }

    /**
     * Gives a view rounded corners with a fixed pixel radius; it is only installed on API 21 and
     * above.
     */
    @RequiresApi(api = 21)
    public static class RoundRectOutlineProvider extends ViewOutlineProvider {
        private float radius; // 圆角半径，单位：像素

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // 计算圆角矩形的边界
            // The view's full size is used, so the outline starts at the view's own origin and
            // covers the whole view even when it is partly hidden.
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            // 用圆角矩形的边界和半径来设置裁剪区域
            outline.setRoundRect(rect, radius);
        }
    }

    /**
     * 请求重新绘制
     */
    public void drawSampleLine() {
        // Only queues a frame; onDrawFrame then draws the brush AppState holds for mKey at that
        // time.
        requestRender();
    }


    /**
     * 将笔刷预览绘制到mCanvas的纹理上
     */
    private void drawBrushPreview(BrushModel.Brush.Builder brush) {
        // Draws the sample path into mCanvas2 with the given builder, scaled as in onDrawFrame.
        hsjPath.setDirty(true);
        mCanvas2.resetClip();
        float pathWidth = Math.min(brush.getWidth(), brush.getMaxWidth());
        float scale = pathWidth > (getHeight() * 0.35f) ? (getHeight() * 0.35f / pathWidth) : 1f;
        if (texFolderPath == null) {
            texFolderPath = FileHelper.getTexFolderPath();
        }
        mCanvas2.drawPathScaled(null, hsjPath, brush, texFolderPath, scale);

        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        mCanvas.resetClip();
        // Attaching mCanvas's texture to its framebuffer makes mCanvas2's layer effect land in
        // that texture, with a transparent background and eraser off, where readAllPixels can read
        // it.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mCanvas.getTarget().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, mCanvas.getTextureId(), 0);
        mCanvas2.drawLayerEffect(0, brush.getColor(), brush.getAlpha(), false, brush.getShapeColor(), brush.getUseShape(), brush.getHollowVal() > 0, mSettingBrush, brush.getVer(), brush.getOpenColorRand());
        // Detaching the texture and binding framebuffer 0 sends later drawing back to the default
        // framebuffer.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }


    private Bitmap exportBrushPreviewImg(String filePath, BrushModel.Brush.Builder brush) {

        // The builder belongs to the caller. Width, small width, eraser and colour are saved, set
        // to 60, 1, false and the theme's preview colour for the draw, then restored.
        float width = brush.getWidth();
        float smallWidth = brush.getSmallWidth();
        boolean erase = brush.getEraser();
        int color = brush.getColor();
        brush.setWidth(60);
        brush.setSmallWidth(1);
        brush.setEraser(false);
        brush.setColor(ThemeResolver.resolveAttr(getContext(), R.attr.brush_preview_color).data);
        drawBrushPreview(brush);
        brush.setWidth(width);
        brush.setSmallWidth(smallWidth);
        brush.setEraser(erase);
        brush.setColor(color);
        // The bitmap takes its size from mCanvas. If readAllPixels returns null, the bitmap is
        // returned blank.
        Bitmap bmp = Bitmap.createBitmap(mCanvas.getWidth(), mCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        IntBuffer buf = mCanvas.readAllPixels();
        if (buf != null) {
            bmp.copyPixelsFromBuffer(buf);
        }
        // With a path, the bitmap is also written as a PNG at quality 100. A failed create or open
        // is only logged, and the bitmap is still returned.
        if (filePath != null) {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bmp;

    }

    /**
     * Returns the preview without writing a file. It needs a current GL context, because it draws
     * and reads back through GLES30.
     */
    public Bitmap getBrushPreviewImg(BrushModel.Brush.Builder brush) {
        return exportBrushPreviewImg(null, brush);
    }
}
