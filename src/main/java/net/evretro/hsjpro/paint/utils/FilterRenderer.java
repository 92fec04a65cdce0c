/*
 * Runs image filters on the GPU with OpenGL ES 3.0. Each filter is a full-canvas draw of one
 * shader program. Most apply methods follow the same sequence: size the viewport, attach dst's
 * texture to the paint helper's shared framebuffer, and draw src's texture through the program
 * into dst. They then detach and unbind, and draw dst's target back onto src, so the filtered
 * pixels end up in src. applyGaussianBlurPass instead ping-pongs between its two textures and
 * skips that copy. applyBloom chains blur passes and then adds the blurred result onto the layer
 * or src with additive blending. Every call needs a current GL context on the calling thread.
 */
package net.evretro.hsjpro.paint.utils;

import android.opengl.GLES30;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.manager.ManagerRegistry;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.shader.MaskProgram;
import net.evretro.hsjpro.paint.program.AlphaTextureProgram;
import net.evretro.hsjpro.paint.program.AlphaTextureProgram2;
import net.evretro.hsjpro.paint.program.BasicTextureShader;
import net.evretro.hsjpro.paint.program.ColorVec3Shader;
import net.evretro.hsjpro.paint.program.FloatParamShader;
import net.evretro.hsjpro.paint.program.OffsetTextureProgram;
import net.evretro.hsjpro.paint.program.OffsetTextureProgram2;
import net.evretro.hsjpro.paint.program.VertexArrayShader;
import net.evretro.hsjpro.paint.program.BrightnessContrastProgram;
import net.evretro.hsjpro.paint.program.FadeTextureProgram;
import net.evretro.hsjpro.paint.program.MultiParamProgram;
import net.evretro.hsjpro.paint.program.ScaledTextureProgram;
import net.evretro.hsjpro.paint.program.TextureProgram;
import net.evretro.hsjpro.paint.views.PaintView;

/**
 * Keeps no GL objects of its own. The framebuffer, projection matrix and vertex buffers are read
 * from AppState.getPaintHelper() on every call, and the programs come from the registries.
 */
public class FilterRenderer {
    /**
     * Given to useProgram in every method. It is set only in the constructor and never changed
     * afterwards.
     */
    private int layerId;

    public FilterRenderer(int layerId){
        this.layerId = layerId;
    }

    /**
     * Draws the grid shader from src into dst, then copies dst back into src. PaintUtilsInit.init() is
     * called both before and after that copy, so GL state is reset around it.
     */
    public void applyGrid(
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.GridParams.Builder gridParams
    ) {
        // The viewport takes src's size, so dst is drawn at that size. A larger dst is filled only
        // in its lower-left, src-sized corner.
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        // Every method here reuses this one shared framebuffer. Attaching dst as color attachment
        // 0 makes dst the render target of the draw below.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        // If the framebuffer is incomplete, the draw is skipped but the copy back below still
        // runs. src then receives whatever dst already held.
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // With blending off, the quad overwrites dst's pixels instead of mixing with its old
            // contents.
            GLES30.glDisable(GLES30.GL_BLEND);

            BrightnessContrastProgram program = ManagerRegistry.getInstance().getTextures();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            // 3 * 6 is the float count for six vertices of three coordinates each. It matches the
            // six vertices drawn as two triangles by glDrawArrays.
            program.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexture(src.getTextureId());
            // Passes src's size in whole pixels, not the reciprocal that applySharpen and
            // applyGlow pass.
            program.setSize(src.getWidth(), src.getHeight());
            // The grid values go through setters named for other uses: the line flag as inverted,
            // edge width as brightness, grid distance as contrast and the color-grid flag as
            // enabled. Changing either this code or the program means keeping this pairing in
            // step.
            program.setInverted(gridParams.getGetLine());
            program.setBrightness(gridParams.getEdgeW());
            program.setContrast(gridParams.getGridDist());
            program.setEnabled(gridParams.getColorGrid());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        // Binding texture 0 detaches dst. The shared framebuffer then no longer targets dst when
        // dst is read by the copy below, or when another method binds the framebuffer.
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        PaintUtilsInit.init();

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        // Draws dst's target onto src at opacity 1.0 with the normal blit type, using the bounds
        // just set to src's size. The grid result thus lands in src, and dst keeps its own copy.
        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );

