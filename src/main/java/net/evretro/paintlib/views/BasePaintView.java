/*
 * Renders a brush preview on an OpenGL ES 3 texture view. It builds S-shaped sample strokes for
 * the current view size, draws them with the chosen brush into offscreen paint canvases, and
 * composes the result onto the view or into an export canvas that is read back as a Bitmap. init()
 * must run before the surface callbacks, because it creates the five canvases that
 * onSurfaceChanged resizes. onSurfaceChanged then builds both sample paths, sets hasReady and
 * triggers the first preview draw. Brush settings are looked up by mKey in the shared AppInfo
 * brush map, and once onSurfaceDestroyed sets disposed the drawing methods return early.
 */
package net.evretro.paintlib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Outline;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import net.evretro.paintlib.R;
import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.layer.PaintCanvas;
import net.evretro.paintlib.manager.BrushTextureCache;
import net.evretro.paintlib.manager.BrushTypeChecker;
import net.evretro.paintlib.manager.ColorProfileManager;
import net.evretro.paintlib.manager.GlPipelineManager;
import net.evretro.paintlib.manager.CanvasBufferManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.ColorSpaceTrans;
import net.evretro.paintlib.model.DrawModel;

import appconfig.AppInfo;

import glprogram.GlVertexBinder;

import paintutil.BrushUtil;
import glutil.ColorUtil;
import paintutil.BrushShapeUtil;
import paintutil.ColorMatcher;

import globalstate.StateHolder;

import UiUtils.DensityUtil;
import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * Works in two modes chosen by init(). In brush-setting mode, drawBrushPreviewToCanvas draws the
 * stroke into mCanvas and mCanvas2, and onDrawFrame composes them over a background on screen. In
 * either mode, getBrushPreviewImg renders into the export canvases and returns a Bitmap. Drawing
 * runs on the GL thread; calls from the main thread are handed over with queueEvent.
 */
public class BasePaintView extends GLTextureView2 implements GLTextureView2.Renderer, View.OnTouchListener {

    /**
     * Background color that the view is cleared to before the preview is ready. Its RGB parts are
     * cached as floats in mR, mG and mB.
     */
    public static int maskBgColor = 0xfff2f3f5;
    public final Context mContext;
    private final float kNumLineSegments = 60;
    private CanvasBufferManager mHSJCanvasBufferManager;
    private int mWidth;
    private int mHeight;
    /**
     * Set by the first onSurfaceChanged; drawing and export are skipped until then because the
     * canvases and paths have no size yet.
     */
    private boolean hasReady = false;
    private PaintCanvas mCanvas;
    private PaintCanvas mCanvas2;
    private PaintCanvas mCanvasExp;
    private PaintCanvas mCanvasExp2;
    private PaintCanvas mCanvasExp3;

    private HSJPath hsjPath;
    private HSJPath hsjPathSalixLeaf;
    /**
     * One seed is shared by both sample paths so that textured or jittered strokes come out the
     * same on every redraw instead of changing each frame.
     */
    private int mRandomSeed;
    private int mVao;
    private BrushModel.Brush.Builder mPreviewBrush;
    // 颜色
    private boolean isSimilarColor;
    private float mR;
    private float mG;
    private float mB;
    private String texFolderPath = null;

    private List<ColorSpaceTrans> mColorSpaceTransList;

    // for brush editor
    private int mBrushType = 1;
    /**
     * Key into AppInfo's brush map; every preview reads the brush stored under this key at draw
     * time, so edits to that builder show on the next render.
     */
    private int mKey;
    private boolean mIsPixelCanvas;
    private boolean mSettingBrush;
    private final int mPressCount = 20 ;
    /**
     * Clear colors for the left and right halves of the canvas behind a smear preview, so the
     * smear has two tones to drag between.
     */
    private final float[] mSmearColorLeft = new float[4];
    private final float[] mSmearColorRight = new float[4];
    private boolean mSalixLeaf;
    /**
     * Set once the surface is destroyed and never cleared; every GL method checks it first because
     * the canvases are released and null by then.
     */
    private boolean disposed;
    private boolean mHalfWidth;

    /**
     * Counts preview draw requests since the last frame; onDrawFrame resets it to 0, so only the
     * first unforced request per frame is drawn.
     */
    private int mDrawCount = 0;
    /**
     * Canvas height used outside brush-setting mode, where the preview strip is 65 dp tall
     * whatever the view height.
     */
    private final int previewCanvasHeight = DensityUtil.dp2px(65);
    private final int mLineVer = 32;

    public BasePaintView(Context context) {
        this(context, null);
    }

    /**
     * GL setup has to happen in the constructor, before the view is attached, so the EGL factories
     * and renderer are in place when the surface is created.
     */
    public BasePaintView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initGLParams();
        mContext = context;
        setOpaque(false);

