package net.evretro.hsjpro.paint;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.manager.FloatBufferPool;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.hsjpro.paint.manager.TextureManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.paint.shader.BlitProgram;
import net.evretro.hsjpro.paint.shader.BrushProgram;
import net.evretro.hsjpro.paint.shader.DualTextureShaderProgram;
import net.evretro.hsjpro.paint.shader.ImageShader;
import net.evretro.hsjpro.paint.shader.MatrixColorProgram;
import net.evretro.hsjpro.paint.shader.MultiTextureProgram;
import net.evretro.hsjpro.paint.shader.PaintShader;
import net.evretro.hsjpro.paint.filter.TextureFilterProgram;
import net.evretro.hsjpro.paint.utils.CanvasGlHelper;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.ColorUtils;

/**
 * GLES GPU 图像单元，持有帧缓冲目标并承载实际 OpenGL 绘图。
 */
public class PaintRenderer {
    private Rect dirtyRect = new Rect();
    private Rect tempRect = new Rect();
    private float[] matrix = new float[16];
    private DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    private int renderMode = 0;
    private GlFrameBuffer target;
    private int viewWidth;
    private int viewHeight;
    private FloatBufferPool bufferPool;
    private float[] tmpVertices;
    private float[] tmpTexCoords;
    private float[] tmpColors;
    private ResourceManager programManager;

    public PaintRenderer(FloatBufferPool pool, int width, int height) {
        this(null, pool, width, height);
    }

    public PaintRenderer(GlFrameBuffer target, FloatBufferPool pool, int width, int height) {
        this(target, pool, width, height, 0);
    }

    public PaintRenderer(GlFrameBuffer target, FloatBufferPool pool, int width, int height, int mode) {
        IntBuffer.allocate(1);
        this.target = target;
        viewWidth = width;
        viewHeight = height;
        if (pool != null) {
            bufferPool = pool;
        } else {
            bufferPool = new FloatBufferPool();
        }
        FloatBufferPool currentPool = bufferPool;
        tmpVertices = currentPool.tmpVertices;
        tmpTexCoords = currentPool.tmpTexCoords;
        float[] points = currentPool.tmpPoints;
        tmpColors = currentPool.tmpColors;
        renderMode = mode;
        if (mode == 0) {
            programManager = ResourceManager.getInstanceB();
        } else if (mode == 1) {
            programManager = ResourceManager.getInstanceA();
        } else {
            programManager = ResourceManager.getInstanceC();
        }
    }

