package net.evretro.paintlib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.SPECIAL_STATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stroke building: touches become the line record and the path samples. */
@RunWith(RobolectricTestRunner.class)
public class TouchModuleTest {

    private final DrawModel.DrawLine.Builder line = DrawModel.DrawLine.newBuilder();
    private final HSJPath path = new HSJPath();

    private TouchModule module() {
        TouchModule module = new TouchModule();
        module.setup(new PaintView(RuntimeEnvironment.getApplication(), null), path, 32, line,
                DrawModel.DrawLine.newBuilder(), DrawModel.DrawLine.LineType.NORMAL, false, 0, false,
                BrushModel.Brush.newBuilder().setWidth(10), DrawModel.DrawLine.BrushType.BRU_NORMAL,
                SPECIAL_STATE.SPECIAL_STATE_NONE);
        return module;
    }

    @Test
    public void unsmoothedStrokeRecordsEveryTouchAndSamplesThePath() {
        TouchModule module = module();
        // Smoothing starts off (the engine's settings), so the stroke is drawn as it comes.
        assertEquals(TouchModule.SmoothType.None, module.getSmoothType());
        module.onTouchDown(0, 0, 100);
        for (int i = 1; i <= 10; i++) {
            module.onTouchMove(i * 10, 0, 100, null);
        }
        module.drawDot(100, 0, 100);
        // touch-down, ten moves and the lift
        assertEquals(12, line.getPointsCount());
        assertEquals(100f, line.getPoints(11).getX(), 1e-3f);
        // One path sample per pixel along the 100 px stroke, give or take the last half segment.
        assertTrue(path.getPointCount() >= 90);
    }

    @Test
    public void skipSmoothingAveragesTheTouchesBehindTheFinger() {
        TouchModule module = module();
        module.setSmoothType(TouchModule.SmoothType.Skip);
        module.setSmoothStrength(0.5f);
        module.onTouchDown(0, 0, 100);
        for (int i = 1; i <= 10; i++) {
            module.onTouchMove(i * 10, i * 20, 100, null);
        }
        // Averages of points on y = 2x stay on it and trail the last touch (100, 200).
        DrawModel.DrawPoint last = line.getPoints(line.getPointsCount() - 1);
        assertEquals(2 * last.getX(), last.getY(), 1e-2f);
        assertTrue(last.getX() < 100);
        // On lift the stroke is finished at the lift point.
        module.drawDot(100, 200, 100);
        last = line.getPoints(line.getPointsCount() - 1);
        assertEquals(100f, last.getX(), 1e-3f);
        assertEquals(200f, last.getY(), 1e-3f);
    }
}
