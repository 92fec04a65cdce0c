package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;


import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.views.PaintView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new canvas opened from the home screen: once the GL context is up the new draft gets a canvas of the size asked. */
@RunWith(RobolectricTestRunner.class)
public class PaintNewDraftLoadTest {

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
    }

    /** What the GL thread would run next (there is no GL thread under Robolectric). */
    @SuppressWarnings("unchecked")
    static void runGlEvents(PaintView view) throws ReflectiveOperationException {
        Field field = BaseGLTextureView.class.getDeclaredField("events");
        field.setAccessible(true);
        ArrayDeque<Runnable> events = (ArrayDeque<Runnable>) field.get(view);
        ArrayList<Runnable> now = new ArrayList<>(events);
        events.clear();
        for (Runnable event : now) {
            event.run();
        }
    }

    @Test
    public void aNewDraftGetsACanvasOfTheSizeAskedOnceGlIsUp() throws ReflectiveOperationException {
        Intent sent = PaintToolBarTest.newCanvas(300, 200);
        PaintView canvas = Robolectric.buildActivity(PaintActivity.class, sent).setup().get().paintView;
        assertNotNull(canvas.getDrawInfo());

        runGlEvents(canvas);          // no context yet: the load waits
        assertEquals(0, canvas.getmWidth());
        canvas.onSurfaceCreated();    // the context comes: the waiting load is queued again
        runGlEvents(canvas);

        assertEquals(300, canvas.getmWidth());
        assertEquals(200, canvas.getmHeight());
        assertEquals(300, canvas.getDrawInfo().getAutoSaveDrawDataBuilder().getCanvasWidth());
        assertEquals(200, canvas.getLayerManager().getCanvasHeight());
    }
}
