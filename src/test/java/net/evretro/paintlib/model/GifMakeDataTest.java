package net.evretro.paintlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.views.LayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import render.LayerFrameBuffer;

@RunWith(RobolectricTestRunner.class)
public class GifMakeDataTest {

    @Test
    public void newFrameTakesTheLayersThatDifferFromDefault() {
        LayerManager layers = new LayerManager(0xffffffff, 0xffffffff, null, 256, 256);
        LayerFrameBuffer fbo = new LayerFrameBuffer();
        layers.appendLayer(0, fbo, "plain");
        GifMakeData gif = new GifMakeData(layers, 0);
        gif.setGifAllFrameData(DrawModel.GifAllFrameData.newBuilder());

        GifMakeData.AddNewFrameRet first = gif.addNewFrame(0, -1, null, true);
        assertEquals(1, first.frameId);
        // A fresh layer is at its default state (opaque), so the frame records no layer.
        assertTrue(first.gifFrameData.getAllVisLayersInfoMap().isEmpty());

        GifMakeData.AddNewFrameRet copy = gif.addNewFrame(1, -1, java.util.Collections.singletonMap("plain",
                DrawModel.VisLayerInfo.newBuilder().setOpacity(0.5f).setVisible(false).build()), false);
        assertEquals(2, copy.frameId);
        assertEquals(2, gif.getDataSize());
        assertEquals(1, gif.getFrameIndexByFrameId(2));
        assertFalse(gif.getData(1).getAllVisLayersInfoMap().get("plain").getVisible());
    }
}
