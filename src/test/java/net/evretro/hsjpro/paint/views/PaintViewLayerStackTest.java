package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layer panel's steps on the painter's stack (copy, reorder, merge down, delete) and their undo/redo. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewLayerStackTest {
    private PaintView view;
    private Layer bottom;
    private Layer top;

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.mDrawInfo = new DrawInfo();
        view.mWidth = 8;
        view.mHeight = 8;
        view.layerManager = new LayerManager(8, 8);
        bottom = view.layerManager.createLayer(PaintView.MINE_KEY, view.mHSJCanvasBufferManager, "bottom");
        top = view.insertLayer(PaintView.MINE_KEY, 7, 1, "top", null, false, false);
        view.mGifMakeData = new GifFrameManager(view.layerManager, 0);
        view.mGifMakeData.getFrameData().addDatas(DrawModel.GifFrameData.newBuilder().setId(1)).setSelFrameId(1);
    }

    @After
    public void tearDown() {
        view.mAutoSaveManager.stop();
    }

    @Test
    public void aCopyGoesRightAboveItsSourceAndCanBeUndone() {
        Layer copy = view.copyLayer(PaintView.MINE_KEY, 7, 1, "copy", bottom, true, 1, true);
        assertSame(copy, view.getLayerManager().getLayers(PaintView.MINE_KEY).get(1));
        assertTrue(view.canUndo(PaintView.MINE_KEY));
        assertTrue(view.undo(PaintView.MINE_KEY, true, false, false));
        assertTrue(view.canRedo(PaintView.MINE_KEY));
        assertFalse(view.undo(PaintView.MINE_KEY, true, false, false));
    }

    @Test
    public void mergingDownDrawsIntoTheLayerBelowAndRemovesTheUpperOne() {
        view.mergeLayerDown(PaintView.MINE_KEY, 7, 1, null, false, top, null, 1, true, true, true);
        assertEquals(1, view.getLayerManager().getLayers(PaintView.MINE_KEY).size());
        assertSame(bottom, view.getLayerManager().getCurLayer(PaintView.MINE_KEY));
    }

    @Test
    public void deletingTheCurrentLayerSelectsTheOneBelow() {
        view.deleteLayer(PaintView.MINE_KEY, 7, 1, null, false, false, top, false, true);
        assertSame(bottom, view.getLayerManager().getCurLayer(PaintView.MINE_KEY));
        assertEquals(1, view.getLayerManager().getLayers(PaintView.MINE_KEY).size());
    }

    @Test
    public void reorderingMovesALayerAndIgnoresPositionsOutsideTheStack() {
        view.swapLayer(PaintView.MINE_KEY, 7, 1, null, null, false, 1, 0, true, true, true);
        assertSame(top, view.getLayerManager().getLayers(PaintView.MINE_KEY).get(0));
        view.swapLayer(PaintView.MINE_KEY, 7, 1, null, null, false, 0, 5, true, true, true);
        assertSame(top, view.getLayerManager().getLayers(PaintView.MINE_KEY).get(0));
    }
}
