package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Any;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The replay screen plays a draft's recorded steps back in order onto a blank canvas of its size. */
@RunWith(RobolectricTestRunner.class)
public class ReplayStepsTest {

    @Test
    public void aDraftsStepsReplayInOrder() {
        AppState.loginUser = new LoginUser();
        DrawInfo draft = new DrawInfo();
        draft.getExportDraftInfo().setIsAutoSave(true);
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(100).setCanvasHeight(50)
                .addAllActions(Any.pack(LayerAction.AddLayerAction.newBuilder().setLayerId("sky").build()))
                .addAllActions(Any.pack(LayerAction.AddLayerAction.newBuilder().setLayerId("tree").build()))
                .addAllActions(Any.pack(LayerAction.ModifyLayerNameAct.newBuilder().setLayerId("sky").setName("Sky").build()))
                .addAllActions(Any.pack(LayerAction.HideShowAction.newBuilder().setLayerId("tree").setIsHide(true).build()));
        PaintView view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.setDrawInfo(draft);

        view.prepareReplay();
        view.replayManager.prepareReplay(true, false); // the GL thread's part of the start
        for (Any step : draft.getAutoSaveDrawDataBuilder().getAllActionsList()) {
            view.replayManager.replayAction(step);
        }

        List<Layer> layers = view.layerManager.getLayers(PaintView.MINE_KEY);
        assertEquals(2, layers.size());
        assertEquals("Sky", layers.get(0).getName());
        assertTrue(layers.get(0).isVisible());
        assertEquals("tree", layers.get(1).getId());
        assertFalse(layers.get(1).isVisible());
        // a replay only shows the steps: nothing goes into the draft's history
        assertTrue(view.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY).allFragments.isEmpty());
    }
}
