package net.evretro.paintlib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.LayerRenderState;
import net.evretro.paintlib.views.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaTest {

    @Test
    public void selectionToolsSetTheAreasLineTypeAndReversingSelectsTheRest() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.mCanvas.width = 800;
        view.mCanvas.height = 600;
        LayerRenderState state = new LayerRenderState();
        state.layer = new LayerBlender(800, 600);
        state.selectedArea.set(10, 10, 50, 50);
        view.mCanvas.layerStates.put(0, state);
        SelectArea area = new SelectArea(0xff000000, null, view.mCanvas, view);
        area.setAnchor(0, 0);

        area.setWorkState(SelectArea.WorkState.Rectangle);
        assertEquals(DrawModel.DrawLine.LineType.RECTANGLE, state.lineType);
        area.setWorkState(SelectArea.WorkState.Ellipse);
        assertEquals(DrawModel.DrawLine.LineType.ELLIPSE, state.lineType);
        area.setWorkState(SelectArea.WorkState.Normal);
        assertEquals(DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, state.lineType);

        // The eraser switch goes to the brush of the anchored area.
        AppContext.getInstance().setBrushes(new ArrayList<>(Collections.singletonList(BrushModel.Brush.newBuilder())));
        area.setEraser(true);
        assertTrue(AppContext.getInstance().getBrushes().get(0).getEraser());

        view.reverseSelectionArea(null, 0, 0, true, false);
        assertEquals(0, state.selectedArea.left);
        assertEquals(800, state.selectedArea.right);
        assertEquals(600, state.selectedArea.bottom);
    }
}
