package net.evretro.paintlib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/** Perspective guides: strokes follow the ray through the vanishing point; the guide is saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class PerspectiveModuleTest {
    private PerspectiveModule module;

    @Before
    public void setUp() {
        AppContext.getInstance().getGLTool().setCanvasSize(1000, 800);
        AppContext.getInstance().getGLTool().setViewSize(1000, 800);
        AppContext.getInstance().getGLTool().setTransform(1f, 0f, 0f, 0f);
        List<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        brushes.add(BrushModel.Brush.newBuilder());
        AppContext.getInstance().setBrushes(brushes);
        module = new PerspectiveModule();
        module.setRedrawListener(new PerspectiveModule.RedrawListener() {
            @Override public void invalidate() { }
            @Override public void setEditing(boolean isEditing) { }
            @Override public void onPathChanged() { }
            @Override public float toPixels(float mmValue) { return mmValue * 10f; }
        });
        module.setLineBuilder(DrawModel.DrawLine.newBuilder(), 0);
        module.setBrushIndex(0);
    }

    @Test
    public void strokeSnapsToTheRayThroughTheVanishingPoint() {
        module.setPerspType(PerspectiveModule.PerspType.OnePoint); // point at the canvas centre (500, 400)
        module.setAssistOpen(true);
        module.setDisplayState();
        assertTrue(module.onTouchDown(100f, 400f, 1f, true));
        module.onTouchMove(160f, 395f, 1f, true);
        module.onTouchMove(300f, 385f, 1f, true);
        module.onTouchUp(300f, 385f, 1f, true);
        ArrayList<HSJPath.PathPoint> points = module.getCanvasStrokePoints();
        HSJPath.PathPoint last = points.get(points.size() - 1);
        // the stroke runs along y = 400, the ray from (100, 400) to the vanishing point
        assertEquals(400f, last.getPosY(), 0.5f);
        assertTrue(last.getPosX() > 250f);
    }

    @Test
    public void guideIsSavedAndReadBack() {
        module.setPerspType(PerspectiveModule.PerspType.TwoPoint);
        module.setAssistOpen(true);
        DrawModel.PerspInfo info = module.toPerspInfo();
        assertEquals(DrawModel.PerspType.TwoPoint, info.getType());
        assertEquals(0f, info.getTwoPtPersp().getPt1().getCanvasPt().getX(), 0f);
        assertEquals(1000f, info.getTwoPtPersp().getPt2().getCanvasPt().getX(), 0f);

        PerspectiveModule other = new PerspectiveModule();
        other.setRedrawListener(new PerspectiveModule.RedrawListener() {
            @Override public void invalidate() { }
            @Override public void setEditing(boolean isEditing) { }
            @Override public void onPathChanged() { }
            @Override public float toPixels(float mmValue) { return mmValue; }
        });
        other.loadFromInfo(info);
        assertEquals(PerspectiveModule.PerspType.TwoPoint, other.perspType);
        assertTrue(other.isAssistOpen());
        DrawModel.PerspInfo again = other.toPerspInfo();
        assertEquals(400f, again.getTwoPtPersp().getPt2().getCanvasPt().getY(), 0f);
        assertTrue(again.getTwoPtPersp().getPt1().getIsChecked());
        assertFalse(again.getTwoPtPersp().getPt2().getIsChecked());
    }
}
