package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Layer and canvas steps: they change the draft, its GIF frames, and go into the history when recorded. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewLayerOpsTest {
    private PaintView view;
    private Layer layer;

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.mDrawInfo = new DrawInfo();
        view.layerManager = new LayerManager(8, 8);
        layer = view.layerManager.createLayer(PaintView.MINE_KEY, view.mHSJCanvasBufferManager, "a");
        view.mGifMakeData = new GifFrameManager(view.layerManager, 0);
        view.mGifMakeData.getFrameData().addDatas(DrawModel.GifFrameData.newBuilder().setId(1).setBgVisible(true))
                .addDatas(DrawModel.GifFrameData.newBuilder().setId(2).setBgVisible(true)).setSelFrameId(1);
    }

    @After
    public void tearDown() {
        view.mAutoSaveManager.stop();
    }

    private PaintHistory.LayerHistory mine() {
        return view.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
    }

    @Test
    public void aBackgroundColourChangeIsAnUndoableStep() {
        view.changeBgColor(PaintView.MINE_KEY, 7, 1, 0xff112233, true, false);
        assertEquals(0xff112233, view.getDrawInfo().getAutoSaveDrawDataBuilder().getBgColor());
        assertTrue(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void draggingTheOpacityRecordsNothingButTheFrameKeepsTheValue() {
        view.changeLayerOpacity(PaintView.MINE_KEY, 7, layer, 0.4f, false, 1, true, false);
        assertEquals(0.4f, layer.getOpacity(), 0.001f);
        assertEquals(0.4f, view.getGifMakeData().getFrames().get(0).getAllVisLayersInfoMap().get("a").getOpacity(), 0.001f);
        assertTrue(mine().allFragments.isEmpty());
        view.changeLayerOpacity(PaintView.MINE_KEY, 7, layer, 0.6f, true, 1, true, true);
        assertTrue(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void hidingALayerIsKeptInItsFrameAndIsNoUndoStep() {
        view.layerHideShow(PaintView.MINE_KEY, 7, layer, true, true, 2, false);
        assertFalse(layer.isVisible());
        assertFalse(view.getGifMakeData().getFrames().get(1).getAllVisLayersInfoMap().get("a").getVisible());
        assertFalse(view.getGifMakeData().getFrames().get(0).containsAllVisLayersInfo("a"));
        assertFalse(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
        assertEquals(1, mine().allFragments.size());
    }

    @Test
    public void aLayerHiddenInAllFramesDisappearsFromTheShownFrame() {
        view.setLayerVisibleInAllFrames(PaintView.MINE_KEY, "a", Arrays.asList(1, 2), false, true);
        assertFalse(layer.isVisible());
        assertFalse(view.getGifMakeData().getFrames().get(1).getAllVisLayersInfoMap().get("a").getVisible());
        assertTrue(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void hidingTheBackgroundChangesTheDraftAndTheFrame() {
        view.changeBgVisible(PaintView.MINE_KEY, 7, 2, true, false, false);
        assertTrue(view.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide());
        assertFalse(view.getPaintParams().bgVisible);
        assertFalse(view.getGifMakeData().getFrames().get(1).getBgVisible());
        assertTrue(view.getGifMakeData().getFrames().get(0).getBgVisible());
    }

    @Test
    public void aNewFrameTakesItsSourcesLayersAndIsSelected() {
        view.layerHideShow(PaintView.MINE_KEY, 7, layer, true, false, 1, false);
        view.addNewGifFrame(PaintView.MINE_KEY, -1, -1, null, true, true);
        assertEquals(3, view.getGifFrameCount());
        DrawModel.GifFrameData.Builder added = view.getGifMakeData().getFrames().get(1);
        assertEquals(3, added.getId());
        assertEquals(3, view.getGifMakeData().getSelectedFrameId());
        assertFalse(added.getAllVisLayersInfoMap().get("a").getVisible());
        assertTrue(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void deletingTheSelectedFrameSelectsItsNeighbourAndShowsItsLayers() {
        view.layerHideShow(PaintView.MINE_KEY, 7, layer, true, false, 1, false);
        view.mGifMakeData.setSelectedFrameId(2);
        view.deleteGifFrame(PaintView.MINE_KEY, 2, true, true);
        assertEquals(1, view.getGifFrameCount());
        assertEquals(1, view.getGifMakeData().getSelectedFrameId());
        assertFalse(layer.isVisible());
        assertTrue(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void framesAreReordered() {
        view.swapGifFrame(PaintView.MINE_KEY, 0, 1, true, true);
        assertEquals(2, view.getGifMakeData().getFrames().get(0).getId());
        assertEquals(1, view.getGifMakeData().getFrames().get(1).getId());
    }
}
