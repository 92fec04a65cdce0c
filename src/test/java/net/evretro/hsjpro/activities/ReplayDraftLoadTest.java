package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activityBundles.ReplayPaintBundle;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.FileHelper;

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
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppState.enableTouch = true;
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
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
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);       // the draft is read on its own thread
            runGlEvents(canvas);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
    }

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
}
