package net.evretro.hsjpro.paint.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Undo and redo of the painting history, one stack per painter. */
@RunWith(RobolectricTestRunner.class)
public class PaintHistoryTest {
    private PaintHistory history;
    private DrawInfo drawInfo;

    @Before
    public void setUp() {
        history = new PaintHistory(null);
        drawInfo = new DrawInfo();
        history.ensureHistory(PaintView.MINE_KEY);
    }

    @Test
    public void aStepIsUndoneAndRedone() {
        ActionFragment step = history.addBgColor(PaintView.MINE_KEY, 0, 0, drawInfo, 0xffffffff, 0xff000000, false);
        assertTrue(history.canUndoFor(PaintView.MINE_KEY));
        assertFalse(history.canRedoFor(PaintView.MINE_KEY));
        assertSame(step, history.undoFor(PaintView.MINE_KEY));
        assertFalse(history.canUndoFor(PaintView.MINE_KEY));
        assertTrue(history.canRedoFor(PaintView.MINE_KEY));
        assertSame(step, history.redoFor(PaintView.MINE_KEY));
        assertTrue(history.canUndoFor(PaintView.MINE_KEY));
    }

    @Test
    public void aNewStepEndsTheRedoBranch() {
        history.addBgColor(PaintView.MINE_KEY, 0, 0, drawInfo, 1, 2, false);
        history.undoFor(PaintView.MINE_KEY);
        history.addBgColor(PaintView.MINE_KEY, 0, 0, drawInfo, 2, 3, false);
        assertFalse(history.canRedoFor(PaintView.MINE_KEY));
        assertEquals(1, history.getKeyedHistories().get(PaintView.MINE_KEY).undoFragments.size());
    }

    @Test
    public void eachPainterUndoesOnlyTheirOwnSteps() {
        history.ensureHistory(5);
        history.addBgColor(5, 0, 0, drawInfo, 1, 2, false);
        assertFalse(history.canUndoFor(PaintView.MINE_KEY));
        assertNull(history.undoFor(PaintView.MINE_KEY));
        assertTrue(history.canUndoFor(5));
        // a painter without a history records nothing
        history.addBgColor(9, 0, 0, drawInfo, 1, 2, false);
        assertFalse(history.canUndoFor(9));
    }

    @Test
    public void aBlankNewLayerCannotBeUndoneButACopiedOneCan() {
        Layer layer = Layer.create(new FloatBufferPool(), 4, 4);
        history.addLayer(drawInfo, layer, null, PaintView.MINE_KEY, 0, 0, false);
        assertFalse(history.canUndoFor(PaintView.MINE_KEY));
        assertEquals(1, history.getKeyedHistories().get(PaintView.MINE_KEY).pendingFragments.size());
        history.addLayer(drawInfo, Layer.create(new FloatBufferPool(), 4, 4), layer.getId(), PaintView.MINE_KEY, 0, 0, false);
        assertTrue(history.canUndoFor(PaintView.MINE_KEY));
        assertEquals(2, history.getKeyedHistories().get(PaintView.MINE_KEY).allFragments.size());
    }

    @Test
    public void aDeletingStepOnTopBlocksUndo() {
        ActionFragment step = history.addBgColor(PaintView.MINE_KEY, 0, 0, drawInfo, 1, 2, false);
        step.hasDelete = true;
        assertFalse(history.canUndoFor(PaintView.MINE_KEY));
    }
}
