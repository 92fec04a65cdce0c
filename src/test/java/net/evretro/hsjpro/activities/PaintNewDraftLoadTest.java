package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;

import androidx.core.content.FileProvider;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.paintlib.model.BrushModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new canvas opened from the home screen: once the GL context is up the new draft gets a canvas of the size asked. */
@RunWith(RobolectricTestRunner.class)
public class PaintNewDraftLoadTest {

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the launcher's check of OpenGL ES 3 (Robolectric's device reports none; a start test may have run it)
        AppState.enableTouch = true;
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
    }

    /** What the GL thread would run next (there is no GL thread under Robolectric). */
    @SuppressWarnings("unchecked")
    private static void runGlEvents(PaintView view) throws ReflectiveOperationException {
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
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
        // the brush in use (the brush list lives in the database, whose hidden SQL leaves it empty here)
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as MainActivity.openNewCanvas opens it
        PaintVariables vars = new PaintVariables()
                .setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT)
                .setFixDraft(false)
                .setActiveId(PaintVariables.ACTIVE_ID_NONE)
                .setActiveName(PaintVariables.ACTIVE_NAME_NONE)
                .setParentFolderId("")
                .setWidth(300).setHeight(200);
        PaintActivity.start(host, null, vars);
        Intent sent = shadowOf(host).getNextStartedActivity();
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
