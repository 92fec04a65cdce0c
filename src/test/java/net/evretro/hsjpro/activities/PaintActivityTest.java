package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;


import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The painting screen opened as the app opens it: its canvas holds the draft, and Ctrl+Z undoes the last stroke. */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

    /** FileProvider keeps its roots per authority for the process; each test has a new data folder. */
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
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
    }

    /** A key pressed or released as a hand does it: the screen handles each after a short while. */
    private static void key(PaintActivity activity, boolean down, int keyCode) {
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        if (down) {
            activity.onKeyDown(keyCode, event);
        } else {
            activity.onKeyUp(keyCode, event);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theOpenedCanvasHoldsTheDraftAndCtrlZUndoesAStroke() {
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        // the brush in use (the brush list lives in the database, whose hidden SQL leaves it empty here)
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawInfo draft = new DrawInfo();
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(64).setCanvasHeight(48);
        PaintActivity.start(host, draft, new PaintVariables().setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT));
        Intent sent = shadowOf(host).getNextStartedActivity();
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, sent).setup().get();
        PaintView canvas = activity.paintView;
        assertSame(draft, canvas.getDrawInfo());
        assertEquals(64, canvas.getmWidth());

        canvas.getActionManager().addDrawLine(PaintView.MINE_KEY, 7, 0, draft, DrawModel.DrawLine.getDefaultInstance(),
                new Rect(0, 0, 8, 8), false);
        assertTrue(canvas.checkShouldSave());
        key(activity, true, KeyEvent.KEYCODE_CTRL_LEFT);
        key(activity, true, KeyEvent.KEYCODE_Z);
        key(activity, false, KeyEvent.KEYCODE_Z);
        assertFalse(canvas.canUndo(PaintView.MINE_KEY));
        assertTrue(canvas.canRedo(PaintView.MINE_KEY));
    }
}
