package net.evretro.hsjpro.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stroke building: points one step apart, pressure along the stroke, carried distance, seeded randoms. */
@RunWith(RobolectricTestRunner.class)
public class HSJPathTest {

    @Test
    public void aLineIsSampledOneStepApartWithItsPressureInterpolated() {
        HSJPath path = new HSJPath();
        path.moveTo(0, 0, 20);
        path.lineTo(10, 0, 70);
        assertEquals(10, path.getPointCount());
        assertEquals(10, path.getEndIndex());
        for (int i = 0; i < 10; i++) {
            assertEquals(i + 1, path.getPoint(i).getX(), 1e-4f);
            assertEquals(20 + 5 * (i + 1), path.getPoint(i).pressure, 1e-3f);
        }
        assertNull(path.getPoint(10));
    }

    @Test
    public void theDistanceLeftOverCarriesIntoTheNextSegment() {
        HSJPath path = new HSJPath();
        path.moveTo(0, 0, 100);
        path.lineTo(2.5f, 0, 100);
        path.lineTo(5, 0, 100);
        assertEquals(5, path.pointCount());
        assertEquals(3f, path.getPoint(2).getX(), 1e-4f);
        assertEquals(5f, path.getPoint(4).getX(), 1e-4f);
    }

    @Test
    public void aSingleTouchMakesOnePointAndPressureIsClamped() {
        HSJPath path = new HSJPath();
        path.moveTo(4, 5, 150);
        assertEquals(0, path.getPointCount());
        path.lineTo(4, 5, 150);
        assertEquals(1, path.getPointCount());
        assertEquals(100f, path.getPoint(0).pressure, 0f);
    }

    @Test
    public void curvesFromVersion7StartOnTheirFirstPointAndAreSpacedByArcLength() {
        HSJPath path = new HSJPath();
        path.moveTo(0, 0, 100);
        path.quadTo(50, 50, 100, 0, 100, 7);
        HSJPath.Point first = path.getPoint(0);
        assertEquals(0f, first.getX(), 1e-4f);
        assertEquals(0f, first.getY(), 1e-4f);
        for (int i = 1; i < path.getPointCount(); i++) {
            HSJPath.Point a = path.getPoint(i - 1);
            HSJPath.Point b = path.getPoint(i);
            assertEquals(1.0, Math.hypot(b.x - a.x, b.y - a.y), 0.02);
        }
        HSJPath.Point last = path.getPoint(path.getPointCount() - 1);
        assertTrue(Math.hypot(100 - last.x, last.y) < 1.0);

        HSJPath older = new HSJPath();
        older.moveTo(0, 0, 100);
        older.quadTo(50, 50, 100, 0, 100, 6);
        assertTrue(older.getPoint(0).getX() > 0.5f);
    }

    @Test
    public void aDirtyPathRepeatsItsRandomNumbersAndRestartsItsDrawing() {
        HSJPath path = new HSJPath();
        path.setSeed(42, true);
        float phase = path.getPhase();
        float first = path.nextRandom();
        path.computeRandom();
        float spread = path.randR;
        path.setStartIndex(7);
        path.setCarry(0.5);
        path.setStarted(true);
        path.setDirty(true);
        assertEquals(0, path.getStartIndex());
        assertEquals(0.0, path.getCarry(), 0);
        assertEquals(false, path.started);
        assertEquals(-1f, path.randR, 0f);
        assertEquals(first, path.nextRandom(), 0f);
        assertEquals(spread, path.nextRandom(), 0f);

        HSJPath noPhase = new HSJPath();
        noPhase.setRandomSeed(42, false);
        assertEquals(0f, noPhase.getPhase(), 0f);
        assertEquals(phase, noPhase.nextRandom(), 0f);
    }

    @Test
    public void shapesRunAroundTheirBox() {
        HSJPath rect = new HSJPath();
        rect.setShapeStart(0, 0);
        rect.setShapeEnd(7, DrawModel.DrawLine.LineType.RECTANGLE, HSJPath.SHAPE_STYLE.STROKE, 10, 5);
        assertEquals(31, rect.getPointCount());
        HSJPath.Point end = rect.getPoint(rect.getPointCount() - 1);
        assertEquals(0f, end.getX(), 1e-3f);
        assertEquals(0f, end.getY(), 1e-3f);

        HSJPath ellipse = new HSJPath();
        ellipse.setShapeStart(0, 0);
        ellipse.setShapeEnd(7, DrawModel.DrawLine.LineType.ELLIPSE, HSJPath.SHAPE_STYLE.STROKE, 40, 20);
        for (int i = 0; i < ellipse.getPointCount(); i++) {
            HSJPath.Point p = ellipse.getPoint(i);
            double r = Math.pow((p.x - 20) / 20, 2) + Math.pow((p.y - 10) / 10, 2);
            assertEquals(1.0, r, 0.01);
        }

        HSJPath line = new HSJPath();
        line.setShapeStart(0, 0);
        line.setShapeEnd(7, DrawModel.DrawLine.LineType.LINE, HSJPath.SHAPE_STYLE.STROKE, 0, 4);
        assertEquals(5, line.getPointCount());
    }
}
