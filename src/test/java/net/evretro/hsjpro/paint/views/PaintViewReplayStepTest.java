package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Arrays;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the replay and the layer panel ask of the view per step: the step's GIF frame, the stroke area, new layers. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewReplayStepTest {
    private PaintView view;
    private Layer layer;

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.mWidth = 100;
        view.mHeight = 50;
        view.layerManager = new LayerManager(100, 50);
        layer = view.layerManager.createLayer(PaintView.MINE_KEY, view.mHSJCanvasBufferManager, "a");
        view.mGifMakeData = new GifFrameManager(view.layerManager, 0);
        view.mGifMakeData.getFrameData()
                .addDatas(DrawModel.GifFrameData.newBuilder().setId(1).setBgVisible(true))
                .addDatas(DrawModel.GifFrameData.newBuilder().setId(2).setBgVisible(true)
                        .putAllVisLayersInfo("a", DrawModel.VisLayerInfo.newBuilder().setVisible(false).setOpacity(1f).build()))
                .setSelFrameId(1);
    }

    @Test
    public void aStepOfAnotherFrameSwitchesToThatFrameOnce() {
        assertFalse(view.shouldChangeGifSelFrame(0));
        assertFalse(view.shouldChangeGifSelFrame(1));
        assertTrue(view.shouldChangeGifSelFrame(2));
        view.changeLayersInfoBySelFrameId(2);
        assertEquals(2, view.getGifMakeData().getSelectedFrameId());
        assertFalse(layer.isVisible());
        assertFalse(view.shouldChangeGifSelFrame(2));
    }

    @Test
    public void aStrokeAreaIsCutToTheCanvas() {
        Rect rect = new Rect(-10, 40, 30, 70);
        view.alignPaintRectToBorder(rect);
        assertEquals(new Rect(0, 40, 30, 50), rect);
        Rect outside = new Rect(200, 200, 220, 220);
        view.alignPaintRectToBorder(outside);
        assertTrue(outside.isEmpty());
    }

    @Test
    public void aNewLayerGoesAboveTheCurrentOneAndBecomesCurrent() {
        view.mDrawInfo = new DrawInfo();
        Layer top = view.layerManager.createLayer(PaintView.MINE_KEY, view.mHSJCanvasBufferManager, "top");
        Layer added = view.addLayer(PaintView.MINE_KEY, 7, 1, null, true);
        view.mAutoSaveManager.stop();
        assertEquals(Arrays.asList(layer, added, top), view.layerManager.getLayers(PaintView.MINE_KEY));
        assertEquals(added, view.layerManager.getCurLayer(PaintView.MINE_KEY));
        assertTrue(view.getGifMakeData().getFrames().get(0).getAllVisLayersInfoMap().get(added.getId()).getVisible());
        // a blank layer is kept as a step but can't be undone
        assertFalse(view.getActionManager().canUndoFor(PaintView.MINE_KEY));
        assertEquals(1, view.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY).allFragments.size());
    }

    @Test
    public void aRebuiltLayerKeepsItsFileNameAsIdAndIsNotRecorded() {
        Layer rebuilt = view.addLayer(PaintView.MINE_KEY, 7, 1, "layer-file", false);
        assertEquals("layer-file", rebuilt.getId());
        assertTrue(view.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY).allFragments.isEmpty());
    }

    @Test
    public void theViewTransformIsReadInMatrixOrder() {
        AppState.getPaintHelper().setupCanvas(400, 200, 400, 200, 0, 0);
        AppState.getPaintHelper().initViewTransform();
        AppState.getPaintHelper().scaleBy(2f, 3f);
        try {
            float[] values = view.getMatrixValues();
            assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
            assertEquals(3f, values[Matrix.MSCALE_Y], 0.001f);
            assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
            assertEquals(1f, values[Matrix.MPERSP_2], 0.001f);
        } finally {
            AppState.getPaintHelper().initViewTransform();
        }
    }
}
