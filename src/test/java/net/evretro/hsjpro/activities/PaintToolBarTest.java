package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.SymmetrySettingView;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The painting screen's left tool bar: its rows, the colour palette, "more tools" with its tools, and the fill tool. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintToolBarTest {

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
        AppState.brushSize = 0;
        AppState.canvasWidth = 0;
    }

    /** A signed-in user (id 7) with the app's storage. */
    static void signIn() throws ReflectiveOperationException {
        // FileProvider keeps its roots per authority for the process; each test has a new data folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the launcher's check of OpenGL ES 3 (Robolectric's device reports none; a start test may have run it)
        AppState.enableTouch = true;
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
    }

    /** What the home sends for a new canvas of this size (MainActivity.openNewCanvas), a brush in use. */
    static Intent newCanvas(int width, int height) throws ReflectiveOperationException {
        signIn();
        // the brush list lives in the database, whose hidden SQL leaves it empty here
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setMinWidth(1).setMaxWidth(40).setWidth(10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the screen size the launcher keeps (FlashActivity.updateScreenSize); the top bar takes its width
        int[] screen = DeviceUtils.getScreenSize(host);
        AppState.brushSize = screen[0];
        AppState.canvasWidth = screen[1];
        PaintActivity.start(host, null, new PaintVariables().setLoadMode(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT)
                .setFixDraft(false).setActiveId(PaintVariables.ACTIVE_ID_NONE).setActiveName(PaintVariables.ACTIVE_NAME_NONE)
                .setParentFolderId("").setWidth(width).setHeight(height));
        return shadowOf(host).getNextStartedActivity();
    }

    /** A new 60x40 canvas as the home opens it, its GL work run. */
    static PaintActivity open() throws ReflectiveOperationException {
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, newCanvas(60, 40)).setup().visible().get();
        activity.paintView.onSurfaceCreated(); // as the GL thread does once the view is laid out
        activity.paintView.onSurfaceChanged(activity.paintView.getWidth(), activity.paintView.getHeight());
        PaintDraftSaveTest.runGlEvents(activity.paintView);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The laid-out row of this tool in a tool list. */
    private static View row(RecyclerView list, PaintLeftItemType type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((PaintLeftItemModel) list.getChildAt(i).getTag()).getType() == type) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + type);
    }

    /** Whether a shown view of this type is under the view. */
    private static boolean shows(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view.getVisibility() == View.VISIBLE;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /** Taps "more tools" on the left bar, then the tool's row in the list it opens. */
    static void moreTool(PaintActivity activity, PaintLeftItemType type) throws ReflectiveOperationException {
        Finger.tap(activity.findViewById(R.id.setting_view));
        PaintDraftSaveTest.runGlEvents(activity.paintView);
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tools.isShowing());
        RecyclerView list = tools.getContentView().findViewById(R.id.recyclerview);
        Finger.tap(row(list, type));
        PaintDraftSaveTest.runGlEvents(activity.paintView);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyBarRowIsLaidOutAndTheColourRowOpensThePalette() throws Exception {
        ColorPaletteManager.getInstance().loadSettings(); // the start's initializer: the palettes' swatches
        PaintActivity activity = open();
        RecyclerView bar = activity.findViewById(R.id.recyclerviews);
        assertEquals(bar.getAdapter().getItemCount(), bar.getChildCount());

        Finger.tap(row(bar, PaintLeftItemType.COLOR));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity.getWindow().getDecorView(), ColorSettingView.class));

        // a swatch of the palette in use, scrolled into view and tapped
        int colour = ColorPaletteManager.getInstance().getCurrentModel().getColors()[2];
        View swatch = ((RecyclerView) activity.findViewById(R.id.seka_recyclerview)).getChildAt(2);
        swatch.requestRectangleOnScreen(new Rect(0, 0, swatch.getWidth(), swatch.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Finger.tap(swatch.findViewById(R.id.base_color));

        assertEquals(colour, shadowOf((GradientDrawable) swatch.findViewById(R.id.color_view).getBackground()).getLastSetColor());
        assertEquals(colour, AppState.brushColor);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void moreToolsOpensTheToolListWhoseSymmetryOpensItsPanel() throws Exception {
        PaintActivity activity = open();

        moreTool(activity, PaintLeftItemType.SYMMETRY);

        assertTrue(shows(activity.getWindow().getDecorView(), SymmetrySettingView.class));
        // a frame (as the GL thread draws one), then a stroke: it is mirrored about the canvas centre
        PaintView canvas = activity.paintView;
        canvas.onDrawFrame();
        PaintActivityTest.stroke(canvas, 50, 250, 175);
        PaintDraftSaveTest.runGlEvents(canvas);
        assertArrayEquals(new float[]{30f, 20f}, mirrorCentre(canvas, 0), 0f);
        // a drag from the centre's handle (the view's centre, 6 view pixels a canvas pixel) moves it, drawing nothing
        PaintActivityTest.stroke(canvas, 180, 240, 320);
        PaintDraftSaveTest.runGlEvents(canvas);

        // the vertical axis added to the horizontal one the panel opens with, confirmed: the panel closes,
        // the canvas draws with both, about the moved centre
        assertEquals(2, canvas.getMirrorType());
        Finger.tap(activity.findViewById(R.id.vertical_view));
        Finger.tap(activity.findViewById(R.id.sure_view));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, canvas.getMirrorType());
        assertFalse(shows(activity.getWindow().getDecorView(), SymmetrySettingView.class));
        PaintActivityTest.stroke(canvas, 50, 250, 175);
        PaintDraftSaveTest.runGlEvents(canvas);
        assertArrayEquals(new float[]{40f, 20f}, mirrorCentre(canvas, 1), 0.01f);
    }

    /** The mirror centre recorded with the canvas's stroke step at this index. */
    private static float[] mirrorCentre(PaintView canvas, int step) throws Exception {
        DrawModel.MirrorInfo mirror = canvas.getActionManager().getKeyedHistories().get(PaintView.MINE_KEY).undoFragments.get(step)
                .getAction().unpack(LayerAction.PaintMsg.class).getMsg().unpack(DrawModel.DrawLine.class).getMirror();
        return new float[]{mirror.getCenterX(), mirror.getCenterY()};
    }

    @Test
    public void theFillToolIsChosenAndItsPanelLaidOut() throws Exception {
        PaintActivity activity = open();
        PaintLeftItemModel bucket = new PaintLeftItemModel();
        bucket.setType(PaintLeftItemType.PAINT_BUCKET);

        // what the left bar calls for a tool (no tool list of the app holds the bucket)
        activity.onItemMove(bucket, null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(DrawModel.DrawLine.LineType.PAINT_POT, activity.paintView.getmLineType(PaintView.MINE_KEY));
        assertTrue(shows(activity.getWindow().getDecorView(), LiuyebiSettingView.class));
    }

    @Test
    public void theColourPickerFromMoreToolsPicksAndShowsOnTheMoreToolsButton() throws Exception {
        PaintActivity activity = open();

        moreTool(activity, PaintLeftItemType.ABSORB);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_item_view).getVisibility());
        Field picking = PaintView.class.getDeclaredField("mPickingColor");
        picking.setAccessible(true);
        assertTrue(picking.getBoolean(activity.paintView));
    }

    /** The canvas with one recorded stroke step to undo. */
    private static PaintView oneStroke(PaintActivity activity) {
        PaintView canvas = activity.paintView;
        canvas.getActionManager().addDrawLine(PaintView.MINE_KEY, 7, 0, canvas.getDrawInfo(),
                DrawModel.DrawLine.getDefaultInstance(), new Rect(0, 0, 8, 8), false);
        return canvas;
    }

    @Test
    public void undoAndRedoFromMoreToolsStepTheCanvasHistory() throws Exception {
        PaintActivity activity = open();
        PaintView canvas = oneStroke(activity);

        moreTool(activity, PaintLeftItemType.UNDO);
        assertFalse(canvas.canUndo(PaintView.MINE_KEY));
        assertTrue(canvas.canRedo(PaintView.MINE_KEY));

        moreTool(activity, PaintLeftItemType.REDO);
        assertTrue(canvas.canUndo(PaintView.MINE_KEY));
    }

    @Test
    public void theTopBarsUndoAndRedoStepTheCanvasHistory() throws Exception {
        PaintActivity activity = open();
        PaintView canvas = oneStroke(activity);
        ShadowLooper.idleMainLooper();

        Finger.tap(activity.findViewById(R.id.undo_iv));
        PaintDraftSaveTest.runGlEvents(canvas);
        assertFalse(canvas.canUndo(PaintView.MINE_KEY));
        assertTrue(canvas.canRedo(PaintView.MINE_KEY));

        ShadowLooper.idleMainLooper();
        Finger.tap(activity.findViewById(R.id.redo_iv));
        PaintDraftSaveTest.runGlEvents(canvas);
        assertTrue(canvas.canUndo(PaintView.MINE_KEY));
        assertFalse(canvas.canRedo(PaintView.MINE_KEY));
    }

    @Test
    public void theTopBarOpensTheSettingsThePublishMenuAndTheLayerPanel() throws Exception {
        PaintActivity activity = open();

        Finger.tap(activity.findViewById(R.id.setting_iv));
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        assertTrue(settings.getContentView().findViewById(R.id.canvas_adjust_bgview) != null);

        Finger.tap(activity.findViewById(R.id.publish_iv));
        PopupWindow publish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(settings.isShowing());
        assertTrue(publish.isShowing());
        assertTrue(publish.getContentView().findViewById(R.id.tv_png) != null);

        Finger.tap(activity.findViewById(R.id.layers_iv));
        assertTrue(shows(activity.getWindow().getDecorView(), LayerManagerView.class));
    }

    /** The last view drawn at this window point that paints something (a background, or the canvas): what shows there. */
    private static View drawnAt(View view, float x, float y, View canvas) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        View top = view == canvas || view.getBackground() != null ? view : null;
        for (int i = 0; view != canvas && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View drawn = drawnAt(((ViewGroup) view).getChildAt(i), x, y, canvas);
            top = drawn != null ? drawn : top;
        }
        return top;
    }

    /** Settings ▸ the dark theme's swatch, from the top bar: the bar turns dark, and nothing of the screen lies over it or the canvas. */
    @Test
    public void aThemeChosenInTheSettingsTurnsTheTopBarAndLeavesItAndTheCanvasShowing() throws Exception {
        PaintActivity activity = open();
        View topBar = activity.findViewById(R.id.top_setting_rootView);
        int dayBar = ((GradientDrawable) ((View) topBar.getParent()).getBackground()).getColor().getDefaultColor();
        Finger.tap(activity.findViewById(R.id.setting_iv));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.app_setting));
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        Finger.tap(settings.findViewById(R.id.night_theme_bg));

        assertNotEquals(dayBar, ((GradientDrawable) ((View) topBar.getParent()).getBackground()).getColor().getDefaultColor());
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        topBar.getLocationInWindow(at);
        View onBar = drawnAt(window, at[0] + topBar.getWidth() / 2f, at[1] + topBar.getHeight() / 2f, activity.paintView);
        while (onBar != null && onBar != topBar.getParent()) {
            onBar = onBar.getParent() instanceof View ? (View) onBar.getParent() : null;
        }
        assertEquals(topBar.getParent(), onBar);
        activity.paintView.getLocationInWindow(at);
        assertEquals(activity.paintView, drawnAt(window, at[0] + activity.paintView.getWidth() * 0.75f, at[1] + activity.paintView.getHeight() / 2f, activity.paintView));
    }

    @Test
    public void theTextToolsColourPopupTurnsToItsSquarePickerWhoseColourTheTextTakesAndATapAboveItClosesIt() throws Exception {
        PaintActivity activity = open();
        PaintLeftItemModel text = new PaintLeftItemModel();
        text.setType(PaintLeftItemType.TEXT);
        activity.onItemMove(text, null, null); // what the left bar calls for a tool (no list of the app holds it)
        PaintDraftSaveTest.runGlEvents(activity.paintView);
        ShadowLooper.idleMainLooper();
        // the text dialog's style button opens the text panel, whose colour opens the colour popup
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.add_text_style));
        View panel = activity.findViewById(R.id.font_size_seekbar);
        while (!(panel instanceof FontSettingView)) {
            panel = (View) panel.getParent();
        }
        Finger.tap(panel.findViewById(R.id.color_view));
        View palette = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        Finger.tap(palette.findViewById(R.id.iv_rect));
        assertTrue(palette.findViewById(R.id.iv_rect).isSelected());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        int before = AppState.textColor;
        Finger.tap(palette.findViewById(R.id.color_pick_view));
        assertNotEquals(before, AppState.textColor);
        assertEquals(((ColorSettingView) palette).getNewColor(), AppState.textColor);

        // the colour picked, a tap on the popup above the page it shows closes it
        Finger.tapAt(palette, palette.getWidth() / 2f, 1);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
