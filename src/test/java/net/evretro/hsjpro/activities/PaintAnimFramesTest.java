package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.paintlib.model.BrushModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The painting screen's animation: the GIF tool opens the frame strip with a first frame; its add button adds and selects a second. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintAnimFramesTest {

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
    }

    /** Lets the paint view's GL thread and the main looper run what was queued, until the strip holds that many frames. */
    private static void settle(GifFrameManager frames, int count) {
        for (int i = 0; i < 800 && frames.getFrames().size() != count; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theGifToolOpensTheFrameStripAndAddSelectsANewFrame() throws ReflectiveOperationException {
        PaintToolBarTest.signIn();
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawInfo draft = new DrawInfo();
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(64).setCanvasHeight(48);
        PaintActivity.start(host, draft, new PaintVariables().setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT));
        Intent sent = shadowOf(host).getNextStartedActivity();
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, sent).setup().visible().get();

        // the system hands the canvas its surface (Robolectric doesn't): the paint view's GL thread starts
        activity.paintView.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 64, 48);
        PaintLeftItemModel gifTool = new PaintLeftItemModel();
        gifTool.setType(PaintLeftItemType.GIF);
        activity.onItemMove(gifTool, null, null);
        GifFrameManager frames = activity.paintView.getGifMakeData();
        settle(frames, 1);
        assertEquals(1, frames.getFrames().size());
        int first = frames.getSelectedFrameId();

        // the strip shows one of its two button rows (by screen shape); its add button is in the row shown
        boolean firstRow = activity.findViewById(R.id.opt_btns).getVisibility() == android.view.View.VISIBLE;
        Finger.tap(activity.findViewById(firstRow ? R.id.add_btn : R.id.add_btn1));
        settle(frames, 2);
        assertEquals(2, frames.getFrames().size());
        assertNotEquals(first, frames.getSelectedFrameId());
        assertEquals(frames.getSelectedFrameId(), frames.getFrames().get(1).getId());
    }
}
