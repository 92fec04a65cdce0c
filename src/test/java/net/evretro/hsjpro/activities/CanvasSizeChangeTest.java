package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.MaoDianView;
import net.evretro.hsjpro.paint.views.PaintView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Changing the canvas size (painting screen -> CavansSizeChangeActivity, request 1202). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CanvasSizeChangeTest {

    @After
    public void tearDown() {
        new PaintToolBarTest().tearDown();
    }

    @Test
    public void aNewSizeIsSentBackToThePaintingScreen() {
        setDeviceMemory(8L << 30);
        CavansSizeChangeActivity activity = open(1);

        ((BrushSeekbarView) activity.findViewById(R.id.xtailor_seekb)).setProgressFromBrushValue(1000);
        // the top-right anchor: the old picture keeps to the wider canvas's right edge
        Finger.tap(activity.findViewById(R.id.maodian_view));
        MaoDianView anchors = activity.findViewById(R.id.select_maodian_view);
        tapAt(anchors, anchors.getWidth() * 5 / 6f, anchors.getHeight() / 6f);
        tapAt(activity.findViewById(R.id.select_maodian_bg_view), 10, 10); // beside the anchors: closes them
        Finger.tap(activity.findViewById(R.id.iv_sure));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CanvasSizeChangeRet ret = (CanvasSizeChangeRet) shadowOf(activity).getResultIntent()
                .getSerializableExtra(StringDecryptor.decrypt("CxIEBhMcPgMZEhY1ExoODxcVNwEPBA=="));
        assertEquals(800, ret.oldWidth);
        assertEquals(1000, ret.width);
        assertEquals(600, ret.height);
        assertEquals(0, ret.srcX);
        assertEquals(200, ret.dstX);
        assertEquals(0, ret.dstY);
    }

    @Test
    public void theUnchangedSizeIsRefused() {
        setDeviceMemory(8L << 30);
        CavansSizeChangeActivity activity = open(1);

        Finger.tap(activity.findViewById(R.id.iv_sure));

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.canvas_size_not_change), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSizeWhoseLayersDoNotFitInMemoryIsRefused() {
        // a quarter of 64 MiB holds 6 layers of 1000x600 (minus the view's own): fewer than the canvas's 10
        setDeviceMemory(64L << 20);
        CavansSizeChangeActivity activity = open(10);

        ((BrushSeekbarView) activity.findViewById(R.id.xtailor_seekb)).setProgressFromBrushValue(1000);
        Finger.tap(activity.findViewById(R.id.iv_sure));

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.current_layer_count_exceed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSizeChosenFromThePaintingScreensSettingsReachesTheCanvas() throws Exception {
        setDeviceMemory(8L << 30);
        PaintActivity paint = PaintToolBarTest.open();
        Finger.tap(paint.findViewById(R.id.setting_iv));
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());

        Finger.tap(settings.getContentView().findViewById(R.id.canvas_adjust_bgview));
        PaintDraftSaveTest.runGlEvents(paint.paintView);
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(paint).getNextStartedActivityForResult().intent;
        // the device's GL texture limit caps the sides (Robolectric's GL reports 0)
        CavansSizeChangeActivity.pendingParams.maxSide = 4096;
        CavansSizeChangeActivity sizeScreen = Robolectric.buildActivity(CavansSizeChangeActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BrushSeekbarView) sizeScreen.findViewById(R.id.xtailor_seekb)).setProgressFromBrushValue(300);
        Finger.tap(sizeScreen.findViewById(R.id.iv_sure));
        shadowOf(paint).receiveResult(sent, shadowOf(sizeScreen).getResultCode(), shadowOf(sizeScreen).getResultIntent());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PaintDraftSaveTest.runGlEvents(paint.paintView);

        assertEquals(300, paint.paintView.getmWidth());
        assertEquals(200, paint.paintView.getmHeight());
        Layer layer = paint.paintView.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        assertEquals(300, layer.getWidth());
        assertEquals(200, layer.getHeight());
        // a layer added from the layer panel after it has the new size too
        Finger.tap(paint.findViewById(R.id.layers_iv));
        Finger.tap(paint.findViewById(R.id.iv_add_layer));
        PaintDraftSaveTest.runGlEvents(paint.paintView);
        Layer added = paint.paintView.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        assertNotSame(layer, added);
        assertEquals(300, added.getWidth());
        assertEquals(200, added.getHeight());

        // the screen's undo brings the old size back
        Finger.tap(paint.findViewById(R.id.undo_iv));
        PaintDraftSaveTest.runGlEvents(paint.paintView);
        assertEquals(60, paint.paintView.getmWidth());
        assertEquals(60, layer.getWidth());
        assertEquals(40, layer.getHeight());
    }

    /** A finger's tap at this point of the view, through its window. */
    private static void tapAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** As PaintActivity opens it: an 800x600 canvas with this many layers, sides between 1 and 4096. */
    private static CavansSizeChangeActivity open(int layers) {
        CavansSizeChangeActivity.CanvasSizeParams params = new CavansSizeChangeActivity.CanvasSizeParams();
        params.width = 800;
        params.height = 600;
        params.bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        params.minSide = 1;
        params.maxSide = 4096;
        params.maxLayers = layers;
        CavansSizeChangeActivity.pendingParams = params;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CavansSizeChangeActivity.class);
        intent.putExtra(StringDecryptor.decrypt("HAoaFQ=="), 0);
        CavansSizeChangeActivity activity = Robolectric.buildActivity(CavansSizeChangeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the screen's own anchor, set 250 ms after it opens
        return activity;
    }

    private static void setDeviceMemory(long totalBytes) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalBytes;
        info.availMem = totalBytes / 2;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }
}
