package net.evretro.paintlib.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES30;

import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import canvas.CanvasItem;
import render.LayerFrameBuffer;

@RunWith(RobolectricTestRunner.class)
public class LayerManagerTest {

    private int changes;

    @Test
    public void layersStackPerAreaWithUniqueNamesAndClipGroups() {
        LayerManager manager = new LayerManager(0xffffffff, 0xffffffff, () -> changes++, 256, 256);
        LayerFrameBuffer fbo = new LayerFrameBuffer();
        CanvasItem base = manager.tryAddLayer(DrawModel.LayerInfo.newBuilder().setId("base").setMpKey(1)
                .setVisible(true).setOpacity(1f).setClipMaskType(DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM)
                .setClipMaskGroupId(7), fbo);
        CanvasItem clipped = manager.appendLayer(1, fbo, "clipped");
        CanvasItem other = manager.appendLayer(2, fbo, "other");

        assertNull(manager.appendLayer(1, fbo, "clipped"));
        assertEquals(3, manager.getLayerCount());
        assertEquals(1, manager.indexOfName(1, "clipped"));
        assertSame(other, manager.findLayer(2, "other"));
        // A layer put directly above a clip base joins its clip group.
        assertEquals(DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE, clipped.getClipMaskType());
        assertEquals(7, clipped.getClipBase());
        CanvasItem bottom = manager.addLayerAt(1, 0, fbo, "bottom");
        assertEquals(DrawModel.LayerInfo.ClipMaskType.Mask_NONE, bottom.getClipMaskType());
        assertSame(bottom, manager.getLayer(1, 0));

        manager.setActiveLayerByName(1, "clipped");
        manager.setActiveLayer(1, clipped);
        assertEquals(1, changes);
        assertSame(base, manager.getPreviousLayer(1));
        manager.setActiveLayer(1, bottom);
        assertNull(manager.getPreviousLayer(1));

        manager.clearAll();
        assertEquals(0, manager.getLayerCount());
    }

    @Test
    public void blendModes() {
        assertTrue(LayerManager.canRenderDirect(DrawModel.LayerInfo.BlendMode.NORMAL, LayerManager.RenderType.WithProperty));
        assertTrue(LayerManager.canRenderDirect(DrawModel.LayerInfo.BlendMode.SCREEN, LayerManager.RenderType.WithoutProperty));
        assertFalse(LayerManager.canRenderDirect(DrawModel.LayerInfo.BlendMode.MULTIPLY, LayerManager.RenderType.WithProperty));

        assertArrayEquals(new int[]{GLES30.GL_FUNC_ADD, GLES30.GL_DST_COLOR, GLES30.GL_ONE_MINUS_SRC_ALPHA},
                LayerBlender.blendFunc(DrawModel.LayerInfo.BlendMode.MULTIPLY));
        assertEquals(GLES30.GL_MIN, LayerBlender.blendFunc(DrawModel.LayerInfo.BlendMode.DARK)[0]);
        // Modes fixed-function blending cannot give are drawn as NORMAL (source over).
        assertArrayEquals(LayerBlender.blendFunc(DrawModel.LayerInfo.BlendMode.NORMAL),
                LayerBlender.blendFunc(DrawModel.LayerInfo.BlendMode.OVERLAY));
    }
}
