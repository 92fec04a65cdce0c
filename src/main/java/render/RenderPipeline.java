package render;

import app.AppInfo;
import net.evretro.paintlib.shader.SelectAreaProgram;
import program.ColorPass;
import shader.BlitProgram;
import shader.GradientPass;
import shader.HandlePass;
import shader.GLProgram;
import shader.GridProgram;
import shader.GuideLineProgram;
import shader.IconProgram;
import shader.OutlineProgram;

/** The engine's GL programs, one of each, made on first use on the GL thread. */
public class RenderPipeline {
    private static final RenderPipeline INSTANCE = new RenderPipeline();

    private GridProgram gridProgram;
    private IconProgram iconProgram;
    private GuideLineProgram guideLineProgram;
    private OutlineProgram outlineProgram;
    private GLProgram shapeProgram;
    private BlitProgram blitProgram;
    private GradientPass gradientPass;
    private HandlePass handlePass;
    private ColorPass colorPass;
    private SelectAreaProgram selectAreaProgram;

    public static RenderPipeline getInstance() {
        return INSTANCE;
    }

    public GridProgram getGridProgram() {
        if (gridProgram == null) gridProgram = new GridProgram();
        return gridProgram;
    }

    public IconProgram getIconProgram() {
        if (iconProgram == null) iconProgram = new IconProgram();
        return iconProgram;
    }

    public GuideLineProgram getGuideLineProgram() {
        if (guideLineProgram == null) guideLineProgram = new GuideLineProgram();
        return guideLineProgram;
    }

    public OutlineProgram getOutlineProgram() {
        if (outlineProgram == null) outlineProgram = new OutlineProgram();
        return outlineProgram;
    }

    public GLProgram getShapeProgram() {
        if (shapeProgram == null) shapeProgram = new GLProgram();
        return shapeProgram;
    }

    public BlitProgram getBlitProgram() {
        if (blitProgram == null) blitProgram = new BlitProgram();
        return blitProgram;
    }

    public GradientPass getGradientPass() {
        if (gradientPass == null) gradientPass = new GradientPass();
        return gradientPass;
    }

    public HandlePass getHandlePass() {
        if (handlePass == null) handlePass = new HandlePass();
        return handlePass;
    }

    public ColorPass getColorPass() {
        if (colorPass == null) colorPass = new ColorPass();
        return colorPass;
    }

    /** The selection outline program, made current. */
    public SelectAreaProgram getSelectAreaProgram() {
        if (selectAreaProgram == null) selectAreaProgram = new SelectAreaProgram(AppInfo.application.getResources());
        selectAreaProgram.use();
        return selectAreaProgram;
    }
}