    // 闭合路径填充：类型 5 用模板方式写入临时层，其余类型直接按黑色填充
    private void drawStrokeTiles(int segmentType, BrushModel.Brush.Builder pathBrush, int vertexCount, int mirrorCount,
            HSJPath path, BrushModel.Brush.Builder source, PaintRenderer samplePaintRenderer, boolean closePath,
            Rect bounds, PaintRenderer tempPaintRenderer, DrawModel.MirrorInfo.Builder mirrorBuilder) {
        int version = pathBrush.getVer();
        if (segmentType == 5) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                    tempPaintRenderer.getTextureId(), 0);
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
                GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
                GLES30.glEnable(GLES30.GL_BLEND);
                ImageShader imageShader = programManager.getToolResources();
                imageShader.useProgram(viewWidth);
                if (version > 2) {
                    vertexCount++;
                }
                for (int j = 0; j < mirrorCount; j++) {
                    GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);
                    GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                            GLES30.GL_TEXTURE_2D, tempPaintRenderer.getTextureId(), 0);
                    imageShader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                    FloatBuffer buffer = bufferPool.vertexBuffers.get(j);
                    int floatCount = vertexCount * 3;
                    imageShader.setPositionBuffer(buffer, floatCount);
                    imageShader.setIntValue(1);
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, vertexCount);
                    GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                            GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
                    GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
                    CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
                    imageShader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                    imageShader.setPositionBuffer(bufferPool.vertexBuffers.get(j), floatCount);
                    imageShader.setTexture(tempPaintRenderer.getTextureId());
                    imageShader.setSize(tempPaintRenderer.getWidth(), tempPaintRenderer.getHeight());
                    imageShader.setFlag(j != 0);
                    imageShader.setIntValue(2);
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, vertexCount);
                    CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
                }
                imageShader.unbind();
                GLES30.glDisable(GLES30.GL_BLEND);
            }
        } else {
            MatrixColorProgram colorProgram = programManager.getBrushResources();
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                    target.getTextureId(), 0);
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
                GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
                GLES30.glEnable(GLES30.GL_BLEND);
                GLES30.glBlendFunc(GLES30.GL_ONE_MINUS_DST_ALPHA, GLES30.GL_ZERO);
                colorProgram.useProgram(viewWidth);
                for (int j = 0; j < mirrorCount; j++) {
                    int drawCount;
                    if (version <= 2) {
                        drawCount = vertexCount;
                    } else {
                        drawCount = vertexCount + 1;
                    }
                    colorProgram.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                    colorProgram.setPositionBuffer(bufferPool.vertexBuffers.get(j), drawCount * 3);
                    colorProgram.setColorVec4(ColorUtils.colorToFloats(Color.BLACK));
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, drawCount);
                }
                colorProgram.unbind();
                GLES30.glDisable(GLES30.GL_BLEND);
            }
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        bounds.union(samplePaintRenderer.drawBrushPath(null, path, source, null, 1.0F, mirrorBuilder, false, true));
        if (closePath && path.getPointCount() >= 2) {
            HSJPath tempPath = AppState.getPaintHelper().getPath();
            tempPath.clear();
            HSJPath.Point start = path.getPoint(0);
            HSJPath.Point end = path.getPoint(path.getPointCount() - 1);
            tempPath.moveTo(start.getX(), start.getY());
            tempPath.lineTo(end.getX(), end.getY());
            if (version <= 2) {
                float saved = source.getWidth();
                float savedSmall = source.getSmallWidth();
                source.setWidth(5.0F);
                source.setSmallWidth(5.0F);
                bounds.union(samplePaintRenderer.drawBrushPath(null, tempPath, source, null, 1.0F, mirrorBuilder,
                        false, true));
                source.setWidth(saved);
                source.setSmallWidth(savedSmall);
            } else {
                bounds.union(samplePaintRenderer.drawBrushPath(null, tempPath, source, null, 1.0F, mirrorBuilder,
                        false, true));
            }
        }
    }

    // 把已填充到缓冲池的笔刷 dab 绘制到目标纹理
    private void drawBrushDab(PaintRenderer sourcePaintRenderer, int dabCount, BrushModel.Brush.Builder builder,
            HSJPath path, boolean pixelPen, String brushDir, boolean smear, boolean additiveBlend, boolean batched,
            int shapeTexture, int texture) {
        if (dabCount <= 0) {
            return;
        }
        float texScale = builder.getTexScale();
        float hardness = builder.getHardness();
        builder.getAlpha();
        float roundness = Math.max(builder.getRoundness(), 0.02F);
        builder.getBrushFlow();
        boolean useShape = builder.getUseShape();
        boolean useTex = builder.getUseTex();
        boolean reverseTex = builder.getReverseTex();
        boolean reverseShape = builder.getReverseShape();
        int color = builder.getColor();
        path.getPhase();
        int contrast = builder.getContrast();
        int depth = builder.getDepth();
        int ver = builder.getVer();
        boolean shapeColor = builder.getShapeColor();
        boolean square = builder.getSquare();
        boolean rgbToAlpha = builder.getRgbToAlpha().getValue();
        float hollowVal = builder.getHollowVal();
        boolean transmit = builder.getTransmit();
        boolean brushFlowSmooth = builder.getBrushFlowSmooth();
        boolean openColorRand = builder.getOpenColorRand();
        float colorRandH = builder.getColorRandH();
        float colorRandS = builder.getColorRandS();
        float colorRandV = builder.getColorRandV();
        BrushPackageManager.getInstance();
        GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        GLES30.glEnable(GLES30.GL_BLEND);
        int mode = renderMode;
        float[] projection;
        if (mode == 0) {
            projection = AppState.getPaintHelper().getProjectionMatrix();
        } else if (mode == 1) {
            projection = AppState.getPaintHelper().getOverlayProjection();
        } else {
            projection = AppState.getPaintHelper().getCursorProjection();
        }
        if (smear) {
            if (batched && ver > 12) {
                GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
                if (!tempRect.isEmpty()) {
                    // 先把源层对应区域拷贝回来
                    BlitProgram blitProgram = programManager.getBlitProgram();
                    blitProgram.useProgram(viewWidth);
                    blitProgram.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                    blitProgram.setTexture(sourcePaintRenderer.getTextureId());
                    blitProgram.setAlpha(1.0F);
                    blitProgram.setBlitType(PaintView.BlitType.NORMAL.ordinal());
                    blitProgram.setVertexBuffer(AppState.getPaintHelper().fillRectVertices(tempRect), 18);
                    blitProgram.setTexCoordBuffer(
                            AppState.getPaintHelper().rectToTexCoords(tempRect, getWidth(), getHeight()), 12);
                    blitProgram.setUseColor(false);
                    blitProgram.setMasked(false);
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                    blitProgram.unbind();
                }
                BrushProgram brushProgram = programManager.getBrushProgram();
                GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                        GLES30.GL_TEXTURE_2D, sourcePaintRenderer.getTextureId(), 0);
                brushProgram.useProgram(viewWidth);
                brushProgram.setVertexBuffer(bufferPool.positionBuffer, dabCount * 18);
                FloatBuffer texCoordBuffer = bufferPool.texCoordBuffer;
                int texCoordCount = dabCount * 12;
                brushProgram.setTexCoordBuffer(texCoordBuffer, texCoordCount);
                brushProgram.setShapeTexCoordBuffer(bufferPool.shapeTexCoordBuffer, texCoordCount);
                FloatBuffer texOffsetBuffer = bufferPool.texOffsetBuffer;
                int vertexCount = dabCount * 6;
                brushProgram.setTexOffsetBuffer(texOffsetBuffer, vertexCount);
                brushProgram.setSizeBuffer(bufferPool.sizeBuffer, vertexCount);
                brushProgram.setCenterBuffer(bufferPool.centerBuffer, texCoordCount);
                brushProgram.setPointBuffer(bufferPool.pointBuffer, texCoordCount);
                brushProgram.setTexture(texture);
                brushProgram.setMatrix(projection);
                brushProgram.setRoundness(roundness / 2.0F);
                brushProgram.setRoundnessHori(builder.getRoundNessHori());
                brushProgram.setTextureSize(512.0F);
                brushProgram.setHardness(hardness);
                brushProgram.setTexScale(texScale);
                brushProgram.setUseTex(useTex);
                brushProgram.setReverseTex(reverseTex);
                brushProgram.setUseShape(useShape);
                brushProgram.setShapeTexture(shapeTexture);
                brushProgram.setReverseShape(reverseShape);
                brushProgram.setContrast(contrast);
                brushProgram.setDepth(depth);
                brushProgram.setVersion(ver);
                brushProgram.setPixelPen(pixelPen);
                brushProgram.setShapeColor(shapeColor);
                brushProgram.setSquare(square);
                brushProgram.setRgbToAlpha(rgbToAlpha);
                brushProgram.setColor(ColorUtils.colorToFloats(color));
                brushProgram.setHollowVal(hollowVal);
                brushProgram.setSourceTexture(target.getTextureId());
                brushProgram.setSmear(true);
                brushProgram.setAlpha(builder.getAlpha());
                brushProgram.setSmearStrength(builder.getSmearStrength());
                brushProgram.setTransmit(transmit);
                brushProgram.setColorRandom(false, colorRandH, colorRandS, colorRandV);
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount);
                brushProgram.unbind();
            } else {
                GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
                BrushProgram brushProgram = programManager.getBrushProgram();
                BlitProgram copyProgram = ResourceManager.getInstanceB().getBlitProgram();
                // 每个 dab 先涂抹到自身目标，再拷贝回源层
                for (int dab = 0; dab < dabCount; dab++) {
                    GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                            GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
                    brushProgram.useProgram(viewWidth);
                    float[] colorFloats = ColorUtils.colorToFloats(color);
                    FloatBuffer positionBuffer = bufferPool.positionBuffer;
                    int positionCount = dabCount * 18;
                    brushProgram.setVertexBuffer(positionBuffer, positionCount);
                    FloatBuffer texCoordBuffer = bufferPool.texCoordBuffer;
                    int texCoordCount = dabCount * 12;
                    brushProgram.setTexCoordBuffer(texCoordBuffer, texCoordCount);
                    brushProgram.setShapeTexCoordBuffer(bufferPool.shapeTexCoordBuffer, texCoordCount);
                    FloatBuffer texOffsetBuffer = bufferPool.texOffsetBuffer;
                    int vertexCount = dabCount * 6;
                    brushProgram.setTexOffsetBuffer(texOffsetBuffer, vertexCount);
                    brushProgram.setSizeBuffer(bufferPool.sizeBuffer, vertexCount);
                    brushProgram.setCenterBuffer(bufferPool.centerBuffer, texCoordCount);
                    brushProgram.setPointBuffer(bufferPool.pointBuffer, texCoordCount);
                    brushProgram.setTexture(texture);
                    brushProgram.setMatrix(projection);
                    brushProgram.setRoundness(roundness / 2.0F);
                    brushProgram.setRoundnessHori(builder.getRoundNessHori());
                    brushProgram.setTextureSize(512.0F);
                    brushProgram.setHardness(hardness);
                    brushProgram.setTexScale(texScale);
                    brushProgram.setUseTex(useTex);
                    brushProgram.setReverseTex(reverseTex);
                    brushProgram.setUseShape(useShape);
                    brushProgram.setShapeTexture(shapeTexture);
                    brushProgram.setReverseShape(reverseShape);
                    brushProgram.setContrast(contrast);
                    brushProgram.setDepth(depth);
                    brushProgram.setVersion(ver);
                    brushProgram.setPixelPen(pixelPen);
                    brushProgram.setShapeColor(shapeColor);
                    brushProgram.setSquare(square);
                    brushProgram.setRgbToAlpha(rgbToAlpha);
                    brushProgram.setColor(colorFloats);
                    brushProgram.setHollowVal(hollowVal);
                    brushProgram.setSourceTexture(sourcePaintRenderer.getTextureId());
                    brushProgram.setSmear(true);
                    brushProgram.setAlpha(builder.getAlpha());
                    brushProgram.setSmearStrength(builder.getSmearStrength());
                    brushProgram.setTransmit(transmit);
                    brushProgram.setColorRandom(false, colorRandH, colorRandS, colorRandV);
                    int first = dab * 6;
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
                    brushProgram.unbind();
                    CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_NEAREST);
                    GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                            GLES30.GL_TEXTURE_2D, sourcePaintRenderer.getTextureId(), 0);
                    copyProgram.useProgram(viewHeight);
                    copyProgram.setVertexBuffer(bufferPool.positionBuffer, positionCount);
                    copyProgram.setTexCoordBuffer(bufferPool.texCoordBuffer, texCoordCount);
                    copyProgram.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                    copyProgram.setTexture(getTextureId());
                    copyProgram.setAlpha(1.0F);
                    copyProgram.setBlitType(PaintView.BlitType.NORMAL.ordinal());
                    copyProgram.setUseColor(false);
                    copyProgram.setMasked(false);
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
                    CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_LINEAR);
                    copyProgram.unbind();
                }
            }
        } else {
            BrushProgram brushProgram = programManager.getBrushProgram();
            brushProgram.useProgram(viewWidth);
            if (ver < 11) {
                if (transmit) {
                    GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_MAX);
                } else {
                    GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
                }
            } else if (useShape && shapeColor || builder.getOpenColorRand() || additiveBlend) {
                GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
            } else {
                GLES30.glBlendEquationSeparate(GLES30.GL_MAX, brushFlowSmooth ? GLES30.GL_MAX : GLES30.GL_FUNC_ADD);
            }
            if (hollowVal == 0.0F) {
                GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE,
                        GLES30.GL_ONE_MINUS_SRC_ALPHA);
            }
            brushProgram.setTexture(texture);
            FloatBuffer positionBuffer = bufferPool.positionBuffer;
            int positionCount = dabCount * 18;
            brushProgram.setVertexBuffer(positionBuffer, positionCount);
            brushProgram.setTexCoordBuffer(bufferPool.texCoordBuffer, dabCount * 12);
            brushProgram.setMatrix(projection);
            brushProgram.setRoundness(roundness / 2.0F);
            brushProgram.setRoundnessHori(builder.getRoundNessHori());
            brushProgram.setTextureSize(512.0F);
            brushProgram.setHardness(hardness);
            brushProgram.setTexScale(texScale);
            brushProgram.setUseTex(useTex);
            brushProgram.setReverseTex(reverseTex);
            FloatBuffer texOffsetBuffer = bufferPool.texOffsetBuffer;
            int vertexCount = dabCount * 6;
            brushProgram.setTexOffsetBuffer(texOffsetBuffer, vertexCount);
            brushProgram.setUseShape(useShape);
            brushProgram.setShapeTexture(shapeTexture);
            brushProgram.setReverseShape(reverseShape);
            brushProgram.setContrast(contrast);
            brushProgram.setDepth(depth);
            brushProgram.setSizeBuffer(bufferPool.sizeBuffer, vertexCount);
            brushProgram.setAlphaBuffer(bufferPool.alphaBuffer, vertexCount);
            brushProgram.setVersion(ver);
            brushProgram.setPixelPen(pixelPen);
            brushProgram.setShapeColor(shapeColor);
            brushProgram.setSquare(square);
            brushProgram.setRgbToAlpha(rgbToAlpha);
            brushProgram.setColor(ColorUtils.colorToFloats(color));
            brushProgram.setHollowVal(hollowVal);
            brushProgram.setAlpha(builder.getAlpha());
            brushProgram.setSmear(false);
            brushProgram.setTransmit(transmit);
            brushProgram.setColorRandom(openColorRand, colorRandH, colorRandS, colorRandV);
            if (builder.getOpenColorRand()) {
                brushProgram.setColorRandBuffer(bufferPool.colorBuffer, positionCount);
            }
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount);
            PaintUtilsInit.init();
            brushProgram.unbind();
            GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
        }
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    private double maxDouble(double... doubles) {
        double max = doubles[0];
        for (double d : doubles) {
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    /**
     * 将整层按给定宽度缩放渲染到离屏渲染缓冲，并回读中间 height 高度的像素。
     */
    private int[] captureRenderedPixels(int width, int height, int storage) {
        float scaledWidth = width;
        float scale = 1.0F * scaledWidth / target.getWidth();
        float offsetY = (target.getHeight() * scale - height) / 2.0F;
        float scaledHeight = target.getHeight() * scale;
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, target.getRenderbufferId());
        int renderWidth = (int) scaledWidth;
        int renderHeight = (int) scaledHeight;
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_RGBA8, renderWidth, renderHeight);
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_RENDERBUFFER,
                target.getRenderbufferId());
        int[] pixels;
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glViewport(0, 0, renderWidth, renderHeight);
            GLES30.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            float[] pvMatrix;
            FloatBuffer vertexBuffer;
            FloatBuffer textCoord;
            if (storage == 1) {
                pvMatrix = AppState.getPaintHelper().getProjectionMatrix();
                vertexBuffer = AppState.getPaintHelper().getLayerVertexBuffer();
                textCoord = AppState.getPaintHelper().getCropTexCoordBuffer();
            } else if (storage == 2) {
                pvMatrix = AppState.getPaintHelper().getOverlayProjection();
                vertexBuffer = AppState.getPaintHelper().getOverlayVertexBuffer();
                textCoord = AppState.getPaintHelper().getUnitTexCoordBuffer();
            } else {
                pvMatrix = AppState.getPaintHelper().getProjectionMatrix();
                vertexBuffer = AppState.getPaintHelper().getLayerVertexBuffer();
                textCoord = AppState.getPaintHelper().getCropTexCoordBuffer();
            }
            blendLayers(1.0F, true, PaintView.BlitType.LAYER, pvMatrix, vertexBuffer, false, textCoord,
                    LayerManager.RenderType.SOLID, 0, false, 0, 1.0F);
            IntBuffer normalBuffer = IntBuffer.allocate(width * height);
            GLES30.glReadPixels((int) 0.0F, (int) offsetY, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
                    normalBuffer);
            pixels = normalBuffer.array();
            GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
        } else {
            pixels = null;
        }
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_RENDERBUFFER, 0);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return pixels;
    }

    private double minDouble(double... doubles) {
        double min = doubles[0];
        for (double d : doubles) {
            if (d < min) {
                min = d;
            }
        }
        return min;
    }

    private float maxFloat(float... floats) {
        float max = -Float.MAX_VALUE;
        for (float f : floats) {
            if (f > max) {
                max = f;
            }
        }
        return max;
    }

    private float minFloat(float... floats) {
        float min = Float.MAX_VALUE;
        for (float f : floats) {
            if (f < min) {
                min = f;
            }
        }
        return min;
    }

    public Rect drawQuad(GlFrameBuffer sourcePaintRenderer, float[] vertices, float alpha, boolean shouldClip,
            PaintView.BlitType blitType, int levelBrush) {
        return drawTextureRectInto(sourcePaintRenderer, vertices, alpha, shouldClip, blitType, levelBrush, getWidth(),
                getHeight());
    }

    public void resetClip() {
        clip(null);
    }

    public void clip(Rect clipRect) {
        applyClip(clipRect, true);
    }

    public void applyClip(Rect clipRect, boolean enabled) {
        GlFrameBuffer frameBuffer = target;
        if (frameBuffer != null) {
            frameBuffer.clearRegion(clipRect, enabled);
        }
    }

    public void release() {
        GlFrameBuffer frameBuffer = target;
        if (frameBuffer != null) {
            frameBuffer.release();
            target = null;
        }
    }

    public Rect drawTextureRect(GlFrameBuffer frameBuffer, float alpha, boolean b, PaintView.BlitType blitType,
            int clearColorBits) {
        return drawTransformedQuad(frameBuffer, alpha, b, blitType, clearColorBits, getWidth(), getHeight());
    }

    /**
     * 将帧缓冲渲染到矩形区域。
     */
    public Rect drawTextureRectAlpha(GlFrameBuffer sourcePaintRenderer, float alphaA, boolean isEraser,
            PaintView.BlitType blitType) {
        return drawTextureRect(sourcePaintRenderer, alphaA, isEraser, blitType, 1);
    }

    public Rect drawTransformedQuad(GlFrameBuffer sourceBitmap, float alpha, boolean isEraser,
            PaintView.BlitType blitType, int textureIndex, int dstWidth, int dstHeight) {
        if (!isEraser) {
            resetClip();
        }
        float slideMax = sourceBitmap.getWidth();
        float slideTop = sourceBitmap.getHeight();
        float[] quadCoords = {0.0F, 0.0F, 0.0F, slideTop, slideMax, 0.0F, slideMax, 0.0F, 0.0F, slideTop, slideMax,
                slideTop};
        // 使用画布矩阵变换四个角的坐标
        AppState.getPaintHelper().mapPointsToLayer(quadCoords);
        float[] vertexData = {quadCoords[0], quadCoords[1], 0.0F, quadCoords[2], quadCoords[3], 0.0F,
                quadCoords[4], quadCoords[5], 0.0F, quadCoords[6], quadCoords[7], 0.0F, quadCoords[8],
                quadCoords[9], 0.0F, quadCoords[10], quadCoords[11], 0.0F};
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(vertexData);
        FloatBuffer texCoordBuffer = textureIndex == 0 ? AppState.getPaintHelper().getUnitTexCoordBuffer()
                : AppState.getPaintHelper().getFlipTexCoordBuffer();
        GLES30.glViewport(0, 0, dstWidth, dstHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        BlitProgram shader = programManager.getBlitProgram();
        shader.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        if (isEraser) {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        }
        shader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        shader.setTexture(sourceBitmap.getTextureId());
        shader.setAlpha(alpha);
        shader.setBlitType(blitType.ordinal());
        shader.setVertexBuffer(vertexBuffer, 18);
        shader.setTexCoordBuffer(texCoordBuffer, 12);
        shader.setUseColor(false);
        shader.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        shader.unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        int minX = (int) minFloat(quadCoords[0], quadCoords[2], quadCoords[4], quadCoords[10]);
        int minY = (int) minFloat(quadCoords[1], quadCoords[3], quadCoords[5], quadCoords[11]);
        int maxX = (int) maxFloat(quadCoords[0], quadCoords[2], quadCoords[4], quadCoords[10]);
        int maxY = (int) maxFloat(quadCoords[1], quadCoords[3], quadCoords[5], quadCoords[11]);
        return new Rect(minX - 1, minY - 1, maxX + 1, maxY + 1);
    }

    public Rect drawBlit(GlFrameBuffer sourcePaintRenderer, float[] vertices, float opacityB, boolean B,
            PaintView.BlitType type) {
        return drawQuad(sourcePaintRenderer, vertices, opacityB, B, type, 0);
    }

    public Rect drawTextureRectInto(GlFrameBuffer sourcePaintRenderer, float[] vertices, float alpha,
            boolean shouldClip, PaintView.BlitType blitType, int levelBrush, int dstWidth, int dstHeight) {
        if (!shouldClip) {
            resetClip();
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer).position(0);
        buffer.put(vertices);
        GLES30.glViewport(0, 0, dstWidth, dstHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        BlitProgram shader = programManager.getBlitProgram();
        shader.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        if (shouldClip) {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        }
        FloatBuffer texCoordBuffer = levelBrush == 0 ? AppState.getPaintHelper().getUnitTexCoordBuffer()
                : AppState.getPaintHelper().getFlipTexCoordBuffer();
        shader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        shader.setTexture(sourcePaintRenderer.getTextureId());
        shader.setAlpha(alpha);
        shader.setBlitType(blitType.ordinal());
        shader.setVertexBuffer(buffer, 18);
        shader.setTexCoordBuffer(texCoordBuffer, 12);
        shader.setUseColor(false);
        shader.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        shader.unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        int left = (int) vertices[0];
        int top = (int) vertices[1];
        int right = (int) (vertices[15] + 1.0F);
        int bottom = (int) (vertices[16] + 1.0F);
        return new Rect(left, top, right, bottom);
    }

    public RectF drawPaintBlit(GlFrameBuffer sourcePaintRenderer, float ratioB, boolean B, PaintView.BlitType type,
            int blendMode, FloatBuffer matrix, FloatBuffer pvTextCoord) {
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        BlitProgram shader = programManager.getBlitProgram();
        shader.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        if (B) {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        }
        shader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        shader.setTexture(sourcePaintRenderer.getTextureId());
        shader.setAlpha(ratioB);
        shader.setBlitType(type.ordinal());
        shader.setVertexBuffer(matrix, 18);
        shader.setTexCoordBuffer(pvTextCoord, 12);
        shader.setUseColor(false);
        shader.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        shader.unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return null;
    }

    public void drawRectTexture(GlFrameBuffer sourcePaintRenderer, Rect textureRect, float selectRatio, boolean B,
            PaintView.BlitType blitType, boolean masterMask, boolean eSelect) {
        if (!B) {
            resetClip();
        }
        float[] vertices = new float[18];
        int left = textureRect.left;
        vertices[0] = left;
        int top = textureRect.top;
        vertices[1] = top;
        vertices[2] = 0.0F;
        vertices[3] = left;
        int bottom = textureRect.bottom;
        vertices[4] = bottom;
        vertices[5] = 0.0F;
        int right = textureRect.right;
        vertices[6] = right;
        vertices[7] = top;
        vertices[8] = 0.0F;
        vertices[9] = right;
        vertices[10] = top;
        vertices[11] = 0.0F;
        vertices[12] = left;
        vertices[13] = bottom;
        vertices[14] = 0.0F;
        vertices[15] = right;
        vertices[16] = bottom;
        vertices[17] = 0.0F;
        FloatBuffer verticesBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) verticesBuffer).position(0);
        verticesBuffer.put(vertices);
        FloatBuffer textCoordsBuffer = AppState.getPaintHelper().rectToTexCoords(textureRect, getWidth(),
                getHeight());
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        BlitProgram shader = programManager.getBlitProgram();
        shader.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        if (eSelect) {
            // 先擦掉原图
            GLES30.glBlendFunc(GLES30.GL_ZERO, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else if (B) {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        }
        shader.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        shader.setTexture(sourcePaintRenderer.getTextureId());
        shader.setAlpha(selectRatio);
        shader.setBlitType(blitType.ordinal());
        shader.setVertexBuffer(verticesBuffer, 18);
        shader.setTexCoordBuffer(textCoordsBuffer, 12);
        shader.setUseColor(false);
        shader.setMasked(masterMask);
        shader.setCanvasSize(getWidth(), getHeight());
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        shader.unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public void clearTarget(int backgroundColor) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        float[] colorFloats = ColorUtils.colorToFloats(backgroundColor);
        GLES30.glClearColor(colorFloats[0], colorFloats[1], colorFloats[2], colorFloats[3]);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public Rect drawPathScaled(PaintRenderer sourcePaintRenderer, HSJPath path, BrushModel.Brush.Builder builder,
            String brushDir, float widthScale) {
        return drawBrushPath(sourcePaintRenderer, path, builder, brushDir, widthScale, null, false, false);
    }

    public Rect drawPath(HSJPath path, BrushModel.Brush.Builder builder, String brushDir) {
        return drawPathScaled(null, path, builder, brushDir, 1.0F);
    }

    /**
     * 使用笔刷、路径与镜像设置生成笔刷 dab 并绘制到目标层，返回本次绘制的脏区域。
     */
    public Rect drawBrushPath(PaintRenderer sourcePaintRenderer, HSJPath path, BrushModel.Brush.Builder builder,
            String brushDir, float widthScale, DrawModel.MirrorInfo.Builder mirrorBuilder, boolean smear,
            boolean additiveBlend) {
        float mirrorCy;
        float mirrorCx;
        int mirrorLoopCount;
        int mirrorTypeRaw;
        if (mirrorBuilder != null && !smear) {
            mirrorTypeRaw = mirrorBuilder.getMirrorType();
            if (mirrorTypeRaw == 1 || mirrorTypeRaw == 2) {
                mirrorLoopCount = 2;
            } else if (mirrorTypeRaw == 3) {
                mirrorLoopCount = 4;
            } else if (mirrorTypeRaw == 4) {
                mirrorLoopCount = mirrorBuilder.getSectionCount();
            } else {
                mirrorLoopCount = 1;
            }
            mirrorCx = mirrorBuilder.getCenterX();
            mirrorCy = mirrorBuilder.getCenterY();
        } else {
            mirrorCy = 0.0F;
            mirrorCx = 0.0F;
            mirrorLoopCount = 1;
            mirrorTypeRaw = 0;
        }
        int ver = builder.getVer();
        boolean pressurePercent = builder.getPressUsePercent();
        float brushFlow = builder.getBrushFlow();
        float alpha = builder.getAlpha();
        float minAlpha = builder.getSmallAlpha() * alpha;
        float minFlow = pressurePercent ? builder.getSmallBrushFlowPercent() * brushFlow : builder.getSmallBrushFlow();
        float randFlow = builder.getDynamicBrushFlow();
        float maxWidth = builder.getWidth();
        float minWidth = pressurePercent ? builder.getSmallWidthPercent() * maxWidth : builder.getSmallWidth();
        float randWidth = builder.getDynamicWidth();
        double rotationDegrees = builder.getRotation();
        float rotation = (float) (rotationDegrees * 0.017453292519943295);
        double randRotDegrees = builder.getDynamicRot();
        float randRot = (float) (randRotDegrees * 0.017453292519943295);
        float roundness = Math.max(builder.getRoundness(), 0.02F);
        float spacing = builder.getSpacing();
        float spacingRand = builder.getDynamicSpa();
        double nextStep = path.getNextStep();
        boolean pixelPen = builder.getPixelPen()
                || StringDecryptor.decrypt("").equals(builder.getId())
                || StringDecryptor.decrypt("").equals(builder.getId());
        boolean supportPressure = builder.getSupportPressure();
        builder.getTransmit();
        boolean randomOffset = builder.getUseTexOffset();
        float phase = path.getPhase();
        boolean spreadEnabled = builder.getSpread();
        boolean randomSpread = builder.getSpreadXY();
        float spreadOffset = builder.getSpreadVal();
        int spreadPointLimit = Math.max(1, builder.getSpreadPoints());
        float spreadPointRand = builder.getDynamicSpreadPoints();
        int spreadCount;
        if (spreadEnabled) {
            spreadCount = spreadPointLimit * 2;
        } else {
            spreadCount = spreadPointLimit;
        }
        boolean useColorRand = builder.getOpenColorRand();
        boolean spreadOnce = builder.getAllBrushRect();
        dirtyRect.setEmpty();
        int startIndex = path.getStartIndex();
        int endIndex = path.getEndIndex();
        double stepRemainder = path.getCarry();
        String texPath = builder.getTexPath();
        String maskTexPath = builder.getMaskTexPath();
        int shapeTexture;
        if (builder.getUseShape() && !TextUtils.isEmpty(maskTexPath)) {
            String fullPath = TextureManager.resolvePath(brushDir, maskTexPath);
            if (!maskTexPath.startsWith(StringDecryptor.decrypt(""))
                    && !maskTexPath.startsWith(StringDecryptor.decrypt(""))
                    && !maskTexPath.startsWith(StringDecryptor.decrypt(""))) {
                shapeTexture = TextureManager.getInstanceA().loadTexture(fullPath, false, false, renderMode);
            } else {
                shapeTexture = TextureManager.getInstanceA().loadTexture(fullPath, false, true, renderMode);
            }
        } else {
            shapeTexture = -1;
        }
        int texture;
        if (builder.getUseTex() && !TextUtils.isEmpty(texPath)) {
            String fullPath = TextureManager.resolvePath(brushDir, texPath);
            texture = !texPath.startsWith(StringDecryptor.decrypt(""))
                    && !texPath.startsWith(StringDecryptor.decrypt(""))
                    && !texPath.startsWith(StringDecryptor.decrypt(""))
                    ? TextureManager.getInstanceA().loadTexture(fullPath, false, false, renderMode)
                    : TextureManager.getInstanceA().loadTexture(fullPath, false, true, renderMode);
        } else {
            texture = -1;
        }
        boolean batched = AppState.smearBatchEnabled || AppState.smearBatchForced;
        boolean first = true;
        float spreadColorR = 0.0F;
        float spreadColorG = 0.0F;
        float spreadColorB = 0.0F;
        do {
            // 分批涂抹时每批最多处理 50 个点
            int batchEnd;
            if (smear && ver > 12 && batched && endIndex - startIndex > 50) {
                batchEnd = startIndex + 50;
            } else {
                batchEnd = endIndex;
            }
            double pointSpan = batchEnd - startIndex;
            double stepLength = path.getStepLength();
            int dabCount = (int) (pointSpan / stepLength + 1.0);
            int quadVertexCount = dabCount * 6;
            bufferPool.ensurePositionCapacity(quadVertexCount * 3 * mirrorLoopCount * spreadCount);
            int texCoordCapacity = quadVertexCount * 2 * mirrorLoopCount * spreadCount;
            bufferPool.ensureTexCoordCapacity(texCoordCapacity);
            int vertexCapacity = quadVertexCount * mirrorLoopCount * spreadCount;
            bufferPool.ensureAlphaCapacity(vertexCapacity);
            bufferPool.ensureSizeCapacity(vertexCapacity);
            bufferPool.ensureColorCapacity(dabCount * 18 * mirrorLoopCount * spreadCount);
            bufferPool.ensureTexOffsetCapacity(vertexCapacity);
            if (smear) {
                bufferPool.ensureShapeTexCoordCapacity(texCoordCapacity);
                bufferPool.ensurePointCapacity(texCoordCapacity);
                bufferPool.ensureCenterCapacity(texCoordCapacity);
            }
            tempRect.setEmpty();
            int sampleWidth = getWidth();
            int sampleHeight = getHeight();
            int tilePixelHeight = 0;
            double radius0 = 0.0;
            double radius1 = 0.0;
            double radius2 = 0.0;
            double radius3 = 0.0;
            double angle0 = 0.0;
            double angle1 = 0.0;
            double angle2 = 0.0;
            double angle3 = 0.0;
            int dabTotal = 0;
            int tilePixelWidth = 0;
            for (; startIndex < batchEnd; startIndex++) {
                HSJPath.Point point = path.getPoint(startIndex);
                if (first) {
                    path.beginAt(point);
                    first = false;
                }
                if (startIndex == 0 && !path.started || stepRemainder >= nextStep) {
                    float baseX = point.getX();
                    float baseY = point.getY();
                    double flowAngle;
                    if ((builder.getRotFlowFinger() || spreadEnabled) && path.getPointCount() != 1) {
                        float dx;
                        float dy;
                        if (startIndex == 0) {
                            HSJPath.Point next = path.getPoint(1);
                            dx = next.getX() - baseX;
                            dy = next.getY() - baseY;
                        } else {
                            HSJPath.Point prev = path.getPoint(startIndex - 1);
                            dx = baseX - prev.getX();
                            dy = baseY - prev.getY();
                        }
                        flowAngle = Math.atan2(dy, dx);
                    } else {
                        flowAngle = 0.0;
                    }
                    int pointSpread;
                    if (spreadEnabled) {
                        float limit = spreadPointLimit;
                        pointSpread = Math.max(1,
                                (int) (limit + limit * spreadPointRand * (path.nextRandom() * 2.0F - 1.0F)));
                    } else {
                        pointSpread = 1;
                    }
                    if (ver >= 3 && (ver < 11 || !pixelPen)) {
                        if (minWidth >= 2.0F && minWidth < 2.5F) {
                            minWidth = 2.5F;
                        }
                        if (maxWidth >= 2.0F && maxWidth < 2.5F) {
                            maxWidth = 2.5F;
                        }
                    }
                    double firstSize = 0.0;
                    int k = 0;
                    while (k < pointSpread) {
                        double size;
                        if (ver > 7 && !supportPressure) {
                            size = maxWidth;
                        } else {
                            double pressureMin = minWidth;
                            double pressure = point.getPressure();
                            double widthDelta = maxWidth - minWidth;
                            double pressureSize = pressureMin + pressure * 1.0 / 100.0 * widthDelta;
                            double jitterMin = -randWidth;
                            double random = path.nextRandom();
                            double jitterRange = randWidth;
                            size = pressureSize + (jitterMin + random * 2.0 * jitterRange) * pressureSize;
                        }
                        if (size < builder.getMinWidth()) {
                            size = builder.getMinWidth();
                        } else if (size > builder.getMaxWidth() && ver <= 3) {
                            size = builder.getMaxWidth();
                        }
                        if (size < 2.0) {
                            size = 2.0;
                        }
                        double scale = widthScale;
                        double penSize = size * scale;
                        if (k == 0) {
                            firstSize = penSize;
                        }
                        float dabFlow = minFlow + point.getPressure() / 100.0F * (brushFlow - minFlow) - randFlow
                                + path.nextRandom() * 2.0F * randFlow;
                        if (dabFlow > 1.0F) {
                            dabFlow = 1.0F;
                        } else if (dabFlow < 0.0F) {
                            dabFlow = 0.0F;
                        }
                        float dabAlpha = minAlpha + point.getPressure() / 100.0F * (alpha - minAlpha) - 0.0F
                                + path.nextRandom() * 2.0F * 0.0F;
                        if (dabAlpha < 0.0F) {
                            dabAlpha = 0.0F;
                        } else if (dabAlpha > 1.0F) {
                            dabAlpha = 1.0F;
                        }
                        double dabRotation = -randRot + randRot * 2.0F * path.nextRandom() + rotation;
                        double fingerAngle = builder.getRotFlowFinger() ? flowAngle : 0.0;
                        double totalRotation = dabRotation + fingerAngle;
                        double sin = Math.sin(totalRotation);
                        double cos = Math.cos(totalRotation);
                        double half = penSize / 2.0;
                        if (spreadEnabled) {
                            double angle;
                            if (randomSpread) {
                                double random = path.nextRandom() * 2.0F;
                                angle = flowAngle + random * Math.PI;
                            } else {
                                angle = flowAngle;
                            }
                            double sinSpread = Math.sin(angle);
                            double cosSpread = Math.cos(angle);
                            double rand = path.nextRandom() * 2.0F - 1.0F;
                            double spreadFactor = spreadOffset;
                            double deltaSpread = rand * penSize * spreadFactor;
                            baseY = (float) (cosSpread * deltaSpread) + baseY;
                            baseX = (float) (deltaSpread * -sinSpread) + baseX;
                        }
                        if (useColorRand) {
                            if (spreadOnce) {
                                spreadColorR = path.nextRandom();
                                spreadColorG = path.nextRandom();
                                spreadColorB = path.nextRandom();
                            } else {
                                if (path.randR < 0.0F) {
                                    path.computeRandom();
                                }
                                spreadColorR = path.randR;
                                spreadColorG = path.randG;
                                spreadColorB = path.randB;
                            }
                        }
                        double right;
                        double bottom;
                        double left;
                        double top;
                        if (pixelPen) {
                            // 像素笔对齐到像素网格
                            double pointX = baseX;
                            int cellX = (int) (pointX / penSize);
                            double pointY = baseY;
                            int cellY = (int) (pointY / penSize);
                            double cellLeft = cellX;
                            double cellTop = cellY;
                            double cellRight = cellX + 1;
                            right = cellRight * penSize;
                            double cellBottom = cellY + 1;
                            bottom = cellBottom * penSize;
                            left = cellLeft * penSize;
                            top = cellTop * penSize;
                        } else {
                            double pointX = baseX;
                            left = pointX - half;
                            double pointY = baseY;
                            top = pointY - half;
                            right = pointX + half;
                            bottom = pointY + half;
                        }
                        // 以点为中心旋转四个角
                        double pointX = baseX;
                        double leftOffset = left - pointX;
                        double leftCos = leftOffset * cos;
                        double pointY = baseY;
                        double topOffset = top - pointY;
                        double topSin = topOffset * sin;
                        double x0 = leftCos - topSin + pointX;
                        double topCos = topOffset * cos;
                        double leftSin = leftOffset * sin;
                        double y0 = topCos + leftSin + pointY;
                        double bottomOffset = bottom - pointY;
                        double bottomSin = bottomOffset * sin;
                        double x1 = leftCos - bottomSin + pointX;
                        double bottomCos = bottomOffset * cos;
                        double y1 = leftSin + bottomCos + pointY;
                        double rightOffset = right - pointX;
                        double rightCos = cos * rightOffset;
                        double x2 = rightCos - topSin + pointX;
                        double rightSin = rightOffset * sin;
                        double y2 = topCos + rightSin + pointY;
                        double x3 = rightCos - bottomSin + pointX;
                        double y3 = bottomCos + rightSin + pointY;
                        float texOffset;
                        if (ver > 7) {
                            if (randomOffset) {
                                texOffset = path.nextRandom();
                            } else {
                                texOffset = 0.0F;
                            }
                        } else {
                            texOffset = phase;
                        }
                        if (mirrorTypeRaw == 4) {
                            double centerX = mirrorCx;
                            double dx0 = x0 - centerX;
                            double centerY = mirrorCy;
                            double dy0 = y0 - centerY;
                            radius0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            double acos0 = Math.acos(dx0 / radius0);
                            double sign0 = dy0 > 0.0 ? 1 : -1;
                            angle0 = acos0 * sign0;
                            double dx1 = x1 - centerX;
                            double dy1 = y1 - centerY;
                            radius1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            double acos1 = Math.acos(dx1 / radius1);
                            double sign1 = dy1 > 0.0 ? 1 : -1;
                            angle1 = acos1 * sign1;
                            double dx2 = x2 - centerX;
                            double dy2 = y2 - centerY;
                            radius2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
                            double acos2 = Math.acos(dx2 / radius2);
                            double sign2 = dy2 > 0.0 ? 1 : -1;
                            angle2 = acos2 * sign2;
                            double dx3 = x3 - centerX;
                            double dy3 = y3 - centerY;
                            radius3 = Math.sqrt(dx3 * dx3 + dy3 * dy3);
                            double acos3 = Math.acos(dx3 / radius3);
                            double sign3 = dy3 > 0.0 ? 1 : -1;
                            angle3 = acos3 * sign3;
                        }
                        for (int m = 0; m < mirrorLoopCount; m++) {
                            double mx0;
                            double my0;
                            double mx1;
                            double my1;
                            double mx2;
                            double my2;
                            double mx3;
                            double my3;
                            if (m == 0) {
                                mx0 = x0;
                                my0 = y0;
                                mx1 = x1;
                                my1 = y1;
                                mx2 = x2;
                                my2 = y2;
                                mx3 = x3;
                                my3 = y3;
                            } else if (mirrorTypeRaw == 1 || mirrorTypeRaw == 3 && m == 2) {
                                double mirroredY = mirrorCy * 2.0F;
                                mx0 = x0;
                                my0 = mirroredY - y0;
                                mx1 = x1;
                                my1 = mirroredY - y1;
                                mx2 = x2;
                                my2 = mirroredY - y2;
                                mx3 = x3;
                                my3 = mirroredY - y3;
                            } else if (mirrorTypeRaw == 3 && m == 3) {
                                double mirroredX = mirrorCx * 2.0F;
                                mx0 = mirroredX - x0;
                                mx1 = mirroredX - x1;
                                mx2 = mirroredX - x2;
                                mx3 = mirroredX - x3;
                                double mirroredY = mirrorCy * 2.0F;
                                my0 = mirroredY - y0;
                                my1 = mirroredY - y1;
                                my3 = mirroredY - y3;
                                my2 = mirroredY - y2;
                            } else if (mirrorTypeRaw == 2 || mirrorTypeRaw == 3) {
                                double mirroredX = mirrorCx * 2.0F;
                                mx0 = mirroredX - x0;
                                my0 = y0;
                                mx1 = mirroredX - x1;
                                my1 = y1;
                                mx2 = mirroredX - x2;
                                my2 = y2;
                                mx3 = mirroredX - x3;
                                my3 = y3;
                            } else if (mirrorTypeRaw == 4) {
                                // 绕中心按扇区旋转
                                double count = mirrorLoopCount;
                                double index = m;
                                double sectionAngle = 6.283185307179586 / count * index;
                                double a0 = angle0 + sectionAngle;
                                double a1 = angle1 + sectionAngle;
                                double a2 = angle2 + sectionAngle;
                                double a3 = angle3 + sectionAngle;
                                double centerX = mirrorCx;
                                double centerY = mirrorCy;
                                mx0 = Math.cos(a0) * radius0 + centerX;
                                my0 = Math.sin(a0) * radius0 + centerY;
                                mx1 = Math.cos(a1) * radius1 + centerX;
                                my1 = Math.sin(a1) * radius1 + centerY;
                                mx2 = Math.cos(a2) * radius2 + centerX;
                                my2 = Math.sin(a2) * radius2 + centerY;
                                mx3 = Math.cos(a3) * radius3 + centerX;
                                my3 = Math.sin(a3) * radius3 + centerY;
                            } else {
                                mx0 = x0;
                                my0 = y0;
                                mx1 = x1;
                                my1 = y1;
                                mx2 = x2;
                                my2 = y2;
                                mx3 = x3;
                                my3 = y3;
                            }
                            int minX = (int) minDouble(mx0, mx1, mx2, mx3);
                            int maxX = (int) Math.ceil(maxDouble(mx0, mx1, mx2, mx3));
                            int minY = (int) minDouble(my0, my1, my2, my3);
                            int maxY = (int) Math.ceil(maxDouble(my0, my1, my2, my3));
                            if (m == 0) {
                                dirtyRect.union(minX, minY, maxX, maxY);
                                tilePixelWidth = dirtyRect.width() > tilePixelWidth ? dirtyRect.width()
                                        : tilePixelWidth;
                                if (dirtyRect.height() > tilePixelHeight) {
                                    tilePixelHeight = dirtyRect.height();
                                }
                            }
                            float[] vertices = tmpVertices;
                            vertices[0] = (float) mx0;
                            vertices[1] = (float) my0;
                            vertices[2] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            float vx1 = vertices[3] = (float) mx1;
                            float vy1 = vertices[4] = (float) my1;
                            vertices[5] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            float vx2 = vertices[6] = (float) mx2;
                            float vy2 = vertices[7] = (float) my2;
                            vertices[8] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            vertices[9] = vx2;
                            vertices[10] = vy2;
                            vertices[11] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            vertices[12] = vx1;
                            vertices[13] = vy1;
                            vertices[14] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            vertices[15] = (float) mx3;
                            vertices[16] = (float) my3;
                            vertices[17] = dabFlow;
                            bufferPool.texOffsetBuffer.put(texOffset);
                            float[] texCoords = tmpTexCoords;
                            texCoords[0] = 0.0F;
                            texCoords[1] = 0.0F;
                            texCoords[2] = 0.0F;
                            texCoords[3] = 1.0F;
                            texCoords[4] = 1.0F;
                            texCoords[5] = 0.0F;
                            texCoords[6] = 1.0F;
                            texCoords[7] = 0.0F;
                            texCoords[8] = 0.0F;
                            texCoords[9] = 1.0F;
                            texCoords[10] = 1.0F;
                            texCoords[11] = 1.0F;
                            if (smear) {
                                bufferPool.shapeTexCoordBuffer.put(texCoords);
                                // 涂抹时纹理坐标取顶点在画布上的位置
                                float[] canvasCoords = tmpTexCoords;
                                float[] positions = tmpVertices;
                                float widthF = sampleWidth;
                                float heightF = sampleHeight;
                                canvasCoords[0] = positions[0] / widthF;
                                canvasCoords[1] = 1.0F - positions[1] / heightF;
                                canvasCoords[2] = positions[3] / widthF;
                                canvasCoords[3] = 1.0F - positions[4] / heightF;
                                canvasCoords[4] = positions[6] / widthF;
                                canvasCoords[5] = 1.0F - positions[7] / heightF;
                                canvasCoords[6] = positions[9] / widthF;
                                canvasCoords[7] = 1.0F - positions[10] / heightF;
                                canvasCoords[8] = positions[12] / widthF;
                                canvasCoords[9] = 1.0F - positions[13] / heightF;
                                canvasCoords[10] = positions[15] / widthF;
                                canvasCoords[11] = 1.0F - positions[16] / heightF;
                                bufferPool.texCoordBuffer.put(canvasCoords);
                            } else {
                                bufferPool.texCoordBuffer.put(texCoords);
                            }
                            bufferPool.positionBuffer.put(tmpVertices);
                            if (useColorRand) {
                                float[] colors = tmpColors;
                                colors[0] = spreadColorR;
                                colors[1] = spreadColorG;
                                colors[2] = spreadColorB;
                                colors[3] = spreadColorR;
                                colors[4] = spreadColorG;
                                colors[5] = spreadColorB;
                                colors[6] = spreadColorR;
                                colors[7] = spreadColorG;
                                colors[8] = spreadColorB;
                                colors[9] = spreadColorR;
                                colors[10] = spreadColorG;
                                colors[11] = spreadColorB;
                                colors[12] = spreadColorR;
                                colors[13] = spreadColorG;
                                colors[14] = spreadColorB;
                                colors[15] = spreadColorR;
                                colors[16] = spreadColorG;
                                colors[17] = spreadColorB;
                                bufferPool.colorBuffer.put(colors);
                            }
                            HSJPath.Point center;
                            if (path.getCenterPoint() == null) {
                                center = point;
                            } else {
                                center = path.getCenterPoint();
                            }
                            for (int n = 0; n < 6; n++) {
                                if (smear) {
                                    float widthF = sampleWidth;
                                    bufferPool.pointBuffer.put(point.x / widthF);
                                    float heightF = sampleHeight;
                                    bufferPool.pointBuffer.put(1.0F - point.y / heightF);
                                    bufferPool.centerBuffer.put((center.x + 0.0F) / widthF);
                                    bufferPool.centerBuffer.put(1.0F - (center.y + 0.0F) / heightF);
                                }
                                bufferPool.sizeBuffer.put((float) half);
                                bufferPool.alphaBuffer.put(dabAlpha);
                            }
                        }
                        k++;
                        dabTotal += mirrorLoopCount;
                    }
                    path.setStartIndex(smear ? startIndex + 1 : startIndex);
                    if (stepRemainder >= nextStep) {
                        stepRemainder -= nextStep;
                    }
                    path.setCarry(stepRemainder);
                    path.setStarted(true);
                    double density = spacing - spacingRand + path.nextRandom() * 2.0F * spacingRand;
                    if (density < 0.0) {
                        density = 0.0;
                    } else if (builder.getVer() <= 1) {
                        if (density > 1.0) {
                            density = 1.0;
                        }
                    } else if (density > 2.5) {
                        density = 2.5;
                    }
                    double roundnessFactor = roundness;
                    nextStep = Math.max(1.0, density * roundnessFactor * firstSize);
                    path.setNextStep(nextStep);
                }
                stepRemainder += path.getStepLength();
            }
            if (dabTotal > 0) {
                HSJPath.Point center = path.getCenterPoint();
                if (center != null) {
                    Rect rect = tempRect;
                    float centerX = center.x;
                    float halfWidth = tilePixelWidth / 2.0F;
                    int rectLeft = Math.max((int) (centerX - halfWidth - 1.0F - 0.0F), 0);
                    float centerY = center.y;
                    float halfHeight = tilePixelHeight / 2.0F;
                    rect.set(rectLeft, Math.max((int) (centerY - halfHeight - 1.0F - 0.0F), 0),
                            Math.min((int) (center.x + halfWidth + 1.0F + 0.0F), sampleWidth),
                            Math.min((int) (center.y + halfHeight + 1.0F + 0.0F), sampleHeight));
                }
                drawBrushDab(sourcePaintRenderer, dabTotal, builder, path, pixelPen, brushDir, smear, additiveBlend,
                        batched, shapeTexture, texture);
            }
        } while (startIndex < endIndex);
        return dirtyRect;
    }

    /**
     * 按路径点（含镜像）生成扇形顶点并填充闭合区域，返回包围矩形。
     */
    public Rect buildStrokeGeometry(int segmentType, BrushModel.Brush.Builder pathBrush, HSJPath path,
            BrushModel.Brush.Builder source, PaintRenderer samplePaintRenderer, boolean closePath,
            PaintRenderer tempPaintRenderer, DrawModel.MirrorInfo.Builder mirrorBuilder) {
        float mirrorCx;
        float mirrorCy;
        int mirrorTypeRaw;
        int mirrorCount;
        if (mirrorBuilder != null) {
            mirrorTypeRaw = mirrorBuilder.getMirrorType();
            if (mirrorTypeRaw != 1 && mirrorTypeRaw != 2) {
                if (mirrorTypeRaw == 3) {
                    mirrorCount = 4;
                } else if (mirrorTypeRaw == 4) {
                    mirrorCount = mirrorBuilder.getSectionCount();
                } else {
                    mirrorCount = 1;
                }
            } else {
                mirrorCount = 2;
            }
            mirrorCx = mirrorBuilder.getCenterX();
            mirrorCy = mirrorBuilder.getCenterY();
        } else {
            mirrorTypeRaw = 0;
            mirrorCount = 1;
            mirrorCx = 0.0F;
            mirrorCy = 0.0F;
        }
        Rect strokeBounds = new Rect();
        int pathStart = path.getStartIndex();
        int startIndex;
        if (pathBrush.getVer() <= 2) {
            startIndex = Math.max(pathStart - 1, 0);
        } else {
            startIndex = Math.max(pathStart, 0);
        }
        int endIndex = path.getEndIndex();
        bufferPool.ensureListCapacity((endIndex - startIndex + 1) * 3, mirrorCount);
        float angle;
        float radius;
        if (path.getPointCount() > 0) {
            HSJPath.Point firstPoint = path.getPoint(0);
            float px = firstPoint.getX();
            float py = firstPoint.getY();
            if (mirrorTypeRaw != 0) {
                float dx = px - mirrorCx;
                float dy = py - mirrorCy;
                radius = (float) Math.sqrt(dx * dx + dy * dy);
                double acos = Math.acos(dx / radius);
                double sign = dy > 0.0F ? 1 : -1;
                angle = (float) (acos * sign);
            } else {
                radius = 0.0F;
                angle = 0.0F;
            }
            for (int m = 0; m < mirrorCount; m++) {
                float ty;
                float tx;
                if (m != 0) {
                    if (mirrorTypeRaw != 1) {
                        if (mirrorTypeRaw == 2) {
                            tx = mirrorCx * 2.0F - px;
                            ty = py;
                        } else if (mirrorTypeRaw != 3) {
                            if (mirrorTypeRaw == 4) {
                                double count = mirrorCount;
                                double index = m;
                                double startAngle = angle;
                                double sectionAngle = startAngle + 6.283185307179586 / count * index;
                                double r = radius;
                                double cos = Math.cos(sectionAngle);
                                double centerX = mirrorCx;
                                double sin = Math.sin(sectionAngle);
                                double centerY = mirrorCy;
                                ty = (float) (r * sin + centerY);
                                tx = (float) (cos * r + centerX);
                            } else {
                                tx = px;
                                ty = py;
                            }
                        } else if (m == 2) {
                            ty = mirrorCy * 2.0F - py;
                            tx = px;
                        } else if (m == 3) {
                            tx = mirrorCx * 2.0F - px;
                            ty = mirrorCy * 2.0F - py;
                        } else {
                            tx = mirrorCx * 2.0F - px;
                            ty = py;
                        }
                    } else {
                        ty = mirrorCy * 2.0F - py;
                        tx = px;
                    }
                } else {
                    tx = px;
                    ty = py;
                }
                bufferPool.vertexBuffers.get(m).put(tx);
                bufferPool.vertexBuffers.get(m).put(ty);
                bufferPool.vertexBuffers.get(m).put(0.0F);
                if (m == 0) {
                    strokeBounds.left = (int) tx;
                    strokeBounds.top = (int) ty;
                    strokeBounds.right = (int) Math.ceil(tx);
                    strokeBounds.bottom = (int) Math.ceil(ty);
                }
            }
        } else {
            radius = 0.0F;
            angle = 0.0F;
        }
        int vertexCount = 0;
        for (; startIndex < endIndex; startIndex++) {
            if (startIndex != 0) {
                HSJPath.Point point = path.getPoint(startIndex);
                float px = point.getX();
                float py = point.getY();
                if (mirrorTypeRaw != 0) {
                    float dx = px - mirrorCx;
                    float dy = py - mirrorCy;
                    radius = (float) Math.sqrt(dx * dx + dy * dy);
                    double acos = Math.acos(dx / radius);
                    int signValue;
                    if (dy > 0.0F) {
                        signValue = 1;
                    } else {
                        signValue = -1;
                    }
                    double sign = signValue;
                    angle = (float) (acos * sign);
                }
                for (int m = 0; m < mirrorCount; m++) {
                    float tx;
                    float ty;
                    if (m != 0) {
                        if (mirrorTypeRaw != 1) {
                            if (mirrorTypeRaw != 2) {
                                if (mirrorTypeRaw != 3) {
                                    if (mirrorTypeRaw == 4) {
                                        double count = mirrorCount;
                                        double index = m;
                                        double startAngle = angle;
                                        double sectionAngle = startAngle + 6.283185307179586 / count * index;
                                        double r = radius;
                                        double cos = Math.cos(sectionAngle);
                                        double centerX = mirrorCx;
                                        tx = (float) (cos * r + centerX);
                                        double sin = Math.sin(sectionAngle);
                                        double centerY = mirrorCy;
                                        ty = (float) (r * sin + centerY);
                                    } else {
                                        tx = px;
                                        ty = py;
                                    }
                                } else if (m == 2) {
                                    tx = px;
                                    ty = mirrorCy * 2.0F - py;
                                } else if (m == 3) {
                                    tx = mirrorCx * 2.0F - px;
                                    ty = mirrorCy * 2.0F - py;
                                } else {
                                    ty = py;
                                    tx = mirrorCx * 2.0F - px;
                                }
                            } else {
                                ty = py;
                                tx = mirrorCx * 2.0F - px;
                            }
                        } else {
                            tx = px;
                            ty = mirrorCy * 2.0F - py;
                        }
                    } else {
                        tx = px;
                        ty = py;
                    }
                    bufferPool.vertexBuffers.get(m).put(tx);
                    bufferPool.vertexBuffers.get(m).put(ty);
                    bufferPool.vertexBuffers.get(m).put(0.0F);
                    if (m == 0) {
                        strokeBounds.left = (int) Math.min(tx, strokeBounds.left);
                        strokeBounds.top = (int) Math.min(ty, strokeBounds.top);
                        strokeBounds.right = (int) Math.ceil(Math.max(tx, strokeBounds.right));
                        strokeBounds.bottom = (int) Math.ceil(Math.max(ty, strokeBounds.bottom));
                    }
                }
                vertexCount++;
            }
        }
        if (vertexCount > 0) {
            drawStrokeTiles(segmentType, pathBrush, vertexCount, mirrorCount, path, source, samplePaintRenderer,
                    closePath, strokeBounds, tempPaintRenderer, mirrorBuilder);
        }
        return strokeBounds;
    }

    public DrawModel.LayerInfo.BlendMode getBlendMode() {
        return blendMode;
    }

    public void drawLayerEffect(int backgroundColor, int penColor, float intensity, boolean plain, boolean useShape,
            boolean shapeColor, boolean eraser, boolean flipped, int version, boolean colorRand) {
        if (!plain) {
            PaintShader program = programManager.getPenResources();
            program.useProgram(viewWidth);
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            program.setMatrix(flipped ? AppState.getPaintHelper().getCursorProjection()
                    : AppState.getPaintHelper().getOverlayProjection());
            program.setTexture(getTextureId());
            program.setInvert(false);
            program.setScale(1.0F);
            program.setIntensity(intensity);
            program.setPenColor(ColorUtils.colorToFloats(penColor));
            program.setVertexBuffer(flipped ? AppState.getPaintHelper().getCursorVertexBuffer()
                    : AppState.getPaintHelper().getOverlayVertexBuffer(), 18);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 12);
            program.setEnabled(true);
            program.setBackgroundColor(ColorUtils.colorToFloats(backgroundColor));
            program.setHollow(false);
            program.setEraser(eraser);
            program.setColorRandom(colorRand);
            program.setPremultiplied(version < 11);
            program.setShapeColorMode(shapeColor && useShape || colorRand);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            PaintUtilsInit.init();
            program.unbind();
            GLES30.glDisable(GLES30.GL_BLEND);
        } else {
            MultiTextureProgram program = programManager.getEraserResources();
            program.useProgram(viewWidth);
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            program.setMatrix(flipped ? AppState.getPaintHelper().getCursorProjection()
                    : AppState.getPaintHelper().getOverlayProjection());
            program.bindTexture1(getTextureId());
            program.setInvert(false);
            program.setScale(1.0F);
            program.setIntensity(intensity);
            program.setVertexBuffer(flipped ? AppState.getPaintHelper().getCursorVertexBuffer()
                    : AppState.getPaintHelper().getOverlayVertexBuffer(), 18);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 12);
            program.setEnabled(true);
            program.setColor(ColorUtils.colorToFloats(backgroundColor));
            program.setPremultiplied(version < 11);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            PaintUtilsInit.init();
            program.unbind();
            GLES30.glDisable(GLES30.GL_BLEND);
        }
    }

    public void blendLayers(float ratioB, boolean B, PaintView.BlitType type, float[] textureModel, FloatBuffer matrix,
            boolean eSelect, FloatBuffer textCoord, LayerManager.RenderType renderType, int mode, boolean eLayerMask,
            int blendColor, float layerAlpha) {
        BlitProgram program = programManager.getBlitProgram();
        program.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        if (!B) {
            if (renderType == LayerManager.RenderType.SOLID) {
                CanvasGlHelper.setBlendMode(blendMode);
            } else if (renderType == LayerManager.RenderType.BLENDED) {
                CanvasGlHelper.setBlendModePremultiplied(blendMode, mode != 0);
            } else {
                GLES30.glDisable(GLES30.GL_BLEND);
                ratioB = 1.0F;
            }
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        }
        float alpha = ratioB * layerAlpha;
        if (eSelect) {
            CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_NEAREST);
        }
        program.setMatrix(textureModel);
        program.setTexture(target.getTextureId());
        program.setAlpha(alpha);
        program.setBlitType(type.ordinal());
        program.setVertexBuffer(matrix, 18);
        program.setTexCoordBuffer(textCoord, 12);
        program.setUseColor(eLayerMask);
        program.setMasked(false);
        if (eLayerMask) {
            program.setColor(ColorUtils.colorToFloats(blendColor));
        }
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        program.unbind();
        if (eSelect) {
            CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_LINEAR);
        }
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    public void drawLayerComposite(float skew, PaintRenderer sourcePaintRenderer, int texCoordMode) {
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, sourcePaintRenderer.getTarget().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                sourcePaintRenderer.getTarget().getTextureId(), 0);
        BlitProgram program = programManager.getBlitProgram();
        program.useProgram(viewWidth);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        FloatBuffer vertex = texCoordMode == 0 ? AppState.getPaintHelper().getMirrorTexCoordBuffer()
                : AppState.getPaintHelper().getFlipTexCoordBuffer();
        CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_NEAREST);
        CanvasGlHelper helper = AppState.getPaintHelper();
        float[] matrix;
        if (getWidth() == helper.getViewWidth() && getHeight() == helper.getViewHeight()) {
            matrix = helper.getProjectionMatrix();
        } else {
            matrix = helper.createScreenMatrix(getWidth(), getHeight());
        }
        program.setMatrix(matrix);
        program.setTexture(target.getTextureId());
        program.setAlpha(1.0F);
        program.setBlitType(PaintView.BlitType.NORMAL.ordinal());
        program.setVertexBuffer(target.getVertexBuffer(), 18);
        program.setTexCoordBuffer(vertex, 12);
        program.setUseColor(false);
        program.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_LINEAR);
        FloatBuffer vertex2 = AppState.getPaintHelper().getUnitTexCoordBuffer();
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTarget().getTextureId(), GLES30.GL_NEAREST);
        program.setMatrix(matrix);
        program.setTexture(sourcePaintRenderer.getTarget().getTextureId());
        program.setBlitType(PaintView.BlitType.NORMAL.ordinal());
        program.setAlpha(1.0F);
        program.setVertexBuffer(sourcePaintRenderer.getTarget().getVertexBuffer(), 18);
        program.setTexCoordBuffer(vertex2, 12);
        program.setUseColor(false);
        program.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        program.unbind();
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTarget().getTextureId(), GLES30.GL_LINEAR);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
        sourcePaintRenderer.resetClip();
        PaintUtilsInit.init();
    }

    public GlFrameBuffer getTarget() {
        return target;
    }

    public int getHeight() {
        GlFrameBuffer frameBuffer = target;
        if (frameBuffer != null) {
            return frameBuffer.getHeight();
        }
        return 0;
    }

    public IntBuffer readPixelsInt(int x, int y, int width, int height) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        IntBuffer buffer = IntBuffer.allocate(width * height);
        GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    public int[] readPixelsArray(int width, int height, int flip) {
        return CanvasGlHelper.swapRedBlue(captureRenderedPixels(width, height, flip), width, height, true);
    }

    public void blendTwoLayers(Layer targetLayer, Layer sourceLayer, boolean shouldClip) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        DualTextureShaderProgram program = programManager.getStickerResources();
        program.useProgram(viewWidth);
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
        CanvasGlHelper.setTextureFilter(targetLayer.getTextureId(), GLES30.GL_NEAREST);
        CanvasGlHelper.setTextureFilter(sourceLayer.getTextureId(), GLES30.GL_NEAREST);
        program.setFlag(shouldClip);
        program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        program.bindTexture0(targetLayer.getTextureId());
        program.bindTexture1(sourceLayer.getTextureId());
        program.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 18);
        program.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 12);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        program.unbind();
        CanvasGlHelper.setTextureFilter(targetLayer.getTextureId(), GLES30.GL_LINEAR);
        CanvasGlHelper.setTextureFilter(sourceLayer.getTextureId(), GLES30.GL_LINEAR);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    // 把本层渲染到另一渲染器的纹理上，再从中回读指定区域
    public byte[] readRenderedBytes(Rect rect, ByteBuffer buffer, PaintRenderer renderer) {
        int width = rect.width();
        int height = rect.height();
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderer.getTarget().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                renderer.getTextureId(), 0);
        byte[] bytes;
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glViewport(0, 0, renderer.getWidth(), renderer.getHeight());
            GLES30.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            float[] pvMatrix = AppState.getPaintHelper().getProjectionMatrix();
            FloatBuffer vertexBuffer = AppState.getPaintHelper().getLayerVertexBuffer();
            FloatBuffer textCoord = AppState.getPaintHelper().getCropTexCoordBuffer();
            blendLayers(1.0F, true, PaintView.BlitType.LAYER, pvMatrix, vertexBuffer, false, textCoord,
                    LayerManager.RenderType.SOLID, 0, false, 0, 1.0F);
            ((Buffer) buffer).position(0);
            GLES30.glReadPixels(rect.left, rect.top, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
            bytes = buffer.array();
        } else {
            bytes = null;
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return bytes;
    }

    public byte[] readRectBytes(Rect rect) {
        if (rect != null) {
            return readBytes(rect.left, target.getHeight() - rect.bottom, rect.width(), rect.height());
        }
        return readAllBytes();
    }

    public byte[] readAllBytes() {
        return readBytes(0, 0, target.getWidth(), target.getHeight());
    }

    public byte[] readBytes(int x, int y, int width, int height) {
        return readBytesInto(x, y, width, height, null);
    }

    public byte[] readBytesInto(int x, int y, int width, int height, ByteBuffer buffer) {
        ByteBuffer result = readByteBufferInto(x, y, width, height, buffer);
        if (result != null) {
            return result.array();
        }
        return null;
    }

    public IntBuffer readAllPixels() {
        return readPixels(0, 0, getWidth(), getHeight());
    }

    public IntBuffer readPixels(int x, int y, int width, int height) {
        return readPixelsInto(x, y, width, height, null);
    }

    public ByteBuffer readByteBuffer(int x, int y, int width, int height) {
        return readByteBufferInto(x, y, width, height, null);
    }

    public IntBuffer readPixelsInto(int x, int y, int width, int height, IntBuffer buffer) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        IntBuffer result;
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
            if (buffer == null) {
                result = IntBuffer.allocate(width * height);
            } else {
                result = buffer;
            }
            ((Buffer) result).position(0);
            GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, result);
        } else {
            result = buffer;
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return result;
    }

    public ByteBuffer readByteBufferInto(int x, int y, int width, int height, ByteBuffer buffer) {
        ByteBuffer result = buffer;
        if (buffer != null) {
            ((Buffer) buffer).position(0);
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                target.getTextureId(), 0);
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
            if (buffer == null) {
                result = ByteBuffer.allocate(width * height * 4);
                ((Buffer) result).position(0);
            }
            GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, result);
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return result;
    }

    public int getTextureId() {
        return target.getTextureId();
    }

    public void mergeLayers(PaintRenderer sourcePaintRenderer, PaintRenderer layerPaintRenderer, float alphaA,
            LayerManager.MergeParams mergeParams, FloatBuffer vertex, float blend, boolean lock, int blendGammaA,
            int mode, boolean opacity) {
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                layerPaintRenderer.getTextureId(), 0);
        TextureFilterProgram programA = programManager.getCachedBrushById(mode);
        programA.useProgram(viewWidth);
        GLES30.glDisable(GLES30.GL_BLEND);
        boolean layerAdjusted = layerPaintRenderer.getWidth() == mergeParams.widthA
                && layerPaintRenderer.getHeight() == mergeParams.heightA;
        boolean textureAdjusted = getWidth() == mergeParams.widthA && getHeight() == mergeParams.heightA;
        if (layerAdjusted) {
            GLES30.glViewport(0, 0, mergeParams.widthA, mergeParams.heightA);
        } else {
            GLES30.glViewport(0, 0, mergeParams.widthB, mergeParams.heightB);
        }
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        boolean sameSize = layerPaintRenderer.getWidth() == getWidth() && layerPaintRenderer.getHeight() == getHeight();
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_NEAREST);
        }
        programA.setMatrix(layerAdjusted ? mergeParams.texA : mergeParams.texB);
        programA.setLayerTexture(sourcePaintRenderer.getTextureId());
        programA.setBaseTexture(getTextureId());
        programA.setBrushMode(false);
        programA.setAlpha(alphaA);
        programA.setMaskAlpha(blend);
        programA.setMergeType(LayerManager.MergeType.NORMAL.ordinal());
        programA.setVertexBuffer(layerAdjusted ? mergeParams.vertexA : mergeParams.vertexB, 18);
        programA.setTexCoordBuffer(vertex, 12);
        programA.setLocked(lock);
        programA.setEraser(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        programA.unbind();
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_LINEAR);
        }
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(layerPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                getTextureId(), 0);
        if (textureAdjusted) {
            GLES30.glViewport(0, 0, mergeParams.widthA, mergeParams.heightA);
        } else {
            GLES30.glViewport(0, 0, mergeParams.widthB, mergeParams.heightB);
        }
        BlitProgram programB = programManager.getBlitProgram();
        programB.useProgram(viewWidth);
        programB.setMatrix(textureAdjusted ? mergeParams.texA : mergeParams.texB);
        programB.setTexture(layerPaintRenderer.getTextureId());
        programB.setAlpha(1.0F);
        programB.setBlitType(PaintView.BlitType.NORMAL.ordinal());
        programB.setVertexBuffer(textureAdjusted ? mergeParams.vertexA : mergeParams.vertexB, 18);
        programB.setTexCoordBuffer(vertex, 12);
        programB.setUseColor(false);
        programB.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        programB.unbind();
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(layerPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        }
    }

    public int getWidth() {
        GlFrameBuffer frameBuffer = target;
        if (frameBuffer != null) {
            return frameBuffer.getWidth();
        }
        return 0;
    }

    public void drawLayerMerge(PaintRenderer sourcePaintRenderer, PaintRenderer tempPaintRenderer, float alphaA,
            float maskA, boolean invert, int blendGammaA, int mode, boolean opacity) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                tempPaintRenderer.getTextureId(), 0);
        TextureFilterProgram programA = programManager.getCachedBrushById(mode);
        programA.useProgram(viewWidth);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glViewport(0, 0, getWidth(), getHeight());
        CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_NEAREST);
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTarget().getTextureId(), GLES30.GL_NEAREST);
        FloatBuffer texCoords = AppState.getPaintHelper().getUnitTexCoordBuffer();
        programA.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        programA.setLayerTexture(sourcePaintRenderer.getTextureId());
        programA.setBaseTexture(getTextureId());
        programA.setBrushMode(false);
        programA.setAlpha(alphaA);
        programA.setMaskAlpha(maskA);
        programA.setMergeType(LayerManager.MergeType.NORMAL.ordinal());
        programA.setVertexBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 18);
        programA.setTexCoordBuffer(texCoords, 12);
        programA.setLocked(invert);
        programA.setEraser(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        programA.unbind();
        CanvasGlHelper.setTextureFilter(target.getTextureId(), GLES30.GL_LINEAR);
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTarget().getTextureId(), GLES30.GL_LINEAR);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        AppState.getPaintHelper().setFitBounds(tempPaintRenderer.getWidth(), tempPaintRenderer.getHeight(), true);
        drawTextureRect(tempPaintRenderer.getTarget(), 1.0F, false, PaintView.BlitType.NORMAL, 0);
        CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
    }

    public void drawLineMerge(DrawModel.DrawLine.LineType lineType, PaintRenderer sourcePaintRenderer,
            PaintRenderer tempPaintRenderer, PaintRenderer historyPaintRenderer, PaintRenderer backPaintRenderer,
            BrushModel.Brush.Builder paintBuilder, LayerManager.MergeParams mergeParams, FloatBuffer vertex,
            float alphaB, float maskB, float alphaA, boolean invert, boolean B, int ver, int blendGammaA,
            boolean opacity, int color) {
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                backPaintRenderer.getTextureId(), 0);
        TextureFilterProgram programA = programManager.getCachedBrushById(blendGammaA);
        programA.useProgram(viewWidth);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glViewport(0, 0, mergeParams.widthA, mergeParams.heightA);
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        CanvasGlHelper.setTextureFilter(historyPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        boolean sameSize = backPaintRenderer.getWidth() == getWidth() && backPaintRenderer.getHeight() == getHeight();
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_NEAREST);
        }
        boolean salixLeaf = lineType == DrawModel.DrawLine.LineType.SALIXLEAF
                || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        programA.setMatrix(mergeParams.texA);
        programA.setBrushTexture(sourcePaintRenderer.getTextureId());
        programA.setTempTexture(tempPaintRenderer.getTextureId());
        programA.setLayerTexture(historyPaintRenderer.getTextureId());
        programA.setBaseTexture(getTextureId());
        programA.setBrushMode(true);
        programA.setBrushAlpha(alphaB);
        programA.setAlpha(maskB);
        programA.setMaskAlpha(alphaA);
        programA.setMergeType(LayerManager.MergeType.LINE.ordinal());
        programA.setVertexBuffer(mergeParams.vertexA, 18);
        programA.setTexCoordBuffer(vertex, 12);
        programA.setInvert(invert);
        programA.setLocked(B);
        programA.setColor(ColorUtils.colorToFloats(color));
        programA.setHollow(paintBuilder.getHollowVal() > 0.0F && !salixLeaf);
        programA.setEraser(paintBuilder.getEraser());
        programA.setColorRandom(paintBuilder.getOpenColorRand());
        programA.setPremultiplied(paintBuilder.getVer() < 11 || salixLeaf);
        programA.setShapeColorMode(
                (paintBuilder.getUseShape() && paintBuilder.getShapeColor() || paintBuilder.getOpenColorRand())
                        && !salixLeaf);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        programA.unbind();
        CanvasGlHelper.setTextureFilter(sourcePaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        CanvasGlHelper.setTextureFilter(tempPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        CanvasGlHelper.setTextureFilter(historyPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(getTextureId(), GLES30.GL_LINEAR);
        }
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(backPaintRenderer.getTextureId(), GLES30.GL_NEAREST);
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                getTextureId(), 0);
        GLES30.glViewport(0, 0, mergeParams.widthB, mergeParams.heightB);
        BlitProgram programB = programManager.getBlitProgram();
        programB.useProgram(viewWidth);
        programB.setMatrix(mergeParams.texB);
        programB.setTexture(backPaintRenderer.getTextureId());
        programB.setAlpha(1.0F);
        programB.setBlitType(PaintView.BlitType.NORMAL.ordinal());
        programB.setVertexBuffer(mergeParams.vertexB, 18);
        programB.setTexCoordBuffer(vertex, 12);
        programB.setUseColor(false);
        programB.setMasked(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        programB.unbind();
        if (sameSize) {
            CanvasGlHelper.setTextureFilter(backPaintRenderer.getTextureId(), GLES30.GL_LINEAR);
        }
    }

    public void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setSize(int width, int height) {
        GlFrameBuffer frameBuffer = target;
        if (frameBuffer == null) {
            target = new GlFrameBuffer(width, height);
        } else {
            frameBuffer.resize(width, height);
        }
        Matrix.setIdentityM(matrix, 0);
        float heightF = height;
        Matrix.orthoM(matrix, 0, 0.0F, width, 0.0F, heightF, -1.0F, 1.0F);
        Matrix.translateM(matrix, 0, 0.0F, heightF, 0.0F);
        Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
    }

    public void uploadAll(ByteBuffer buffer) {
        uploadRegion(buffer, 0, 0, target.getWidth(), target.getHeight());
    }

    public void uploadRegion(ByteBuffer buffer, int x, int y, int width, int height) {
        if (buffer == null) {
            return;
        }
        GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, target.getTextureId());
        ((Buffer) buffer).position(0);
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, x, y, width, height, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, buffer);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        PaintUtilsInit.init();
        GLES30.glFinish();
    }

    public void uploadRect(ByteBuffer sourceBuffer, Rect rect) {
        if (rect != null) {
            uploadRegion(sourceBuffer, rect.left, target.getHeight() - rect.bottom, rect.width(), rect.height());
        } else {
            uploadAll(sourceBuffer);
        }
    }

    public void uploadIntRegion(IntBuffer pixels, int x, int y, int width, int height) {
        if (pixels == null) {
            return;
        }
        GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, target.getTextureId());
        ((Buffer) pixels).position(0);
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, x, y, width, height, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, pixels);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        PaintUtilsInit.init();
        GLES30.glFinish();
    }

    public void updateRegion(int x, int y, int width, int height) {}
}
