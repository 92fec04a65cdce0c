package net.evretro.paintlib.layer;

import static org.junit.Assert.assertEquals;

import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stroke building: points are laid one step apart and the leftover distance carries on. */
@RunWith(RobolectricTestRunner.class)
public class HSJPathTest {

    @Test
    public void lineSegmentsAreSampledOneStepApartAcrossSegments() {
        HSJPath path = new HSJPath();
        path.moveTo(0f, 0f, 100f);
        path.lineTo(2.5f, 0f, 0);
        // points at 1 and 2, 0.5 left over
        assertEquals(2, path.getPointCount());
        path.lineTo(5f, 0f, 0);
        // the next point lies 0.5 into the second segment: 3, then 4 and 5
        assertEquals(5, path.getPointCount());
        assertEquals(3f, path.getPoint(2).getPosX(), 1e-4f);
        assertEquals(5f, path.getPoint(4).getPosX(), 1e-4f);
        assertEquals(100f, path.getPoint(4).getPressure(), 1e-4f);
    }

    @Test
    public void pointsCloseToTheTailAreDroppedForNormalBrushes() {
        HSJPath path = new HSJPath();
        path.appendPoint(10f, 10f, 100f);
        // closer than max(5, 2% of width) to the last point: not added
        path.addTailPoint(0, 12f, 10f, 100f, DrawModel.DrawLine.BrushType.BRU_NORMAL);
        assertEquals(1, path.getPointCount());
        path.addTailPoint(0, 16f, 10f, 100f, DrawModel.DrawLine.BrushType.BRU_NORMAL);
        assertEquals(2, path.getPointCount());
    }
}