        PaintUtilsInit.init();
    }


    /**
     * Uses one program for two draws. The first draws src into dst with inverted set and enabled
     * cleared. The second draws dst back into src with inverted cleared and enabled set to
     * finalPass. The result is left in src and nothing is copied afterwards. steps goes to the int
     * uniform; radius goes to the float uniform and also sets the weight count.
     */
    public void applyGaussianBlurPass(
            PaintRenderer src,
            PaintRenderer dst,
            int steps,
            int radius,
            boolean finalPass
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                dst.getTextureId(), 0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // totalSize counts every tap of the symmetric kernel, meaning the centre plus radius
            // taps on each side; radius 1 gives 3. Only radius + 1 weights are stored because the
            // two sides mirror each other.
            int totalSize = (radius * 2) + 1;
            // The array has radius + 1 entries. Radius -1 gives an empty array, and any radius
            // below -1 throws NegativeArraySizeException here.
            float[] weights = new float[radius + 1];
            float sum = 0.0f;
            for (int i = 0; i <= radius; i++) {
                // Sigma is fixed at 2.0 whatever the radius, so a short kernel covers only part of
                // the curve and its weights sum to less than 1.
                double sigma = 2.0;
                weights[i] = (float) ((1.0 / (sigma * Math.sqrt(2 * Math.PI))) * Math.pow(Math.E, -Math.pow(i, 2) / (2 * Math.pow(sigma, 2))));
                // The centre weight is counted once and every other weight twice, once per side,
                // so sum is the total of the full kernel.
                sum += (i == 0) ? weights[i] : weights[i] * 2.0f;
            }
            // Adding one offset to each stored weight raises the full-kernel sum by offset ×
            // totalSize, which brings it to exactly 1. For radius 1, the weights 0.19947 and
            // 0.17603 sum to 0.55153. The offset is then 0.14949, giving 0.34896 and 0.32552, and
            // 0.34896 + 2 × 0.32552 = 1.0. Radius 0 ends with a single weight of 1. A sum of 1 or
            // more leaves the weights unchanged.
            if (sum < 1.0f) {
                float offset = (1.0f - sum) / totalSize;
                for (int i = 0; i < weights.length; i++) {
                    weights[i] += offset;
                }
            }

            GLES30.glDisable(GLES30.GL_BLEND);
            // The program stays in use through both draws and is unbound only after the second
            // one.
            MultiParamProgram pass = ManagerRegistry.getInstance().getPens();
            pass.useProgram(layerId);

            pass.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            pass.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            pass.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            // The first draw always has inverted true and enabled false, whatever finalPass is.
            pass.setInverted(true);
            pass.setIntValue(steps);
            pass.setTexture(src.getTextureId());
            pass.setFloatValue(radius);
            pass.setFloatArray(weights);
            pass.setEnabled(false);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);


            // src replaces dst as the attachment, so the second draw reads dst, which was just
            // written, and writes into src. In GL, sampling a texture that is attached to the
            // bound framebuffer is a feedback loop, which is why the two textures swap roles.
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, src.getTextureId(), 0);
            // If this check fails, dst holds only the first draw and src keeps its original
            // contents.
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
                // Every buffer and uniform is set again even though the program is still in use.
                // Only inverted, the texture and enabled differ from the first draw.
                pass.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
                pass.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
                pass.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
                pass.setInverted(false);
                pass.setIntValue(steps);
                pass.setTexture(dst.getTextureId());
                pass.setFloatValue(radius);
                pass.setFloatArray(weights);
                pass.setEnabled(finalPass);
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            }


            pass.unbind();
        }

        // Detaches whichever texture is attached at this point, then unbinds the framebuffer. The
        // viewport is left at src's size, and blending stays disabled if the draws ran.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }


    /**
     * Draws src into dst through the alpha program, blurs that result spreadten + 1 times, and
     * then adds it onto a target. The target is src, refilled from the layer, or the layer's own
     * texture when isLast is true. Both src and dst are overwritten along the way.
     */
    public void applyBloom(
            Layer layer,
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.BloomParams.Builder bloomParams,
            boolean isLast
    ) {
        // Unlike the other filters, this viewport comes from the layer's size. It is set again
        // before the composite because each blur pass resets it to the size of the texture it
        // reads first.
        GLES30.glViewport(0, 0, layer.getWidth(), layer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            // The lighten value goes in as the program's alpha. This first draw only reads src and
            // writes dst.
            AlphaTextureProgram bloomProgram = ManagerRegistry.getInstance().getBrushes();
            bloomProgram.useProgram(this.layerId);

            bloomProgram.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            bloomProgram.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            bloomProgram.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            bloomProgram.setTexture(src.getTextureId());
            bloomProgram.setAlpha(bloomParams.getLighten());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            bloomProgram.unbind();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Each blur call gets dst as its source and src as its target: it reads dst and writes
        // src, then reads src and writes dst. The blurred image is therefore in dst after every
        // iteration. The bound is inclusive: spreadten 2 makes three calls with steps 0, 1 and 2
        // at radius 1, and only the step-2 call is the final pass. A negative spreadten makes no
        // calls, leaving dst with the alpha draw alone.
        for (int i = 0; i <= bloomParams.getSpreadten(); i++) {
            applyGaussianBlurPass(
                    dst,
                    src,
                    i,
                    1,
                    i == bloomParams.getSpreadten()
            );
        }

        // When this is not the last filter, src is refilled with the layer's current image so the
        // glow below is added onto that copy. When it is last, src is left as the blur passes left
        // it, and the layer texture becomes the target instead.
        if (!isLast) {
            AppState.getPaintHelper().setFitBounds(src.getWidth(), src.getHeight(), true);
            src.drawTextureRect(layer.getRenderer().getTarget(), 1.0f, false, PaintView.BlitType.NORMAL, 0);
        }

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        // The render target is the layer's own texture on the last filter, and src otherwise.
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                isLast ? layer.getTextureId() : src.getTextureId(),
                0
        );

        // Draws dst, which holds the blurred result, over the full canvas with intensity 1 and
        // both flags off.
        MaskProgram program = ResourceManager.getInstanceB().getLineResources();
        program.useProgram(this.layerId);
        GLES30.glEnable(GLES30.GL_BLEND);
        // GL_ONE, GL_ONE adds dst's colour to the target's existing pixels; a target channel of
        // 0.5 plus a glow of 0.3 becomes 0.8. In a normalized colour buffer, sums above 1 are
        // clamped.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);

        GLES30.glViewport(0, 0, layer.getWidth(), layer.getHeight());
        program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        program.bindTexture0(dst.getTextureId());
        program.setIntensity(1.0f);
        // The blit type is passed as its enum ordinal, so reordering the BlitType constants
        // changes the value the program receives.
        program.setTextureIndex(PaintView.BlitType.NORMAL.ordinal());
        program.setVertexBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
        program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
        program.setInvert(false);
        program.setFlag(false);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        program.unbind();

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Blending is needed only for the composite, so it is turned off again.
        // PaintUtilsInit.init() then runs, as it does after the grid copy.
        GLES30.glDisable(GLES30.GL_BLEND);
        PaintUtilsInit.init();
    }



    /**
     * Draws src into dst with a program that takes no filter values, then copies dst back onto src
     * the same way the other filters do.
     */
    public void applyPassthrough(PaintRenderer src, PaintRenderer dst) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            
            BasicTextureShader program = ManagerRegistry.getInstance().getMatrices();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }


    public void applyColorBalance(
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.ColorBalanceParams.Builder colorBalanceParams
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            ColorVec3Shader program = ManagerRegistry.getInstance().getSymbols();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // Midtones, highlights and shadows each go as one RGB triple to the first, second and
            // third vec3 setters, and preserve-luminosity goes to the flag. Swapping which triple
            // goes to which setter changes the result.
            program.setFirstVec3(
                    colorBalanceParams.getMidtonesR(),
                    colorBalanceParams.getMidtonesG(),
                    colorBalanceParams.getMidtonesB()
            );
            program.setSecondVec3(
                    colorBalanceParams.getHighlightsR(),
                    colorBalanceParams.getHighlightsG(),
                    colorBalanceParams.getHighlightsB()
            );
            program.setThirdVec3(
                    colorBalanceParams.getShadowR(),
                    colorBalanceParams.getShadowG(),
                    colorBalanceParams.getShadowB()
            );
            program.setFlag(colorBalanceParams.getPreserveLuminosity());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }


    public void applyLevels(PaintRenderer src, PaintRenderer dst, float inBlack, float inWhite, float gamma, float outBlack, float outWhite) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            OffsetTextureProgram program = ManagerRegistry.getInstance().getGradients();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // The five level values go through setters with unrelated names. inBlack goes in as
            // alpha, inWhite and gamma as the size pair, and outBlack and outWhite as the offset
            // pair. The argument order here is the only link to the program's inputs.
            program.setAlpha(inBlack);
            program.setSize(inWhite, gamma);
            program.setOffset(outBlack, outWhite);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }


    public void applyColorElements(PaintRenderer src, PaintRenderer dst, LayerAction.FilterAction.ColorElementsParams.Builder colorElementsParams) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            FloatParamShader program = ManagerRegistry.getInstance().getEffects();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // Brightness, saturation, hue and contrast fill params 1 to 4 in that order.
            program.setParam1(colorElementsParams.getBrightness());
            program.setParam2(colorElementsParams.getSaturation());
            program.setParam3(colorElementsParams.getHue());
            program.setParam4(colorElementsParams.getContrast());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }


    public void applySharpen(
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.SimpleParams.Builder simpleParams,
            float paintSizeX,
            float paintSizeY
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, dst.getTextureId(), 0);

        float strength = simpleParams.getStrength();

        // 3x3 convolution kernel scaled by the strength
        float[] kernel = new float[9];
        kernel[0] = -2.0f * strength;
        kernel[1] = -1.0f * strength;
        kernel[2] = 0.0f;
        kernel[3] = -1.0f * strength;
        // The centre stays 1.0 for every strength while the other eight entries scale. Those eight
        // cancel out (-2 - 1 - 1 + 1 + 1 + 2 = 0), so the kernel sums to 1. Strength 0.5 gives -1,
        // -0.5, 0, -0.5, 1, 0.5, 0, 0.5, 1, and strength 0 leaves only the centre.
        kernel[4] = 1.0f;
        kernel[5] = 1.0f * strength;
        kernel[6] = 0.0f;
        kernel[7] = 1.0f * strength;
        kernel[8] = 2.0f * strength;

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            
            VertexArrayShader program = ManagerRegistry.getInstance().getStrokes();
            program.useProgram(this.layerId);

            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            program.setFloatArray(kernel);

            // The program gets one texel's size in texture coordinates, taken from the paint size
            // arguments rather than from src. A width of 2048 gives 1/2048 ≈ 0.000488. A size of 0
            // gives Infinity rather than an exception, since this is float division.
            program.setSize(1.0f / paintSizeX, 1.0f / paintSizeY);

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(src.getWidth(), src.getHeight(), true);

        src.drawTextureRect(dst.getTarget(), 1.0f, false, PaintView.BlitType.NORMAL, 0);
    }


    public void applyGrain(
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.GrainParams.Builder grainParams
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            AlphaTextureProgram2 program = ManagerRegistry.getInstance().getShapes();
            program.useProgram(this.layerId);

            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // The grain strength is the only filter value, and it goes in as alpha.
            program.setAlpha(grainParams.getStrength());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                0,
                0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }


    public void applyVignette(PaintRenderer src, PaintRenderer dst, float amount) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, dst.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            
            ScaledTextureProgram program = ManagerRegistry.getInstance().getToolbox();
            program.useProgram(this.layerId);

            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            program.setAlpha(amount);

            // src's width and height, in pixels, go into the intensity and scale setters, while
            // amount went in as alpha just above.
            program.setIntensity(src.getWidth());
            program.setScale(src.getHeight());

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(src.getWidth(), src.getHeight(), true);

        src.drawTextureRect(dst.getTarget(), 1.0f, false, PaintView.BlitType.NORMAL, 0);
    }


    public void applyGlow(
            PaintRenderer src,
            PaintRenderer dst,
            LayerAction.FilterAction.SimpleParams.Builder simpleParams,
            float paintSizeX,
            float paintSizeY
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, dst.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            
            OffsetTextureProgram2 program = ManagerRegistry.getInstance().getPatterns();
            program.useProgram(this.layerId);

            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // Strength goes in as alpha. The offset below is one texel's size, worked out from the
            // paint size arguments the same way as in applySharpen.
            program.setAlpha(simpleParams.getStrength());

            program.setOffset(1.0f / paintSizeX, 1.0f / paintSizeY);

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.unbind();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(src.getWidth(), src.getHeight(), true);

        src.drawTextureRect(dst.getTarget(), 1.0f, false, PaintView.BlitType.NORMAL, 0);
    }

    public void applyInvert(PaintRenderer src, PaintRenderer dst) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            // Takes no filter values; only src's texture and the canvas buffers are bound before
            // the draw.
            TextureProgram program = ManagerRegistry.getInstance().getColors();
            program.useProgram(this.layerId);

            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositionBuffer(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoordBuffer(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            program.unbind();
        }

        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0
        );
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(
                src.getWidth(),
                src.getHeight(),
                true
        );

        src.drawTextureRect(
                dst.getTarget(),
                1.0f,
                false,
                PaintView.BlitType.NORMAL,
                0
        );
    }

    public void applyOpacity(
            PaintRenderer src,
            PaintRenderer dst,
            float opacity
    ) {
        GLES30.glViewport(0, 0, src.getWidth(), src.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getPaintHelper().getFramebufferId());
        GLES30.glFramebufferTexture2D(
                GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D,
                dst.getTextureId(),
                0
        );

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            FadeTextureProgram program = ManagerRegistry.getInstance().getFilters();
            program.useProgram(this.layerId);
            program.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
            program.setPositions(AppState.getPaintHelper().getCanvasVertexBuffer(), 3 * 6);
            program.setTexCoords(AppState.getPaintHelper().getUnitTexCoordBuffer(), 2 * 6);
            program.setTexture(src.getTextureId());
            // The opacity factor is applied only in this draw. The copy back below draws at 1.0,
            // so it doesn't scale the pixels a second time.
            program.setAlpha(opacity);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            program.unbind();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER,
                GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        AppState.getPaintHelper().setFitBounds(src.getWidth(), src.getHeight(), true);

        src.drawTextureRect(dst.getTarget(), 1.0f, false,
                PaintView.BlitType.NORMAL, 0);
    }
}
