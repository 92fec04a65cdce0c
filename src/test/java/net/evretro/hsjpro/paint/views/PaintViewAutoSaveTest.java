package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.AutoSaveManager;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto-saving while painting: requests coalesce, the newest data is written, a stopped worker writes nothing. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewAutoSaveTest {
    /** A draft that records what it was asked to write instead of writing files. */
    static class RecordingDraft extends DrawInfo {
        final List<SaveStorageData> built = new ArrayList<>();
        final List<SaveStorageData> saved = new ArrayList<>();
        final CountDownLatch firstSave = new CountDownLatch(1);

        @Override
        public SaveStorageData saveData(int layerIndex, ArrayList<ActionFragment> undoActions, ArrayList<ActionFragment> allActions,
                                        ArrayDeque<ActionFragment> transferActions, DrawModel.GifAllFrameData.Builder gif,
                                        LayerManager layerManager, boolean auto) {
            SaveStorageData data = super.saveData(layerIndex, undoActions, allActions, transferActions, gif, layerManager, auto);
            built.add(data);
            return data;
        }

        @Override
        public int save(SaveStorageData data) {
            synchronized (saved) {
                saved.add(data);
            }
            firstSave.countDown();
            return 0;
        }
    }

    private PaintView view;
    private RecordingDraft draft;

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        draft = new RecordingDraft();
        view.mDrawInfo = draft;
        view.layerManager = new LayerManager(8, 8);
        view.mGifMakeData = new GifFrameManager(view.layerManager, 0);
    }

    @After
    public void tearDown() {
        view.mAutoSaveManager.stop();
    }

    @Test
    public void quickRequestsAreSavedOnceWithTheNewestData() throws Exception {
        synchronized (AutoSaveManager.LOCK) {
            // the worker can't start a pass while the lock is held
            view.autoSaveDraft();
            view.getActionManager().addBgColor(PaintView.MINE_KEY, 0, 0, draft, 1, 2, false);
            view.autoSaveDraft();
        }
        assertTrue(draft.firstSave.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertEquals(2, draft.built.size());
        assertEquals(1, draft.saved.size());
        assertSame(draft.built.get(1), draft.saved.get(0));
    }

    @Test
    public void aStoppedWorkerSavesNothing() throws Exception {
        synchronized (AutoSaveManager.LOCK) {
            view.autoSaveDraft();
            view.mAutoSaveManager.stop();
        }
        assertTrue(!draft.firstSave.await(500, TimeUnit.MILLISECONDS));
        assertEquals(0, draft.saved.size());
    }
}
