package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;


import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.manager.PaintReplayManager;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The painting screen opened as the app opens it: its canvas holds the draft, and Ctrl+Z undoes the last stroke; on a
 * new canvas touches become strokes of its first layer, and the layer panel lists, reorders and blends its layers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

    /** FileProvider keeps its roots per authority for the process; each test has a new data folder. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the launcher's check of OpenGL ES 3 (Robolectric's device reports none; a start test may have run it)
        AppState.enableTouch = true;
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
    }

    /** A key pressed or released as a hand does it: the screen handles each after a short while. */
    private static void key(PaintActivity activity, boolean down, int keyCode) {
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        if (down) {
            activity.onKeyDown(keyCode, event);
        } else {
            activity.onKeyUp(keyCode, event);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theOpenedCanvasHoldsTheDraftAndCtrlZUndoesAStroke() {
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        // the brush in use (the brush list lives in the database, whose hidden SQL leaves it empty here)
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawInfo draft = new DrawInfo();
        draft.getAutoSaveDrawDataBuilder().setCanvasWidth(64).setCanvasHeight(48);
        PaintActivity.start(host, draft, new PaintVariables().setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT));
        Intent sent = shadowOf(host).getNextStartedActivity();
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, sent).setup().get();
        PaintView canvas = activity.paintView;
        assertSame(draft, canvas.getDrawInfo());
        assertEquals(64, canvas.getmWidth());

        canvas.getActionManager().addDrawLine(PaintView.MINE_KEY, 7, 0, draft, DrawModel.DrawLine.getDefaultInstance(),
                new Rect(0, 0, 8, 8), false);
        assertTrue(canvas.checkShouldSave());
        key(activity, true, KeyEvent.KEYCODE_CTRL_LEFT);
        key(activity, true, KeyEvent.KEYCODE_Z);
        key(activity, false, KeyEvent.KEYCODE_Z);
        assertFalse(canvas.canUndo(PaintView.MINE_KEY));
        assertTrue(canvas.canRedo(PaintView.MINE_KEY));
    }

    /** What the GL thread would run (there is no GL thread under Robolectric), then what it posts back. */
    private static void runGlEvents(PaintView view) throws ReflectiveOperationException {
        PaintDraftSaveTest.runGlEvents(view);
        ShadowLooper.idleMainLooper();
    }

    /** A new 64 x 48 canvas opened as the home opens it (MainActivity.openNewCanvas), shown in its laid-out 320 x 470 view once GL is up. */
    private static PaintActivity openNewCanvas() throws Exception {
        Intent sent = PaintToolBarTest.newCanvas(64, 48);
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(6)
                .setColor(0xffff0000).setAlpha(1).setBrushFlow(1).setSpacing(0.1f));
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, sent).setup().get();
        PaintView canvas = activity.paintView;
        canvas.onSurfaceCreated();
        canvas.onSurfaceChanged(canvas.getWidth(), canvas.getHeight());
        runGlEvents(canvas);
        // the draft's replay (queued from its own thread, begun 300 ms on) plays to its end, as before a first touch
        Field replayField = PaintView.class.getDeclaredField("replayManager");
        replayField.setAccessible(true);
        PaintReplayManager replay = (PaintReplayManager) replayField.get(canvas);
        for (int i = 0; i < 100 && !replay.isFinished(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            runGlEvents(canvas);
        }
        return activity;
    }

    /** A finger stroke across the canvas view as the window hands it on: down, a dozen moves, up. */
    static void stroke(PaintView canvas, float x0, float x1, float y) {
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = x0 + (x1 - x0) * Math.min(i, 12) / 12;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, at[0] + x, at[1] + y, 0.5f + i / 30f, 1f, 0, 1f, 1f, 0, 0);
            canvas.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void twoStrokesThroughTheWindowLandUnderTheFingerAsTwoUndoableStepsOfTheLayer() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        Layer layer = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        assertEquals(1, canvas.getLayerManager().getLayers(PaintView.MINE_KEY).size());

        // the canvas fills the view's width (0.2 canvas pixel a view pixel) and is centred in its height
        stroke(canvas, 50, 250, 175);
        stroke(canvas, 50, 250, 295);
        runGlEvents(canvas);
        PaintHistory.LayerHistory mine = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
        assertEquals(2, mine.undoFragments.size());
        for (ActionFragment step : mine.undoFragments) {
            DrawModel.DrawLine line = step.getAction().unpack(LayerAction.PaintMsg.class).getMsg().unpack(DrawModel.DrawLine.class);
            assertEquals(layer.getId(), line.getLayerId());
            assertEquals(14, line.getPointsCount());
            assertEquals(10f, line.getPoints(0).getX(), 0.5f);
            assertEquals(50f, line.getPoints(13).getX(), 0.5f);
            assertEquals(12f + 24f * mine.undoFragments.indexOf(step), line.getPoints(0).getY(), 0.5f);
            assertTrue(line.getPoints(13).getPressure() > line.getPoints(0).getPressure());
            // drawn with the brush in use, kept in the draft under the line's pen
            BrushModel.Brush brush = canvas.getDrawInfo().getBrushByCertificate(canvas.getDrawInfo().getAutoSaveBrushDataBuilder(),
                    line.getPenId());
            assertEquals(0xffff0000, brush.getColor());
            assertEquals(6f, brush.getWidth(), 0f);
            assertTrue(step.getRect().intersects(0, 0, 64, 48));
        }

        Finger.tap(activity.findViewById(R.id.undo_iv));
        runGlEvents(canvas);
        assertEquals(1, mine.undoFragments.size());
        assertTrue(canvas.canRedo(PaintView.MINE_KEY));
    }

    @Test
    public void twoStrokesAddTheirTimeFromDownToLiftToThePaintingTimeTheSettingsPopupShows() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        // strokes of 100 s and 80 s by their events' own times: neither alone makes 3 minutes
        for (long lasting : new long[]{100_000, 80_000}) {
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 2; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, down + lasting * i / 2, action, at[0] + 50 + 100 * i, at[1] + 175, 0);
                canvas.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }
        runGlEvents(canvas);

        Finger.tap(activity.findViewById(R.id.setting_iv));
        TextView time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.use_time);
        assertEquals("Painted for 0 h 3 min", time.getText().toString());
    }

    @Test
    public void theLeftBarsContainerGivesOneHeldPaintView() throws Exception {
        PaintParentView container = openNewCanvas().findViewById(R.id.paint_parent_view);
        PaintView held = container.getPaintView();

        assertSame(held, container.getPaintView());
    }

    @Test
    public void theMoveToolOnAnEmptyLayerShowsLayerEmptyAndRecordsNoStep() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintLeftItemModel move = new PaintLeftItemModel();
        move.setType(PaintLeftItemType.MOVE_LAYER);
        activity.onItemMove(move, null, null); // what the left bar calls for a tool (no tool list of the app holds it)
        runGlEvents(activity.paintView);

        assertEquals(activity.getString(R.string.layer_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.paintView.canUndo(PaintView.MINE_KEY));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedTextIsPlacedAtTheSizeItShowed() throws Exception {
        ColorPaletteManager.getInstance().loadSettings(); // the start's initializer: the text size among its settings
        PaintActivity activity = openNewCanvas();
        PaintLeftItemModel text = new PaintLeftItemModel();
        text.setType(PaintLeftItemType.TEXT);
        activity.onItemMove(text, null, null); // what the left bar calls for a tool (no tool list of the app holds it)
        ShadowLooper.idleMainLooper();
        Dialog typing = ShadowDialog.getLatestDialog();
        ((EditText) typing.findViewById(R.id.add_text_edit)).setText("Hello");
        ShadowLooper.idleMainLooper();
        View shown = activity.findViewById(R.id.words_tv);
        int width = shown.getWidth();
        int height = shown.getHeight();

        // its Done, then the selection bar's OK: the step places it 0.2 canvas pixel a view pixel, as the canvas shows
        tap(activity, typing.findViewById(R.id.add_text_done));
        tap(activity, activity.findViewById(R.id.xuanqu_confirm));
        LayerAction.DeformationParams placed = activity.paintView.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY)
                .undoFragments.get(0).getAction().unpack(LayerAction.PaintMsg.class).getMsg()
                .unpack(LayerAction.DeformationAction.class).getDeforParams();
        assertTrue(width > 50);
        assertEquals(width * 0.2f, placed.getRight() - placed.getLeft(), 1f);
        assertEquals(height * 0.2f, placed.getBottom() - placed.getTop(), 1f);
    }

    /** A finger's tap on a shown control, then the GL work it queued. */
    private static void tap(PaintActivity activity, View view) throws ReflectiveOperationException {
        Finger.tap(view);
        runGlEvents(activity.paintView);
    }

    /**
     * The GPU's read of layers that hold strokes: Robolectric draws no GL and leaves every pixel read blank, as a phone
     * reads an empty layer; this stand-in reads each pixel as painted (opaque white).
     */
    @Implements(GLES20.class)
    public static class ShadowPaintedGLES20 extends ShadowGLES20 {
        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            if (pixels instanceof IntBuffer) {
                Arrays.fill(((IntBuffer) pixels).array(), -1);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = ShadowPaintedGLES20.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectionsCancelHidesItsBarItsCopyIsDraggedAndPlacedByOkAsOneUndoableStepAndSoIsItsCut() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        stroke(canvas, 50, 250, 175);
        runGlEvents(canvas);
        PaintHistory.LayerHistory mine = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
        PaintLeftItemModel selection = new PaintLeftItemModel();
        selection.setType(PaintLeftItemType.LAYER_SELECT);

        // the selection row (what the tool list calls), then its Cancel: the bar goes, a stroke is taken
        activity.onItemMove(selection, null, null);
        runGlEvents(canvas);
        View bar = (View) activity.findViewById(R.id.xuanqu_cancel).getParent().getParent();
        tap(activity, activity.findViewById(R.id.xuanqu_cancel));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        stroke(canvas, 50, 250, 235);
        runGlEvents(canvas);
        assertEquals(2, mine.undoFragments.size());

        // the selection row again, its Copy, the picture dragged right by 20 canvas pixels (the 64 wide canvas fills the view's width), then OK
        Layer layer = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        activity.onItemMove(selection, null, null);
        runGlEvents(canvas);
        tap(activity, activity.findViewById(R.id.xuanqu_copy));
        Finger.drag(canvas, canvas.getWidth() * 20 / 64f, 0);
        runGlEvents(canvas);
        tap(activity, activity.findViewById(R.id.xuanqu_confirm));
        assertEquals(3, mine.undoFragments.size());
        LayerAction.LayerSelectionDeformation placed = mine.undoFragments.get(2).getAction().unpack(LayerAction.PaintMsg.class)
                .getMsg().unpack(LayerAction.LayerSelectionDeformation.class);
        assertTrue(placed.getCopy());
        assertEquals(layer.getId(), placed.getMoveParams().getLayerId());
        assertEquals(20f, placed.getMoveParams().getPoints(0).getX(), 0.5f);
        assertEquals(84f, placed.getMoveParams().getPoints(2).getX(), 0.5f);
        assertEquals(48f, placed.getMoveParams().getPoints(2).getY(), 0.5f);
        // undo: the whole layer's pixels swapped for those kept before the copy (the placed ones kept for redo)
        ActionFragment step = mine.undoFragments.get(2);
        tap(activity, activity.findViewById(R.id.undo_iv));
        assertEquals(2, mine.undoFragments.size());
        assertEquals(new Rect(0, 0, 64, 48), step.getRect());
        assertTrue(new File(CacheManager.getCacheDir(), step.getAfterDataName()).exists());

        // its Cut, then OK: one step; undo: the layer as before the cut; then a stroke is taken
        activity.onItemMove(selection, null, null);
        runGlEvents(canvas);
        tap(activity, activity.findViewById(R.id.xuanqu_cut));
        tap(activity, activity.findViewById(R.id.xuanqu_confirm));
        assertEquals(3, mine.undoFragments.size());
        assertFalse(mine.undoFragments.get(2).getAction().unpack(LayerAction.PaintMsg.class).getMsg()
                .unpack(LayerAction.LayerSelectionDeformation.class).getCopy());
        step = mine.undoFragments.get(2);
        tap(activity, activity.findViewById(R.id.undo_iv));
        assertTrue(new File(CacheManager.getCacheDir(), step.getAfterDataName()).exists());
        stroke(canvas, 50, 250, 295);
        runGlEvents(canvas);
        assertEquals(3, mine.undoFragments.size());
    }

    @Test
    public void aTapWithTheFillToolFillsAsOneUndoableStepOfTheLayer() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        Layer layer = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        PaintLeftItemModel bucket = new PaintLeftItemModel();
        bucket.setType(PaintLeftItemType.PAINT_BUCKET);
        // what the left bar calls for a tool (no tool list of the app holds the bucket)
        activity.onItemMove(bucket, null, null);
        // the fill panel (faded in), its settings bubble, which a tap in closes: the area grown a pixel more, then
        // the bubble again and its smoothing switched
        ColorPaletteManager settings = ColorPaletteManager.getInstance();
        int grown = settings.getGridGap() + 1;
        boolean smooth = !settings.getFadeEnabled();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(activity, activity.findViewById(R.id.pot_setting_view));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_add));
        tap(activity, activity.findViewById(R.id.pot_setting_view));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pot_antiAlias));

        long down = SystemClock.uptimeMillis();
        assertTrue(canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 235, 0)));
        assertTrue(canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 160, 235, 0)));
        runGlEvents(canvas);
        PaintHistory.LayerHistory mine = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY);
        assertEquals(1, mine.undoFragments.size());
        LayerAction.PaintPotAction fill = mine.undoFragments.get(0).getAction().unpack(LayerAction.PaintMsg.class).getMsg()
                .unpack(LayerAction.PaintPotAction.class);
        assertEquals(layer.getId(), fill.getLayerId());
        assertEquals(0xffff0000, fill.getNewColor());
        assertEquals(grown, fill.getExpandPixelCount());
        assertEquals(smooth, fill.getAntiAlias());
    }

    /** A long press on the bottom layer's row (shown below the top one), then a drag above the top one. */
    static void dragBottomRowUp(RecyclerView rows) {
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 5; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 + i * 20, MotionEvent.ACTION_MOVE, x,
                    y - i * row.getHeight() * 1.5f / 5, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, y - row.getHeight() * 1.5f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The top bar's layer button, the screen size set first as the launcher leaves it (the panel's width is 3/5 of it). */
    static RecyclerView openLayers(PaintActivity activity) {
        int[] size = DeviceUtils.getScreenSize(activity);
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        Finger.tap(activity.findViewById(R.id.layers_iv));
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.recyclerview);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLayerPanelListsTheNewCanvasLayersReordersThemSetsABlendModeOnTheRowsLayerAndCopiesIt() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        RecyclerView rows = openLayers(activity);
        assertEquals(1, rows.getChildCount());

        // the layer's settings (a tap on its row), its blend list, then the second blend mode
        Layer first = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        tap(activity, rows.findViewHolderForAdapterPosition(0).itemView);
        tap(activity, activity.findViewById(R.id.blend_bg_view));
        RecyclerView blends = activity.findViewById(R.id.blend_mode_rv);
        assertEquals(13, blends.getAdapter().getItemCount());
        tap(activity, blends.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, first.getBlendMode());
        tap(activity, activity.findViewById(R.id.iv_back));

        tap(activity, activity.findViewById(R.id.iv_add_layer));
        ArrayList<Layer> layers = canvas.getLayerManager().getLayers(PaintView.MINE_KEY);
        Layer bottom = layers.get(0);
        Layer top = layers.get(1);
        assertEquals(2, rows.getChildCount());
        // each unnamed layer is shown by its own number
        assertFalse(((TextView) rows.getChildAt(0).findViewById(R.id.tv_layer_name)).getText().toString()
                .equals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_layer_name)).getText().toString()));

        dragBottomRowUp(rows);
        runGlEvents(canvas);
        assertSame(top, layers.get(0));
        assertSame(bottom, layers.get(1));

        // the new layer's row, then the first layer's blend mode: it lands on the new layer, the current one now
        tap(activity, rows.findViewHolderForAdapterPosition(0).itemView);
        tap(activity, activity.findViewById(R.id.blend_bg_view));
        tap(activity, blends.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, top.getBlendMode());

        // the settings' Copy: a third layer, a copy of the new one, listed
        tap(activity, activity.findViewById(R.id.tv_copy));
        assertEquals(3, layers.size());
        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, layers.get(1).getBlendMode());
        assertEquals(3, rows.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBackgroundsEyeInTheLayerPanelHidesTheBackground() throws Exception {
        PaintActivity activity = openNewCanvas();
        PaintView canvas = activity.paintView;
        openLayers(activity);
        assertTrue(canvas.getPaintParams().bgVisible);

        tap(activity, activity.findViewById(R.id.bottom_item_layer).findViewById(R.id.iv_visible_eye));

        assertFalse(canvas.getPaintParams().bgVisible);
        assertTrue(canvas.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide());
    }
}
