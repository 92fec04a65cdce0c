package net.evretro.hsjpro.paint.deform.solver;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import net.evretro.hsjpro.paint.deformation.geometry.PointDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InverseDistanceSolverTest {
    private static ArrayList<PointDef> pts(float... xy) {
        ArrayList<PointDef> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            list.add(new PointDef(xy[i], xy[i + 1]));
        }
        return list;
    }

    @Test
    public void controlPointsMovedByAnAffineMapMoveEveryPointTheSameWay() {
        ArrayList<PointDef> src = pts(0, 0, 100, 0, 100, 100, 0, 100, 50, 20);
        // x' = 2x + 5, y' = y - 3
        ArrayList<PointDef> dst = pts(5, -3, 205, -3, 205, 97, 5, 97, 105, 17);
        PointDef p = new InverseDistanceSolver().solve(new PointDef(30, 60), src, dst, 1f);
        assertEquals(65f, p.x, 0.01f);
        assertEquals(57f, p.y, 0.01f);
    }

    @Test
    public void aPointOnAControlPointGoesToItsTarget() {
        ArrayList<PointDef> src = pts(0, 0, 10, 0, 0, 10);
        ArrayList<PointDef> dst = pts(1, 1, 14, 2, 0, 12);
        PointDef p = new InverseDistanceSolver().solve(new PointDef(10, 0), src, dst, 1.5f);
        assertEquals(14f, p.x, 0f);
        assertEquals(2f, p.y, 0f);
    }

    @Test
    public void nearerControlPointsPullHarder() {
        ArrayList<PointDef> src = pts(0, 0, 100, 0, 0, 100, 100, 100);
        // only the corner at the origin is dragged, by (10, 0)
        ArrayList<PointDef> dst = pts(10, 0, 100, 0, 0, 100, 100, 100);
        InverseDistanceSolver solver = new InverseDistanceSolver();
        float near = solver.solve(new PointDef(10, 10), src, dst, 1f).x - 10;
        float far = solver.solve(new PointDef(90, 90), src, dst, 1f).x - 90;
        assertEquals(true, near > far);
        assertEquals(true, far >= 0f);
    }
}
