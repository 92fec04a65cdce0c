package net.evretro.paintlib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/** Shape tool: a dragged rectangle is committed with its corners; the constraint makes it square. */
@RunWith(RobolectricTestRunner.class)
public class ShapeModuleTest {
    private ShapeModule module;
    private PointF[] committed;
    private ShapeModule.ShapeType committedType;

    @Before
    public void setUp() {
        AppContext.getInstance().getGLTool().setCanvasSize(1000, 800);
        AppContext.getInstance().getGLTool().setViewSize(1000, 800);
        AppContext.getInstance().getGLTool().setTransform(1f, 0f, 0f, 0f);
        List<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        brushes.add(BrushModel.Brush.newBuilder().setVer(3));
        AppContext.getInstance().setBrushes(brushes);
        module = new ShapeModule();
        module.setListener(new ShapeModule.ShapeListener() {
            @Override public void onRepaint() { }
            @Override public void onCommit(ShapeModule.ShapeType type, PointF[] points, boolean closed, boolean readOnly) {
                committedType = type;
                committed = new PointF[points.length];
                for (int i = 0; i < points.length; i++) committed[i] = new PointF(points[i].x, points[i].y);
            }
            @Override public void onStrokeStart(float x, float y) { }
            @Override public void onStateChanged() { }
        });
        module.initialize(false);
        module.setStrokeStyle(DrawModel.DrawLine.newBuilder(), 10);
        module.setBrushIndex(0);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        module.onTouchDown(x0, y0, false);
        module.onTouchMove((x0 + x1) / 2, (y0 + y1) / 2, false);
        module.onTouchMove(x1, y1, false);
        module.onTouchUp(x1, y1, false);
    }

    @Test
    public void draggedRectangleIsCommittedWithItsCorners() {
        module.setShapeType(ShapeModule.ShapeType.Rectangle, 0);
        drag(100f, 100f, 300f, 200f);
        module.finish();
        assertEquals(ShapeModule.ShapeType.Rectangle, committedType);
        assertNotNull(committed);
        assertTrue(has(100f, 100f) && has(300f, 100f) && has(300f, 200f) && has(100f, 200f));
    }

    @Test
    public void constrainedRectangleBecomesASquare() {
        module.setShapeType(ShapeModule.ShapeType.Rectangle, 0);
        drag(100f, 100f, 300f, 200f);
        module.setConstrained(true);
        module.finish();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : committed) {
            minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
        }
        assertEquals(maxX - minX, maxY - minY, 0.5f);
    }

    private boolean has(float x, float y) {
        for (PointF p : committed) {
            if (Math.abs(p.x - x) < 0.5f && Math.abs(p.y - y) < 0.5f) return true;
        }
        return false;
    }
}
