package net.evretro.gltextureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GL thread: nothing runs before the view has a surface; then the renderer is created, sized
 * and drawn on request, and queued events run on that thread before the next frame.
 */
@RunWith(RobolectricTestRunner.class)
public class GLTextureViewTest {

    private static class Recorder implements BaseGLTextureView.Renderer {
        final List<String> calls = new ArrayList<>();
        final CountDownLatch frames = new CountDownLatch(2);
        volatile Thread glThread;

        @Override
        public synchronized void onSurfaceCreated() {
            glThread = Thread.currentThread();
            calls.add("created");
        }

        @Override
        public synchronized void onSurfaceChanged(int width, int height) {
            calls.add("changed " + width + "x" + height);
        }

        @Override
        public synchronized void onDrawFrame() {
            calls.add("frame");
            frames.countDown();
        }
    }

    private static class WhenDirtyView extends GLTextureView {
        WhenDirtyView() {
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        protected int getRenderMode() {
            return RENDERMODE_WHEN_DIRTY;
        }
    }

    @Test
    public void eventsWaitForTheSurfaceThenRunOnTheGlThreadBeforeTheFrame() throws Exception {
        WhenDirtyView view = new WhenDirtyView();
        Recorder renderer = new Recorder();
        view.setRenderer(renderer);
        List<Thread> eventThreads = new ArrayList<>();
        CountDownLatch eventRan = new CountDownLatch(1);
        view.queueEvent(() -> {
            eventThreads.add(Thread.currentThread());
            eventRan.countDown();
        });
        view.requestRender();
        // no surface yet: nothing has run
        assertEquals(1, eventRan.getCount());
        assertTrue(renderer.calls.isEmpty());

        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertTrue(eventRan.await(5, TimeUnit.SECONDS));
        view.requestRender();
        assertTrue(renderer.frames.await(5, TimeUnit.SECONDS));
        view.surfaceDestroyed();

        synchronized (renderer) {
            assertEquals("created", renderer.calls.get(0));
            assertEquals("changed 320x240", renderer.calls.get(1));
            assertEquals("frame", renderer.calls.get(2));
        }
        assertEquals(renderer.glThread, eventThreads.get(0));
    }

    @Test
    public void aSizeChangeReachesTheRendererBeforeTheNextFrame() throws Exception {
        WhenDirtyView view = new WhenDirtyView();
        Recorder renderer = new Recorder();
        view.setRenderer(renderer);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(surface, 100, 100);
        CountDownLatch first = new CountDownLatch(1);
        view.queueEvent(first::countDown);
        assertTrue(first.await(5, TimeUnit.SECONDS));
        view.onSurfaceTextureSizeChanged(surface, 200, 50);
        assertTrue(renderer.frames.await(5, TimeUnit.SECONDS));
        view.surfaceDestroyed();
        synchronized (renderer) {
            assertTrue(renderer.calls.contains("changed 200x50"));
            assertTrue(renderer.calls.indexOf("changed 200x50") < renderer.calls.lastIndexOf("frame"));
        }
    }
}
