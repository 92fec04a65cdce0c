package net.evretro.paintlib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.Lasso;
import net.evretro.paintlib.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import android.graphics.PointF;

import app.AppContext;
import app.AppInfo;
import canvas.CanvasItem;
import common.PrefsUtil;
import render.LayerFrameBuffer;

@RunWith(RobolectricTestRunner.class)
public class GradientModuleTest {

    private final ArrayList<GradientModule.GradientSnapshot> pushed = new ArrayList<>();
    private final ArrayList<float[]> guides = new ArrayList<>();

    @Test
    public void dragDrawsAGradientLineAndATapOnItAddsAStop() {
        AppInfo.application = RuntimeEnvironment.getApplication();
        AppContext.getInstance().getCanvas().setCanvasSize(1000, 1000);
        GradientModule module = new GradientModule();
        module.setHost(new Host());
        module.setController(new Controller());

        module.onTouchDown(100, 100);
        module.onTouchDown(100, 100);
        module.onTouchMove(300, 100);
        module.onTouchUp(300, 100);
        // The first finished gradient shows the guide once, at its start.
        assertEquals(1, guides.size());
        assertEquals(100f, guides.get(0)[0], 1e-3f);
        assertTrue(PrefsUtil.getBoolean("gradient_show_guide", false));

        // A tap on the line adds a stop there; dragging it slides it along the line.
        module.onTouchDown(200, 100);
        module.onTouchMove(250, 130);
        module.onTouchUp(250, 130);
        module.commitEdit(false);

        assertEquals(1, pushed.size());
        ArrayList<GradientModule.GradientPoint> stops = pushed.get(0).points;
        assertEquals(3, stops.size());
        assertEquals(0.75f, stops.get(1).offset, 1e-3f);
        assertEquals(250f, stops.get(1).position.x, 1e-3f);
        assertEquals(100f, stops.get(1).position.y, 1e-3f);
        assertEquals(1f, stops.get(2).offset, 1e-3f);
    }

    @Test
    public void lassoContainsPointsInsideItsOutline() {
        Lasso lasso = new Lasso(Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10),
                new PointF(0, 10), new PointF(0, 0)));
        assertTrue(lasso.contains(5, 5));
        assertFalse(lasso.contains(15, 5));
    }

    private class Controller implements GradientModule.GradientController {
        @Override
        public void beginDrag(int selectedId, float x, float y) {
        }

        @Override
        public void updatePoint(int id, int color, float alpha, float x, float y) {
        }

        @Override
        public void showGuideAt(float x, float y) {
            guides.add(new float[]{x, y});
        }

        @Override
        public void setPointAlpha(float alpha) {
        }
    }

    private class Host implements GradientModule.GradientHost {
        private final LayerBlender target = new LayerBlender(1000, 1000);
        private final CanvasItem active = CanvasItem.create(new LayerFrameBuffer(), 256, 256);

        @Override
        public LayerBlender getTargetLayer() {
            return target;
        }

        @Override
        public LayerBlender getMaskLayer() {
            return target;
        }

        @Override
        public CanvasItem getSelectionMask() {
            return active;
        }

        @Override
        public boolean hasSelection() {
            return false;
        }

        @Override
        public Rect getCanvasRect() {
            return new Rect(0, 0, 1000, 1000);
        }

        @Override
        public void pushSnapshot(GradientModule.GradientSnapshot snapshot, Rect rect) {
            pushed.add(snapshot);
        }

        @Override
        public void fillAt(float x, float y, int color, LayerAction.PaintPotAction.Builder builder, Runnable callback) {
            callback.run();
        }

        @Override
        public void post(Runnable runnable) {
        }

        @Override
        public void postDelayed(long delay, Runnable runnable) {
        }

        @Override
        public void setDirtyRect(Rect rect) {
        }

        @Override
        public CanvasItem getActiveLayer() {
            return active;
        }
    }
}