        hsjPath = new HSJPath();
        hsjPathSalixLeaf = new HSJPath();
        // A random value in [0, Integer.MAX_VALUE) picked once per view. It is passed with texture
        // offset off here and reapplied with the brush's settings before each draw.
        mRandomSeed = (int) (Math.random() * Integer.MAX_VALUE);
        hsjPath.setRandomSeed(mRandomSeed, false, 0);
        hsjPathSalixLeaf.setRandomSeed(mRandomSeed, false, 0);

        isSimilarColor = ColorMatcher.isSimilar(AppInfo.getInstance().getCanvasBgColor(), maskBgColor);
        mR = Color.red(maskBgColor) / 255f;
        mG = Color.green(maskBgColor) / 255f;
        mB = Color.blue(maskBgColor) / 255f;
        // toFloatArray yields the color as RGBA floats, copied into the fixed four-element arrays
        // used for glClearColor.
        System.arraycopy(ColorUtil.toFloatArray(0xff808080), 0, mSmearColorLeft, 0, mSmearColorLeft.length);
        System.arraycopy(ColorUtil.toFloatArray(0xffcccccc), 0, mSmearColorRight, 0, mSmearColorRight.length);
    }

    /**
     * Needs at least one argument: with an empty array, ds[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    private double getMax(double... ds) {
        double max = ds[0];
        for (double d : ds) {
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    private double getMin(double... ds) {
        double min = ds[0];
        for (double d : ds) {
            if (d < min) {
                min = d;
            }
        }
        return min;
    }

    /**
     * Returns the on-screen stroke width that the preview must fit: the shape-adjusted width times
     * the spacing factor. Callers compare it with the canvas height to shrink oversized brushes.
     */
    private float calculateScale(BrushModel.Brush.Builder usedBrush, boolean useStrokeEffect, PaintCanvas canvas) {
        final boolean u = BrushShapeUtil.isRotationSnapped(usedBrush, false);
        double rad = Math.toRadians(usedBrush.getRotation());
        // When rotation is snapped, the angle is rounded to the nearest quarter turn. For example,
        // 100° is about 1.745 rad, which lies between π/4 and 3π/4, so level is 1 and rad becomes
        // π/2. Angles below π/4 or at or above 7π/4 fall to level 0.
        if (u) {
            int level = 0;
            if (rad < Math.PI * 3.0f / 4 && rad >= Math.PI / 4) {
                level = 1;
            } else if (rad < Math.PI * 5.0f / 4 && rad >= Math.PI * 3.0f / 4) {
                level = 2;
            } else if (rad < Math.PI * 7.0f / 4 && rad >= Math.PI * 5.0f / 4) {
                level = 3;
            }
            rad = level * 2 * Math.PI / 4;
        }
        // Wide spacing spreads the dabs out, so the stroke is scaled up by spacing/5, but never
        // below 1. Spacing 10 gives 2; spacing 3 gives 1.
        final float scale = Math.max(usedBrush.getSpacing() / 5.0f, 1);
        return (float) (scaleBrushWidthByShape(usedBrush.getWidth(), rad, usedBrush.getUseShape(), usedBrush.getMaskTexPath(), canvas) * scale);
    }

    /**
     * Keeps mSalixLeaf in step with the type, because both draw paths choose the salix-leaf path
     * and drawing routine from that flag.
     */
    public void setBrushType(int brushType) {
        mBrushType = brushType;
        mSalixLeaf = BrushTypeChecker.isSalixLeaf(brushType);
    }

    /**
     * Asks for a preview redraw. When called on the main thread the work is queued to the GL
     * thread; otherwise it runs at once on the calling thread, which is assumed to hold the GL
     * context. With ids false, only the first request since the last frame draws; ids true always
     * redraws.
     */
    public void drawSampleLine(boolean ids) {
        Runnable runnable = () -> {
            // Skips the draw when the surface isn't sized yet or the running thread has no current
            // EGL context, since the GL calls below would fail.
            if (hasReady && checkGLContextValid()) {
                if ((++mDrawCount) < 2 || ids) {
                    if (mSettingBrush) {
                        drawBrushPreviewToCanvas();
                    }
                    requestRender();
                }

            }
        };
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            queueEvent(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Draws the sample stroke for the brush under mKey into mCanvas and mCanvas2 for onDrawFrame
     * to compose. It also stores that brush in mPreviewBrush, which onDrawFrame needs before it
     * will compose anything.
     */
    private void drawBrushPreviewToCanvas() {
        if (disposed) return;
        final int width = getWidth();
        final int height = getHeight();
        GLES30.glViewport(0, 0, width, height);
        AppInfo appInfo = AppInfo.getInstance();
        mPreviewBrush = appInfo.getBrushMap().get(mKey);
        HSJPath path = mSalixLeaf ? hsjPathSalixLeaf : hsjPath;
        // Both canvases are cleared first because each draw paints over what is already there, and
        // a stale stroke would show through.
        mCanvas.clear();
        mCanvas2.clear();
        path.setPreview(true);
        BrushModel.Brush.Builder brush = appInfo.getBrushMap().get(mKey);
        path.setRandomSeed(mRandomSeed, brush.getUseTexOffset(), brush.getVer());
        final DrawModel.DrawLine.BrushType brushType = mBrushType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL;
        final boolean useStrokeEffect = BrushUtil.hasStrokeEffect(brushType, brush, false, true);
        final boolean useSmear = useStrokeEffect && appInfo.isSmearEnabled();
        // Taper lengths are scaled by 1/3 and then divided by 8. For example, a head length of 24
        // gives 24 × 0.333 / 8 ≈ 1.0. Taper is off for smear and salix-leaf previews.
        path.setTaper(brush.getOpenTaper() && !useSmear && !mSalixLeaf, brush.getTaperHeadLength() * 0.33333333f / 8, brush.getTaperTailLength() * 0.33333333f / 8, 0.33333333f, 0.33333333f);

        if (texFolderPath == null) {
            texFolderPath = appInfo.getPathConfig().getTexFolderPath();
        }
        if (mSalixLeaf) {
            final BrushModel.Brush.Builder brush1 = AppInfo.getInstance().defaultStrokeBrush;
            BrushModel.Brush.Builder usedBrush = brush.hasStrokeBrush() ? brush.getStrokeBrush().toBuilder() : brush1;
            usedBrush.setWidth(brush.getStrokeWidth());
            // A wider outline stroke gives a smaller scale, so the leaf and its outline still fit.
            // A stroke width of 0 gives a scale of 1.
            float scale = 1 / (usedBrush.getWidth() / 100 + 1);
            mCanvas.drawSalixLeaf(5, brush, path, usedBrush, mCanvas2, true, 32, true, scale, null, null, mIsPixelCanvas);
        } else {
            float minScale = 1f;
            PaintCanvas canvas = mCanvas;
            float width1 = calculateScale(brush, useStrokeEffect, canvas);
            if (useSmear) {
                // For smear, mCanvas is first filled with two solid halves using scissor clears.
                // The scissor test is disabled and the framebuffer is unbound afterwards, so later
                // draws are not clipped to the right half.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mCanvas.getFrameBuffer().getId());
                GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, mCanvas.getTextureId(), 0);
                GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
                GLES30.glScissor(0, 0, mCanvas.getWidth() / 2, mCanvas.getHeight());
                GLES30.glClearColor(mSmearColorLeft[0], mSmearColorLeft[1], mSmearColorLeft[2], mSmearColorLeft[3]);
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                GLES30.glScissor(mCanvas.getWidth() / 2, 0, mCanvas.getWidth() / 2, mCanvas.getHeight());
                GLES30.glClearColor(mSmearColorRight[0], mSmearColorRight[1], mSmearColorRight[2], mSmearColorRight[3]);
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
                GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
                // mCanvas2 starts as a copy of the two-tone background, and drawSmear then paints
                // the smear into it, reading colors from mCanvas.
                mCanvas2.copyFrom(mCanvas, 0, 0, mCanvas.getWidth(), mCanvas.getHeight(), 0);
                GLES30.glViewport(0, 0, width, height);
                // Shrinks strokes wider than half the view height to exactly half. For example,
                // with a height of 200 and width1 of 150, minScale is 100/150 ≈ 0.67.
                minScale = width1 > getHeight() * 0.5f ? (getHeight() * 0.5f / width1) : 1;
                mCanvas2.drawSmear(mCanvas, path, brush, texFolderPath, minScale, true, mIsPixelCanvas, 0,
                        mLineVer, -1, null, brushType, false, false, false, false, false, null, false, false, null);
            } else {
                BrushModel.Brush.Builder usedBrush = null;
                canvas = mCanvas;
                // With a dual brush, the main brush draws into mCanvas2 and the dual brush into
                // mCanvas. The dual brush takes the main brush's colors so both layers match.
                if (mBrushType != 3 && brush.getUseDualBrush() && brush.hasDualBrush() && !useStrokeEffect) {
                    canvas = mCanvas2;
                    usedBrush = BrushUtil.getDualBrush(brush).toBuilder();
                    usedBrush.setColor(brush.getColor());
                    usedBrush.setHollowColor(brush.getHollowColor());
                }
                minScale = width1 > getHeight() * 0.5f ? (getHeight() * 0.5f / width1) : 1;
                canvas.drawPath(null, path, brush, texFolderPath, minScale, true, mIsPixelCanvas, 0,
                        mLineVer, -1, false, usedBrush != null, false);
                if (usedBrush != null) {
                    // The dual pass marks the path as not the main stroke and uses the dual
                    // brush's own taper. The flag is set back to true afterwards because the same
                    // path object is reused on the next draw.
                    path.setMainStroke(false);
                    path.setTaper(usedBrush.getOpenTaper(), usedBrush.getTaperHeadLength() * 0.33333333f / 8, usedBrush.getTaperTailLength() * 0.33333333f / 8, 0.33333333f, 0.33333333f);
                    mCanvas.drawPath(null, path, usedBrush, texFolderPath, minScale, true, mIsPixelCanvas, 0,
                            mLineVer, -1, false, true, false);
                    path.setMainStroke(true);
                }
            }
        }
    }

    /**
     * Must be called before the surface is sized, because onSurfaceChanged resizes the canvases
     * created here. The canvases are built only once; later calls update the key, mode and brush
     * type but keep the existing canvases.
     */
    public void init(int key, boolean isSetting, boolean isPixelCanvas, int brushType, List<ColorSpaceTrans> colorSpaceTransList) {
        mKey = key;
        mIsPixelCanvas = isPixelCanvas;
        mSettingBrush = isSetting;
        mBrushType = brushType;
        mSalixLeaf = BrushTypeChecker.isSalixLeaf(mBrushType);
        mColorSpaceTransList = colorSpaceTransList;
        if (mHSJCanvasBufferManager == null) {
            mHSJCanvasBufferManager = new CanvasBufferManager();
        }
        if (mCanvas == null) {
            // The three export canvases pass an extra true argument that the two on-screen preview
            // canvases don't.
            mCanvas = new PaintCanvas(null, mHSJCanvasBufferManager, mVao, 0, mSettingBrush ? 2 : 1);
            mCanvas2 = new PaintCanvas(null, mHSJCanvasBufferManager, mVao, 0, mSettingBrush ? 2 : 1);
            mCanvasExp = new PaintCanvas(null, mHSJCanvasBufferManager, mVao, 0, mSettingBrush ? 2 : 1, true);
            mCanvasExp2 = new PaintCanvas(null, mHSJCanvasBufferManager, mVao, 0, mSettingBrush ? 2 : 1, true);
            mCanvasExp3 = new PaintCanvas(null, mHSJCanvasBufferManager, mVao, 0, mSettingBrush ? 2 : 1, true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Clips the view to a rounded rectangle with a 4 dp corner radius. Outlines need API
            // 21 or later.
            setOutlineProvider(new RoundRectOutlineProvider(DensityUtil.dp2px(4)));
            setClipToOutline(true);
        }
    }

    /**
     * radius is public and read on every getOutline call. A new value takes effect at the next
     * outline update.
     */
    public static class RoundRectOutlineProvider extends ViewOutlineProvider {
        public float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            int top = 0;
            int left = 0;
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);
            // The outline is taken from the view's full size, in the view's own coordinates
            // starting at 0,0, so it covers the whole view even when it is partly hidden.
            int rightEdge = view.getWidth();
            int bottomEdge = view.getHeight();
            Rect rect = new Rect(left, top, rightEdge - left, bottomEdge - top);
            outline.setRoundRect(rect, radius);
        }
    }

    /**
     * Requests an ES 3 context with 8-bit RGBA, a 16-bit depth buffer and no stencil. The context
     * is kept across pause, so textures held by the canvases survive onPause.
     */
    private void initGLParams() {
        setEGLContextFactory(new EglContextFactory());
        setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory());
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        // 按需渲染
        setRenderMode(0);
        setPreserveEGLContextOnPause(true);
    }

    /**
     * True only when some EGL context is current on the calling thread. It does not check that
     * this context is the view's own.
     */
    private boolean checkGLContextValid() {
        boolean result = true;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLContext eglContext = egl.eglGetCurrentContext();
        if (eglContext.equals(EGL10.EGL_NO_CONTEXT)) {
            result = false;
        }
        return result;
    }

    /**
     * Returns the width unchanged when the brush has no shape mask or the mask can't be loaded.
     * Otherwise it scales the width by the rotated mask's extent on one axis divided by the larger
     * texture side, with a floor of 1. For example, a 64×64 mask whose bounds fill the texture
     * gives an extent of 64 at rotation 0 or π/2, so the ratio is 1 and the width is kept.
     */
    private float scaleBrushWidthByShape(float width, double rotation, boolean useShape, String maskTexPath, PaintCanvas canvas) {
        if (!useShape || TextUtils.isEmpty(maskTexPath)) {
            return width;
        }
        if (texFolderPath == null) {
            texFolderPath = AppInfo.getInstance().getPathConfig().getTexFolderPath();
        }
        final BrushTextureCache.MaskTexture texture = BrushTextureCache.loadMaskTexture(BrushTextureCache.getTexturePath(texFolderPath, maskTexPath, 32), maskTexPath, canvas.getFrameBuffer(), 0, canvas.getTexturePool());
        if (texture == null || texture.bounds == null) return width;
        final Rect bounds = texture.bounds;
        double left = bounds.left;
        double top = bounds.top;
        double right = bounds.right;
        double bottom = bounds.bottom;
        double centerX = bounds.centerX();
        double centerY = texture.bounds.centerY();

        double sin = Math.sin(rotation);
        double cos = Math.cos(rotation);
        // 旋转后四个角的坐标
        double x = (top - centerY) * cos + (left - centerX) * sin + centerY;
        double x1 = (left - centerX) * sin + (bottom - centerY) * cos + centerY;
        double x2 = (top - centerY) * cos + (right - centerX) * sin + centerY;
        double x3 = (bottom - centerY) * cos + (right - centerX) * sin + centerY;

        double minX = getMin(x, x1, x2, x3);
        double maxX = getMax(x, x1, x2, x3);

        float scaleRatio = (float) ((maxX - minX) / Math.max(texture.width, texture.height));

        return Math.max(scaleRatio * width, 1.f);
    }

    @Override
    public boolean onDrawFrame(final GL10 gl) {
        if (disposed) return true;
        mDrawCount = 0;
        // The viewport is reset every frame because the offscreen canvas draws change it.
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        if (mSettingBrush) {
            final AppInfo appInfo = AppInfo.getInstance();
            // Until the first preview has been drawn, only a clear color is chosen: black for
            // erasers or a background similar to the mask color, otherwise maskBgColor.
            if (!hasReady || mPreviewBrush == null) {
                boolean isEraser = appInfo.getBrushMap().get(mKey).getEraser();
                if (isSimilarColor || isEraser) {
                    GLES30.glClearColor(0, 0, 0, 1);
                } else {
                    GLES30.glClearColor(mR, mG, mB, 1);
                }
            } else {
                BrushModel.Brush.Builder brush = appInfo.getBrushMap().get(mKey);
                BrushModel.Brush offBrush = BrushUtil.getDualBrush(brush);

                boolean isEraser = brush.getEraser();
                int offColor = 0;
                // For an eraser, offColor is passed to compose as opaque black, while the clear
                // color stays fully transparent in both cases.
                if (isEraser) {
                    GLES30.glClearColor(0, 0, 0, 0);
                    offColor = 0xFF000000;
                } else {
                    GLES30.glClearColor(0, 0, 0, 0);
                }
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

                // 绘制画布背景
                final GlVertexBinder mProgramBG = GlPipelineManager.getInstance().getBgProgram();
                mProgramBG.bindVao(mVao);
                mProgramBG
                        .setProjection(StateHolder.getInstance().getCanvasState().getProjection())
                        .setFlip(false)
                        .setTexture(StateHolder.getInstance().getCanvasState().getBgTexture(), 18)
                        .setGridSize(getHeight() / 5f)
                        .setMode(1);
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                mProgramBG.unbind();


                final DrawModel.DrawLine.BrushType brushType = mBrushType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL;
                final boolean useStrokeEffect = BrushUtil.hasStrokeEffect(brushType, brush, false, true);
                final boolean useSmear = useStrokeEffect && appInfo.isSmearEnabled();
                // Smear forces the shape-color and mask flags on for both layers, and alpha is set
                // to 1 below, because the smear carries its own colors.
                boolean useShapeColor = useSmear || brush.getShapeColor();
                boolean useShapeColorDual = useSmear || offBrush.getShapeColor();
                boolean useMask = useSmear || brush.getUseShape();
                boolean useTexRand = brush.getOpenColorRand() || brush.getOpenColorPres();
                boolean useTexRandDual = offBrush.getOpenColorRand() || offBrush.getOpenColorPres();
                boolean useMaskDual = useSmear || offBrush.getUseShape();
                int useMix = brush.getStronglyMix() > 0 ? brush.getBlendTypeValue() : 0;
                int useMixDual = offBrush.getStronglyMix() > 0 ? offBrush.getBlendTypeValue() : 0;
                if (texFolderPath == null) {
                    texFolderPath = appInfo.getPathConfig().getTexFolderPath();
                }
                // The dual layer is used only for a non-smear brush type with an enabled dual
                // brush and no stroke effect. Salix-leaf always uses mCanvas2, because
                // drawSalixLeaf wrote the leaf's second layer there.
                PaintCanvas dualCanvas = mBrushType == 3 || !brush.getUseDualBrush() || !brush.hasDualBrush() || useStrokeEffect ? null : mCanvas2;
                if (mSalixLeaf) {
                    dualCanvas = mCanvas2;
                }

                HSJPath path = mSalixLeaf ? hsjPathSalixLeaf : hsjPath;

                mCanvas.compose(dualCanvas, brush, useMix, useMixDual, offColor, brush.getColor(), brush.getHollowColor(), useSmear ? 1 : brush.getAlpha(),
                        useSmear ? 1 : brush.getHollowAlpha(), isEraser, useShapeColor, useShapeColorDual, useMask, useMaskDual, brush.getHollowVal() > 0, offBrush.getHollowVal() > 0,
                        mSettingBrush, brush.getVer(), useTexRand, useTexRandDual, useSmear, mBrushType == 3 ? 0 : 1, mIsPixelCanvas, BrushTextureCache.getInstance(), texFolderPath,
                        mSettingBrush, mColorSpaceTransList, mLineVer, path, mSalixLeaf);
            }
        } else {
            GLES30.glClearColor(0, 0, 0, 0);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        }

        return true;
    }

    // 绘制笔刷预览图到导出画布
    private void drawBrushPreview(BrushModel.Brush.Builder brush, BrushModel.Brush.Builder offBrush) {
        if (disposed) return;
        // The salix-leaf path and routine are used only outside brush-setting mode; in setting
        // mode the export uses the plain path.
        HSJPath path = mSalixLeaf && !mSettingBrush ? hsjPathSalixLeaf : hsjPath;
        path.setPreview(true);
        path.setRandomSeed(mRandomSeed, brush.getUseTexOffset(), brush.getVer());
        final AppInfo appInfo = AppInfo.getInstance();
        mCanvasExp2.clear();
        mCanvasExp3.clear();
        final DrawModel.DrawLine.BrushType brushType = mBrushType == 3 ? DrawModel.DrawLine.BrushType.BRU_SMEAR : DrawModel.DrawLine.BrushType.BRU_NORMAL;
        final boolean useStrokeEffect = BrushUtil.hasStrokeEffect(brushType, brush, false, true);
        final boolean useSmear = useStrokeEffect && appInfo.isSmearEnabled();
        path.setTaper(brush.getOpenTaper() && !useSmear && !(mSalixLeaf && !mSettingBrush), brush.getTaperHeadLength() * 0.33333333f / 8, brush.getTaperTailLength() * 0.33333333f / 8, 0.33333333f, 0.33333333f);

        // Stroke effects drop the dual layer, so the compose step below sees no dual brush.
        if (useStrokeEffect) {
            offBrush = null;
        }
        if (texFolderPath == null) {
            texFolderPath = AppInfo.getInstance().getPathConfig().getTexFolderPath();
        }
        float scale = 1;
        if (mSalixLeaf && !mSettingBrush) {
            final BrushModel.Brush.Builder brush1 = AppInfo.getInstance().defaultStrokeBrush;
            BrushModel.Brush.Builder usedBrush = brush.hasStrokeBrush() ? brush.getStrokeBrush().toBuilder() : brush1;
            usedBrush.setWidth(brush.getStrokeWidth());
            scale = 1 / (usedBrush.getWidth() / 100 + 1);
            mCanvasExp2.drawSalixLeaf(5, brush, path, usedBrush, mCanvasExp3, true, 32, true, scale, null, null, mIsPixelCanvas);
        } else {
            scale = calculateScale(brush, useStrokeEffect, mCanvasExp2);
            // Here the limit is 30% of the export height. For example, with a height of 100 and a
            // width of 50, the scale is 30/50 = 0.6; widths at or below 30 give 1. Note that scale
            // then holds a factor, not the width.
            if (scale > mCanvasExp.getHeight() * 0.3f) {
                scale = mCanvasExp.getHeight() * 0.3f / scale;
            } else {
                scale = 1;
            }
            if (offBrush != null) {
                mCanvasExp3.drawPath(null, path, brush, texFolderPath, scale, true, mIsPixelCanvas, 0, 32, -1, false, true, false);
                // offscreen draw
                path.setMainStroke(false);
                path.setTaper(offBrush.getOpenTaper(), offBrush.getTaperHeadLength() * 0.33333333f / 8, offBrush.getTaperTailLength() * 0.33333333f / 8, 0.33333333f, 0.33333333f);
                mCanvasExp2.drawPath(null, path, offBrush, texFolderPath, scale, true, mIsPixelCanvas, 0, 32, -1, false, true, false);
                // restore
                path.setMainStroke(true);
            } else {
                mCanvasExp2.drawPath(null, path, brush, texFolderPath, scale, true, mIsPixelCanvas, 0, 32, -1, false, false, false);
            }
        }

        // Clears whatever framebuffer is bound at this point before the export framebuffer is
        // bound.
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        mCanvasExp.clear();
        // mCanvasExp's texture is attached as the color target so compose writes into it. It is
        // detached and the default framebuffer rebound afterwards, so later draws go to the screen
        // again.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mCanvasExp.getFrameBuffer().getId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, mCanvasExp.getTextureId(), 0);
        int useMix = brush.getStronglyMix() > 0 ? brush.getBlendTypeValue() : 0;
        int useMixDual = offBrush == null || offBrush.getStronglyMix() <= 0 ? 0 : offBrush.getBlendTypeValue();
        boolean useShapeColorDual = offBrush != null && offBrush.getShapeColor();
        boolean useMaskDual = offBrush != null && offBrush.getUseShape();
        boolean useTexRand = brush.getOpenColorRand() || brush.getOpenColorPres();
        boolean useTexRandDual = offBrush != null && (offBrush.getOpenColorRand() || offBrush.getOpenColorPres());
        // mCanvasExp3 is passed as the second layer whenever something was drawn into it: the
        // salix-leaf outline or the main brush of a dual pair.
        mCanvasExp2.compose((mSalixLeaf && !mSettingBrush) || offBrush != null ? mCanvasExp3 : null, brush, useMix, useMixDual, 0, brush.getColor(), brush.getHollowColor(), brush.getAlpha(),
                brush.getHollowAlpha(), false, brush.getShapeColor(), useShapeColorDual, brush.getUseShape(), useMaskDual, brush.getHollowVal() > 0, offBrush != null && offBrush.getHollowVal() > 0,
                mSettingBrush, brush.getVer(), useTexRand, useTexRandDual, useSmear, mBrushType == 3 ? 0 : 1, mIsPixelCanvas, BrushTextureCache.getInstance(), texFolderPath,
                false, mColorSpaceTransList, 32, path, mSalixLeaf && !mSettingBrush);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }


    @Override
    public void onSurfaceCreated(
            final GL10 gl,
            final EGLConfig config) {
    }

    @Override
    public void onPause() {
    }

    /**
     * Redraws on resume only once the surface is sized, since earlier there is nothing to render.
     */
    @Override
    public void onResume() {
        if (hasReady) {
            requestRender();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        if (disposed) {
            return;
        }
        // A new vertex array object is generated on every surface change and stored in mVao, which
        // onDrawFrame binds for the background quad.
        final int[] vao = new int[1];
        GLES30.glGenVertexArrays(1, vao, 0);
        mVao = vao[0];

        // Resizing and rebuilding the paths happen only on the first call or when the size
        // changes. drawSampleLine(true) still forces a redraw every time.
        if (!hasReady || mWidth != width || mHeight != height) {
            final int canvasHeight = mSettingBrush ? height : previewCanvasHeight;
            if (mSettingBrush) {
                StateHolder.getInstance().getCanvasState().setSettingSize(width, canvasHeight);
            } else {
                StateHolder.getInstance().getCanvasState().setPreviewSize(width, canvasHeight);
            }
            GLES30.glViewport(0, 0, width, height);
            GLES30.glClearColor(mR, mG, mB, 1f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            // mCanvas and mCanvas2 are sized only in brush-setting mode, the only mode that draws
            // to them. The export canvases are always sized.
            if (mSettingBrush) {
                mCanvas.resize(width, canvasHeight, 0);
                mCanvas2.resize(width, canvasHeight, 0);
            }
            mCanvasExp.resizeExport(width, canvasHeight);
            mCanvasExp2.resize(width, canvasHeight, 0);
            mCanvasExp3.resize(width, canvasHeight, 0);
            mWidth = width;
            mHeight = height;

            initPath(hsjPath, getWidth(), mSettingBrush ? getHeight() : previewCanvasHeight);
            initPath(hsjPathSalixLeaf, getWidth(), mSettingBrush ? getHeight() : previewCanvasHeight);
        }
        hasReady = true;
        drawSampleLine(true);
    }

    /**
     * Rebuilds the path as a 60-point stroke across the middle 80% of the canvas width. Its
     * centerline follows a little over one sine period and its width tapers in and out. Both
     * sample paths are built with this method, and the leaf path gets a taller wave.
     */
    public void initPath(HSJPath hsjPath1, int canvasWidth, int canvasHeight) {
        hsjPath1.reset();

        // 比例调整
        float scaleFactor = 0.1f;
        float widthScale = 5.5f;
        if (hsjPath1 == hsjPathSalixLeaf) {
            widthScale = 12.f;
        }
        // The wave amplitude grows with the canvas aspect ratio. For example, a 600×150 canvas
        // with widthScale 5.5 gives 5.5 × 600 / 150 = 22 px.
        float heightToWidthRatio = widthScale * canvasWidth / canvasHeight;
        float verticalPosition = (float) canvasHeight / 2;
        float usableWidth = (float) canvasWidth - scaleFactor * 2 * canvasWidth;

        float previousX = 0;
        float previousY = 0;
        for (int i = 0; i < kNumLineSegments; i++) {
            float currentWidth = 0;

            // The width ramps up over points 0–19 (20 to 96), stays at 100 for points 20–40, and
            // ramps down over points 41–59 (96 to 24).
            if (i < kNumLineSegments / 3) {
                currentWidth = 4 * i + 20;
            } else if (i > kNumLineSegments / 3 * 2) {
                currentWidth = (kNumLineSegments - i) * 4 + 20;
            } else {
                currentWidth = 100;
            }

            float currentX = scaleFactor * canvasWidth + (float) i / (kNumLineSegments - 1) * usableWidth;
            // Runs from −0.08 to 1.08, so the curve starts and ends slightly past a full cycle
            // rather than at its zero crossings.
            float sineProgression = 1.16f * i / (kNumLineSegments - 1) - 0.08f;

            float currentY = (float) (verticalPosition + Math.sin(2 * Math.PI * sineProgression) * heightToWidthRatio);

            if (i == 0) { // line_start
                hsjPath1.moveTo(currentX, currentY, currentWidth, 0);
            } else if (i == 1) { // line_midx2
                // The second point is joined by a straight line to the midpoint of the first two
                // points. Each later point becomes the control point of a quadratic curve ending
                // at the next midpoint, which keeps the line smooth through every sample.
                float midX = (previousX + currentX) / 2;
                float midY = (currentY + previousY) / 2;
                hsjPath1.lineTo(midX, midY, 0, 32, currentWidth);
            } else { // line_middle
                float midX = (currentX + previousX) / 2;
                float midY = (currentY + previousY) / 2;
                hsjPath1.quadTo(previousX, previousY, midX, midY, currentWidth, 0, 32);
            }
            // line_end
            if (i == kNumLineSegments - 1) {
                hsjPath1.lineTo(currentX, currentY, 0, 32, currentWidth);
            }

            previousX = currentX;
            previousY = currentY;
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // disposed is set before the release calls so any GL callback that runs afterwards returns
        // instead of using freed canvases.
        disposed = true;
        if (mCanvas != null) {
            mCanvas.release();
            mCanvas = null;
        }
        if (mCanvas2 != null) {
            mCanvas2.release();
            mCanvas2 = null;
        }
        if (mCanvasExp != null) {
            mCanvasExp.release();
            mCanvasExp = null;
        }
        if (mCanvasExp2 != null) {
            mCanvasExp2.release();
            mCanvasExp2 = null;
        }
        if (mCanvasExp3 != null) {
            mCanvasExp3.release();
            mCanvasExp3 = null;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }

    // 获取笔刷预览图
    public Bitmap getBrushPreviewImg(final BrushModel.Brush.Builder brush, int width, int height, final boolean drawDual) {
        if (disposed) return null;
        if (!hasReady) return null;
        // 先校准预览画布大小
        if (!mSettingBrush && width > 0 && height > 0) {
            float accuracy = DensityUtil.dp2px(1);
            if (Math.abs(mCanvasExp.getWidth() - width) > accuracy || Math.abs(mCanvasExp.getHeight() - height) > accuracy) {
                initPath(hsjPath, width, height);
                initPath(hsjPathSalixLeaf, width, height);
                StateHolder.getInstance().getCanvasState().setPreviewSize(width, height);
                mCanvasExp.resizeExport(width, height);
                mCanvasExp2.resize(width, height, 0);
                mCanvasExp3.resize(width, height, 0);
            }
        }
        return exportBrushPreviewImg(null, brush, drawDual);
    }

    /**
     * Works on a copy of the brush so the caller's builder is not changed. The copy is given a
     * width between 1 and the smaller of 60 and its max width, and its dual brush is scaled by the
     * same ratio. For example, a width of 30 with a max width of 100 becomes 60, a ratio of 2, so
     * a dual width of 10 becomes 20.
     */
    private Bitmap exportBrushPreviewImg(String previewPath, final BrushModel.Brush.Builder usedBrush, final boolean drawDual) {
        if (disposed) return null;
        if (!hasReady) return null;
        BrushModel.Brush.Builder brush = BrushModel.Brush.newBuilder(usedBrush.build());
        float widthScale = Math.max(1, brush.getWidth());
        brush.setWidth(Math.max(1, Math.min(60, brush.getMaxWidth())));
        widthScale = brush.getWidth() / widthScale;
        brush.setSmallWidth(1);
        brush.setEraser(false);
        // Preview colors come from the theme, not from the brush, so exported previews match the
        // app theme.
        brush.setColor(ThemeResolver.resolveAttr(getContext(), R.attr.brush_preview_color).data);
        brush.setHollowColor(ThemeResolver.resolveAttr(getContext(), R.attr.brush_preview_secondary_color).data);
        BrushModel.Brush.Builder offBrush = null;
        if (mBrushType != 3 && drawDual && brush.getUseDualBrush() && brush.hasDualBrush()) {
            offBrush = BrushUtil.getDualBrush(brush).toBuilder();
            offBrush.setWidth(Math.max(1, Math.min(offBrush.getWidth() * widthScale, brush.getMaxWidth())));
            offBrush.setSmallWidth(1);
            offBrush.setEraser(false);
            offBrush.setColor(brush.getColor());
            offBrush.setHollowColor(brush.getHollowColor());
            brush.setDualBrush(offBrush.build());
        } else {
            brush.setUseDualBrush(false);
        }
        drawBrushPreview(brush, offBrush);
        Bitmap resultBitmap = Bitmap.createBitmap(mCanvasExp.getWidth(), mCanvasExp.getHeight(), Bitmap.Config.ARGB_8888);
        // When readPixels returns null, the bitmap is still returned, left as created.
        IntBuffer intBuffer = mCanvasExp.readPixels();
        if (intBuffer != null) {
            resultBitmap.copyPixelsFromBuffer(intBuffer);
        }
        // The bitmap is tagged as Display P3 on API 29 and later when the color profile manager
        // reports Display P3, so the pixels are read in that color space.
        if (ColorProfileManager.getInstance().isDisplayP3() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resultBitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
        }
        // With a path, the bitmap is also written there as a PNG at quality 100.
        // getBrushPreviewImg passes null, so it only returns the bitmap.
        if (previewPath != null) {
            try {
                File file = new File(previewPath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = new FileOutputStream(previewPath);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resultBitmap;
    }
}
