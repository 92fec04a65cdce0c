package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Previewing the GIF frames on the canvas: frames are shown in turn, and stopping keeps the last one with its layers. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewGifPreviewTest {
    private PaintView view;
    private Layer layer;

    private static DrawModel.GifFrameData.Builder frame(int id, boolean visible, float opacity) {
        return DrawModel.GifFrameData.newBuilder().setId(id).setBgVisible(visible)
                .putAllVisLayersInfo("a", DrawModel.VisLayerInfo.newBuilder().setVisible(visible).setOpacity(opacity).build());
    }

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.layerManager = new LayerManager(8, 8);
        layer = view.layerManager.createLayer(PaintView.MINE_KEY, view.mHSJCanvasBufferManager, "a");
        layer.setVisible(false);
        view.mGifMakeData = new GifFrameManager(view.layerManager, 0);
        view.mGifMakeData.getFrameData().addDatas(frame(1, true, 0.8f)).addDatas(frame(2, false, 0.5f)).setSelFrameId(2);
        view.ifGLReady = true;
    }

    @Test
    public void stoppingThePreviewKeepsTheShownFrameAndItsLayers() {
        view.startPreviewGif();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getGifMakeData().isPreviewing());
        assertEquals(1, view.getPaintParams().previewGifFrame.getId());
        assertEquals(1, view.getGifMakeData().getSelectedFrameId());

        view.stopPreviewGif();
        assertFalse(view.getGifMakeData().isPreviewing());
        assertNull(view.getPaintParams().previewGifFrame);
        // the frame timer runs out and finds the preview stopped: frame 1's layers are shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(layer.isVisible());
        assertEquals(0.8f, layer.getOpacity(), 0.001f);
        assertTrue(view.getPaintParams().bgVisible);
    }

    @Test
    public void withoutAGlContextNoFrameIsShown() {
        view.ifGLReady = false;
        view.startPreviewGif();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(view.getPaintParams().previewGifFrame);
        assertEquals(2, view.getGifMakeData().getSelectedFrameId());
    }

    @Test
    public void selectingAFrameShowsItsLayers() {
        view.changeLayersInfoBySelFrameId(2);
        assertFalse(layer.isVisible());
        assertEquals(0.5f, layer.getOpacity(), 0.001f);
        assertFalse(view.getPaintParams().bgVisible);
        view.changeLayersInfoBySelFrameId(1);
        assertTrue(layer.isVisible());
        assertSame(layer, view.getLayerManager().getCurLayer(PaintView.MINE_KEY));
    }
}
