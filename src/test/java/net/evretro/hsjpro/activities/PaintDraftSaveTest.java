package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;


import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Leaving the painting screen with "save": the draft's save path (cover, then DraftSaveWorkTask) writes the
 * draft's info; the data files' names are hidden (empty), so the write fails and the steps stay unsaved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintDraftSaveTest {

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
        AppState.brushSize = 0;
        AppState.canvasWidth = 0;
    }

    /** What the GL thread would run next, until nothing is queued (there is no GL thread under Robolectric). */
    @SuppressWarnings("unchecked")
    public static void runGlEvents(PaintView view) throws ReflectiveOperationException {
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

    @Test
    public void saveOnLeavingWritesTheDraftInfoWithTheCoverButTheHiddenFileNamesKeepTheStepsUnsaved() throws Exception {
        PaintActivity activity = PaintToolBarTest.open(); // a new canvas, as MainActivity.openNewCanvas opens it
        PaintView canvas = activity.paintView;
        DrawInfo draft = canvas.getDrawInfo();
        canvas.getActionManager().addDrawLine(PaintView.MINE_KEY, 7, 0, draft, DrawModel.DrawLine.getDefaultInstance(),
                new Rect(0, 0, 8, 8), false);

        // back closes the panels still open, then asks whether to save the draft
        Dialog dialog = null;
        for (int i = 0; i < 4 && dialog == null; i++) {
            activity.onBackPressed();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView sure = latest != null ? latest.findViewById(R.id.tv_sure) : null;
            if (sure != null && activity.getString(R.string.save).contentEquals(sure.getText())) {
                dialog = latest;
            }
        }
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        runGlEvents(canvas);
        ShadowLooper.idleMainLooper();

        assertEquals(60, draft.getExportDraftInfo().getCanvasWidth());
        assertEquals(60, draft.getExportDraftInfo().getCoverWidth());
        assertEquals(40, draft.getExportDraftInfo().getCoverHeight());
        assertFalse(draft.getExportDraftInfo().getIsAutoSave());
        assertTrue(canvas.checkShouldSave());
        assertFalse(activity.isFinishing());
    }
}
