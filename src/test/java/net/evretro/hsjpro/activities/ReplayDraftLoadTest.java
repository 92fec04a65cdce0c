package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.TimeUnit;


import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activityBundles.ReplayPaintBundle;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A draft's replay opened from the draft list (DraftAdapter.openReplay): the draft's data is read for the replay; its
 * file names are hidden (empty), so the read fails and the replay screen closes with "load failed".
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayDraftLoadTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        PaintToolBarTest.signIn();
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
        ReplayActivity.drawInfo = null;
    }

    @Test
    public void theDraftToReplayCannotBeReadSoTheReplayClosesWithLoadFailed() throws Exception {
        DrawInfo draft = new DrawInfo();
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(40).setCanvasHeight(30);
        // as DraftAdapter.openReplay sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayActivity.class);
        ReplayPaintBundle bundle = new ReplayPaintBundle();
        bundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
        bundle.setFolderName(draft.getExportDraftInfo().getFolderName());
        bundle.setAutoPlay(false);
        intent.putExtra(StringDecryptor.decrypt(""), bundle.toBundle());
        ReplayActivity.drawInfo = draft;
        ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();

        PaintView canvas = activity.findViewById(R.id.replay_paintview);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);       // the draft is read on its own thread
            PaintNewDraftLoadTest.runGlEvents(canvas);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
    }
}
