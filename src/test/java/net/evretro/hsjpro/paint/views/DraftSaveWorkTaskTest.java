package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules of the draft save path and of the draft load listener. */
@RunWith(RobolectricTestRunner.class)
public class DraftSaveWorkTaskTest {

    private final List<String> heard = new ArrayList<>();
    private final PaintView.DraftOperationListener listener = new PaintView.DraftOperationListener() {
        @Override
        public void onSaveSucceeded() {
            heard.add("succeeded");
        }

        @Override
        public void onSaveFailed(int errorCode) {
            heard.add("failed " + errorCode);
        }

        @Override
        public void onSaveSkipped() {
            heard.add("skipped");
        }
    };

    @Before
    public void setUp() {
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
    }

    @SuppressWarnings("unchecked")
    private static void runGlEvents(PaintView view) throws ReflectiveOperationException {
        Field field = BaseGLTextureView.class.getDeclaredField("events");
        field.setAccessible(true);
        ArrayDeque<Runnable> events = (ArrayDeque<Runnable>) field.get(view);
        while (!events.isEmpty()) {
            ArrayList<Runnable> now = new ArrayList<>(events);
            events.clear();
            for (Runnable event : now) {
                event.run();
            }
        }
    }

    private static PaintView canvas() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication(), null);
        DrawInfo draft = new DrawInfo();
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(40).setCanvasHeight(30);
        view.setDrawInfo(draft);
        return view;
    }

    @Test
    public void theHiddenHelpFileNameFailsTheWriteWithCode1AndReceivingGoesOn() throws Exception {
        PaintView view = canvas();
        view.onSurfaceCreated();
        view.saveDraft(listener, false, true);
        runGlEvents(view);
        assertFalse(view.mIsSaveDraft);
        assertTrue(view.mReadyToReceiveMsg);
        ShadowLooper.idleMainLooper();
        // DrawInfo.save's first write is its help file, whose name is hidden: the draft folder itself
        assertEquals(List.of("failed 1", "skipped"), heard);
    }

    @Test
    public void withoutAGlContextTheSaveIsCancelled() throws Exception {
        PaintView view = canvas();
        view.saveDraft(listener, false, false);
        runGlEvents(view);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed 0", "skipped"), heard);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_save_draft), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraftReadBeforeGlIsUpIsPlayedOnceTheContextComes() throws Exception {
        PaintView view = canvas();
        new DrawInfoLoadListener(view, true).onLoadSucceeded();
        runGlEvents(view);
        assertTrue(view.isLoadDrawInfoSuccess);
        assertNull(view.replayManager);
        view.setPaintVariables(new net.evretro.hsjpro.paint.model.PaintVariables()
                .setLoadMode(net.evretro.hsjpro.paint.model.PaintVariables.LOAD_MODE_REPLAY_LOCAL_DRAFT));
        view.onSurfaceCreated();
        assertNotNull(view.replayManager);
    }
}
