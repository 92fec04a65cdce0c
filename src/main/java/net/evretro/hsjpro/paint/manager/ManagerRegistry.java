/*
 * Process-wide holder of the shader program objects the paint code draws with. getInstance lazily
 * creates the single registry, which captures the application context. initialize must run before
 * the getters are useful, since every program field is null until then. initialize builds all
 * thirteen programs from the app's resources, then calls PaintUtilsInit.init(), and returns the
 * registry so creation and setup can be chained.
 */
package net.evretro.hsjpro.paint.manager;

import android.content.Context;
import android.content.res.Resources;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.paint.program.AlphaTextureProgram;
import net.evretro.hsjpro.paint.program.AlphaTextureProgram2;
import net.evretro.hsjpro.paint.program.BasicTextureShader;
import net.evretro.hsjpro.paint.program.BrightnessContrastProgram;
import net.evretro.hsjpro.paint.program.ColorVec3Shader;
import net.evretro.hsjpro.paint.program.FadeTextureProgram;
import net.evretro.hsjpro.paint.program.FloatParamShader;
import net.evretro.hsjpro.paint.program.MultiParamProgram;
import net.evretro.hsjpro.paint.program.OffsetTextureProgram;
import net.evretro.hsjpro.paint.program.OffsetTextureProgram2;
import net.evretro.hsjpro.paint.program.ScaledTextureProgram;
import net.evretro.hsjpro.paint.program.TextureProgram;
import net.evretro.hsjpro.paint.program.VertexArrayShader;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class ManagerRegistry {

    /**
     * Taken from DrawApplication at construction; initialize reads its Resources.
     */
    private Context appContext;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed registry.
     */
    private static volatile ManagerRegistry INSTANCE;

    /**
     * Each program field stays null until initialize runs and is replaced by a new instance on
     * every call to it.
     */
    private BasicTextureShader matrices;
    private AlphaTextureProgram brushes;
    private OffsetTextureProgram2 patterns;

    private MultiParamProgram pens;
    private VertexArrayShader strokes;
    private AlphaTextureProgram2 shapes;

    private TextureProgram colors;
    private FloatParamShader effects;
    private ScaledTextureProgram toolbox;


    private OffsetTextureProgram gradients;
    private ColorVec3Shader symbols;
    private BrightnessContrastProgram textures;

    private FadeTextureProgram filters;

    private ManagerRegistry() {
        appContext = DrawApplication.getInstance().getApplicationContext();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner one, under the class
     * lock, stops two threads that both saw null from each creating a registry.
     */
    public static ManagerRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (ManagerRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ManagerRegistry();
                }
            }
        }
        return INSTANCE;
    }

    public BasicTextureShader getMatrices() {
        return matrices;
    }

    public ColorVec3Shader getSymbols() {
        return symbols;
    }

    public FloatParamShader getEffects() {
        return effects;
    }

    public OffsetTextureProgram getGradients() {
        return gradients;
    }

    public MultiParamProgram getPens() {
        return pens;
    }

    public VertexArrayShader getStrokes() {
        return strokes;
    }

    public FadeTextureProgram getFilters() {
        return filters;
    }

    public BrightnessContrastProgram getTextures() {
        return textures;
    }

    public ScaledTextureProgram getToolbox() {
        return toolbox;
    }

    public AlphaTextureProgram getBrushes() {
        return brushes;
    }

    public OffsetTextureProgram2 getPatterns() {
        return patterns;
    }


    public AlphaTextureProgram2 getShapes() {
        return shapes;
    }


    public TextureProgram getColors() {
        return colors;
    }


    /**
     * Each call builds every program anew from the same resources, replacing earlier ones.
     */
    public ManagerRegistry initialize() {
        Resources resources = appContext.getResources();
        pens = new MultiParamProgram(resources);
        colors = new TextureProgram(resources);
        toolbox = new ScaledTextureProgram(resources);

        shapes = new AlphaTextureProgram2(resources);

        textures = new BrightnessContrastProgram(resources);

        effects = new FloatParamShader(resources);

        filters = new FadeTextureProgram(resources);

        brushes = new AlphaTextureProgram(resources);

        matrices = new BasicTextureShader(resources);

        gradients = new OffsetTextureProgram(resources);

        patterns = new OffsetTextureProgram2(resources);

        strokes = new VertexArrayShader(resources);

        symbols = new ColorVec3Shader(resources);
        // Runs only after all thirteen program fields have been assigned.
        PaintUtilsInit.init();
        return this;
    }
}
