package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import net.evretro.paintlib.model.DrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Symmetry drawing: the type the symmetry panel sets, and the area a mirrored stroke covers. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewMirrorTest {
    private PaintView view;

    @Before
    public void setUp() {
        view = new PaintView(RuntimeEnvironment.getApplication(), null);
        view.mWidth = 100;
        view.mHeight = 100;
    }

    @Test
    public void bothAxesCombineAndSplitAgain() {
        view.setMirrorType(false, 2);
        assertEquals(0, view.getMirrorType());
        view.setMirrorType(true, 1);
        assertEquals(1, view.getMirrorType());
        view.setMirrorType(true, 2);
        assertEquals(3, view.getMirrorType());
        view.setMirrorType(false, 1);
        assertEquals(2, view.getMirrorType());
        view.setMirrorType(false, 2);
        assertEquals(0, view.getMirrorType());
    }

    @Test
    public void aMirroredStrokeCoversItsCopyToo() {
        DrawModel.MirrorInfo.Builder mirror = DrawModel.MirrorInfo.newBuilder().setMirrorType(3).setCenterX(50).setCenterY(50);
        Rect stroke = new Rect(10, 10, 20, 20);
        Rect area = new Rect();
        view.processMirrorRect(PaintView.MINE_KEY, mirror, stroke, area);
        assertTrue(area.contains(stroke));
        // the copies lie in the other three quarters around the centre
        assertTrue(area.contains(new Rect(80, 80, 90, 90)));
    }

    @Test
    public void withoutSymmetryOnlyTheStrokeCounts() {
        Rect area = new Rect();
        view.processMirrorRect(PaintView.MINE_KEY, null, new Rect(10, 10, 20, 20), area);
        assertEquals(new Rect(10, 10, 20, 20), area);
    }
}
