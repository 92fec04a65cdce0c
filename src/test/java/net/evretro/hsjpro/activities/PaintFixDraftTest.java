package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.paintlib.model.BrushModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A draft whose data can't be read but whose layer files are there: the painting screen offers to rebuild it from
 * them; the rebuilt draft's save (DraftSaveTask: commit and layers off) fails on the hidden file names, so the screen
 * says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintFixDraftTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppState.enableTouch = true;
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
        AppState.brushSize = 0;
        AppState.canvasWidth = 0;
    }

    @Test
    public void aBrokenDraftIsRebuiltFromItsLayerFilesButItsSaveFailsOnTheHiddenNames() throws Exception {
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        DrawInfo draft = DrawInfo.createDrawInfo();
        draft.getExportDraftInfo().setCanvasWidth(50).setCanvasHeight(40);
        assertTrue(new File(draft.getLayerFolderPath(), "layer-a").createNewFile());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] size = DeviceUtils.getScreenSize(host); // the screen size the launcher keeps; dialogs take their width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        PaintActivity.start(host, draft, new PaintVariables().setLoadMode(PaintVariables.LOAD_MODE_LOAD_DRAFT));
        Intent sent = shadowOf(host).getNextStartedActivity();
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, sent).setup().get();
        PaintView canvas = activity.paintView;
        canvas.onSurfaceCreated();
        canvas.onSurfaceChanged(200, 100);
        ShadowLooper.idleMainLooper();
        PaintDraftSaveTest.runGlEvents(canvas);       // the load fails: the rebuild is offered
        ShadowLooper.idleMainLooper();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.draft_data_wrong_if_create_new_draft),
                ((TextView) offer.findViewById(R.id.msg_tv)).getText().toString());
        Finger.tap(offer.findViewById(R.id.tv_sure));
        PaintDraftSaveTest.runGlEvents(canvas);
        ShadowLooper.idleMainLooper();

        assertEquals(50, canvas.getmWidth());
        assertEquals(1, canvas.getLayerManager().getLayerCount());
        assertEquals(activity.getString(R.string.save_failed_error_code) + 1, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
