package net.evretro.hsjpro.paint.deformation.deformationType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handle maths of the photo deformations (no GL): corners, midpoints, drags, flips, undo. */
@RunWith(RobolectricTestRunner.class)
public class DeformationTest {
    private final ArrayList<boolean[]> tips = new ArrayList<>();

    private static LayerAction.DeformationParams params() {
        return LayerAction.DeformationParams.newBuilder()
                .setLeft(100).setTop(50).setRight(300).setBottom(150)
                .setCanvasW(400).setCanvasH(200).setBmW(200).setBmH(100)
                .build();
    }

    @Before
    public void canvasFillsTheView() {
        // the view shows the canvas 1:1, so screen and canvas coordinates agree
        AppState.getPaintHelper().setupCanvas(400, 200, 400, 200, 0, 0);
    }

    private RectDeformation free() {
        return new RectDeformation(1, null, 0, params(), (canUndo, canRedo) -> tips.add(new boolean[]{canUndo, canRedo}));
    }

    @Test
    public void freeDeformationStartsWithCornersAndMidpointsOfTheRect() {
        ArrayList<PointDef> p = free().getPoints();
        assertEquals(8, p.size());
        assertPoint(p.get(0), 100, 50);
        assertPoint(p.get(1), 200, 50);
        assertPoint(p.get(4), 300, 150);
        assertPoint(p.get(7), 100, 100);
    }

    @Test
    public void aHorizontalFlipSwapsLeftAndRightCornersAndCanBeUndone() {
        RectDeformation d = free();
        d.flip(true);
        assertPoint(d.getPoints().get(0), 300, 50);
        assertPoint(d.getPoints().get(2), 100, 50);
        assertTrue(d.canUndo());
        d.undo();
        assertPoint(d.getPoints().get(0), 100, 50);
        assertTrue(d.canRedo());
        d.redo();
        assertPoint(d.getPoints().get(0), 300, 50);
    }

    @Test
    public void draggingInsideThePictureMovesItAndTheGestureIsOneUndoStep() {
        RectDeformation d = free();
        d.onTouchDown(200, 100);
        d.onScroll(230, 90, 30, -10);
        d.onTouchUp(230, 90);
        assertPoint(d.getPoints().get(0), 130, 40);
        assertEquals(1, tips.size());
        assertTrue(tips.get(0)[0]);
        d.undo();
        assertPoint(d.getPoints().get(0), 100, 50);
    }

    @Test
    public void aTouchOutsideThePictureAndAnAbandonedGestureChangeNothing() {
        RectDeformation d = free();
        assertFalse(d.hitTest(20, 20, true));
        assertTrue(d.hitTest(150, 120, true));
        d.onTouchDown(20, 20);
        d.onScroll(40, 40, 20, 20);
        d.onTouchUp(40, 40);
        assertPoint(d.getPoints().get(0), 100, 50);
        assertFalse(d.canUndo());

        d.onTouchDown(200, 100);
        d.onScroll(260, 100, 60, 0);
        d.onTouchCancel();
        assertPoint(d.getPoints().get(0), 100, 50);
        assertFalse(d.canUndo());
    }

    @Test
    public void resetBringsTheHandlesBackAsAnUndoableStep() {
        RectDeformation d = free();
        d.getPoints().get(0).offset(10, 10);
        d.resetDeform();
        assertPoint(d.getPoints().get(0), 100, 50);
        d.undo();
        assertPoint(d.getPoints().get(0), 110, 60);
    }

    @Test
    public void gridControlPointsMoveTheMeshSmoothly() {
        GridDeformation g = new GridDeformation(1, null, 0, params(), null);
        assertEquals(16, g.getPoints().size());
        Rect0 before = new Rect0(g.getDeformedBounds());
        // every control point moves by (10, 5): the whole mesh follows
        for (PointDef p : g.getPoints()) {
            p.offset(10, 5);
        }
        g.fillVertexBuffer();
        Rect0 after = new Rect0(g.getDeformedBounds());
        assertEquals(before.left + 10, after.left, 1);
        assertEquals(before.top + 5, after.top, 1);
    }

    private static final class Rect0 {
        final int left;
        final int top;

        Rect0(android.graphics.Rect r) {
            left = r.left;
            top = r.top;
        }
    }

    private static void assertPoint(PointDef p, float x, float y) {
        assertEquals(x, p.x, 0.01f);
        assertEquals(y, p.y, 0.01f);
    }
}
