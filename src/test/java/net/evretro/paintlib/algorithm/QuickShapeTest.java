package net.evretro.paintlib.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.evretro.paintlib.huaweipencilengine.ShapeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shape.EllipseData;
import shape.PointPath;
import shape.ShapeResult;

@RunWith(RobolectricTestRunner.class)
public class QuickShapeTest {

    private static void line(QuickShape shape, float x0, float y0, float x1, float y1) {
        for (int i = 0; i < 20; i++) {
            shape.addPoint(x0 + (x1 - x0) * i / 20f, y0 + (y1 - y0) * i / 20f, 0);
        }
    }

    @Test
    public void closedFourCornerStrokeBecomesARectangle() {
        QuickShape shape = new QuickShape();
        line(shape, 0, 0, 300, 0);
        line(shape, 300, 0, 300, 200);
        line(shape, 300, 200, 0, 200);
        line(shape, 0, 200, 0, 3);
        ShapeResult result = shape.recognize();
        assertEquals(ShapeType.SHAPE_TYPE_RETANGLE, result.type);
        // Closed: the first corner is repeated at the end.
        assertEquals(5, ((PointPath) result.data).points.size());
    }

    @Test
    public void roundStrokeBecomesACircleAndAStraightOneALine() {
        QuickShape circle = new QuickShape();
        for (int i = 0; i <= 118; i++) {
            double a = 2 * Math.PI * i / 120;
            circle.addPoint((float) (500 + 150 * Math.cos(a)), (float) (400 + 150 * Math.sin(a)), 0);
        }
        ShapeResult result = circle.recognize();
        assertEquals(QuickShape.QuickShapeType.Circle, circle.shapeType);
        EllipseData data = (EllipseData) result.data;
        assertEquals(500, data.centerX, 2);
        assertEquals(150, data.radiusX, 5);

        QuickShape segment = new QuickShape();
        line(segment, 10, 10, 400, 60);
        assertEquals(ShapeType.SHAPE_TYPE_LINE, segment.recognize().type);
        segment.stop();
        assertNull(segment.recognize());
    }
}
