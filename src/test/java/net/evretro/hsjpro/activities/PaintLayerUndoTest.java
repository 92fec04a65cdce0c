package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.views.AppSettingSeekbar;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The painting screen's undo and redo buttons on the steps the layer panel makes. */
@RunWith(RobolectricTestRunner.class)
public class PaintLayerUndoTest {

    @After
    public void tearDown() {
        new PaintToolBarTest().tearDown();
    }

    /** A finger's tap on the top bar's button, its GL work run. */
    private static void tap(PaintActivity activity, int id) throws ReflectiveOperationException {
        tap(activity, activity.findViewById(id));
    }

    /** A finger's tap on the layer panel's view, its GL work run. */
    private static void tap(PaintActivity activity, View view) throws ReflectiveOperationException {
        Finger.tap(view);
        PaintDraftSaveTest.runGlEvents(activity.paintView);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void undoAndRedoPutBackABlendModeAnOpacityAndALayerDrag() throws Exception {
        PaintActivity activity = PaintToolBarTest.open();
        PaintView canvas = activity.paintView;
        RecyclerView rows = PaintActivityTest.openLayers(activity);
        Layer first = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);

        // the layer's settings (a tap on its row), the second blend mode, then a tap on the opacity slider
        tap(activity, rows.findViewHolderForAdapterPosition(0).itemView);
        tap(activity, activity.findViewById(R.id.blend_bg_view));
        RecyclerView blends = activity.findViewById(R.id.blend_mode_rv);
        tap(activity, blends.findViewHolderForAdapterPosition(1).itemView);
        SeekBar slider = ((AppSettingSeekbar) activity.findViewById(R.id.app_setting_seekbar)).getSeekbar();
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.4f, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, slider.getWidth() * 0.4f, 1, 0));
        PaintDraftSaveTest.runGlEvents(canvas);
        float opacity = first.getOpacity();
        assertNotEquals(1f, opacity, 0.001f);

        // a new layer, then the first one's row dragged above it
        tap(activity, activity.findViewById(R.id.iv_back));
        tap(activity, activity.findViewById(R.id.iv_add_layer));
        ArrayList<Layer> layers = canvas.getLayerManager().getLayers(PaintView.MINE_KEY);
        Layer top = layers.get(1);
        PaintActivityTest.dragBottomRowUp(rows);
        PaintDraftSaveTest.runGlEvents(canvas);
        assertSame(first, layers.get(1));

        tap(activity, R.id.undo_iv);
        assertSame(first, layers.get(0));
        assertSame(top, layers.get(1));
        tap(activity, R.id.undo_iv);
        assertEquals(1f, first.getOpacity(), 0.001f);
        tap(activity, R.id.undo_iv);
        assertEquals(DrawModel.LayerInfo.BlendMode.NORMAL, first.getBlendMode());

        tap(activity, R.id.redo_iv);
        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, first.getBlendMode());
        tap(activity, R.id.redo_iv);
        assertEquals(opacity, first.getOpacity(), 0.001f);
        tap(activity, R.id.redo_iv);
        assertSame(first, layers.get(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aClearedLayerOfAWideCanvasIsKeptWholeForItsUndo() throws Exception {
        PaintActivity activity = PaintToolBarTest.open();
        PaintView canvas = activity.paintView;
        RecyclerView rows = PaintActivityTest.openLayers(activity);

        // the layer's settings (a tap on its row), then its Clear
        tap(activity, rows.findViewHolderForAdapterPosition(0).itemView);
        tap(activity, activity.findViewById(R.id.tv_clear));
        PaintHistory.LayerHistory mine = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
        assertEquals(1, mine.undoFragments.size());
        ActionFragment step = mine.undoFragments.get(0);
        // the area whose pixels undo swaps back: the whole 60 x 40 layer
        assertEquals(new Rect(0, 0, 60, 40), step.getRect());
    }
}
