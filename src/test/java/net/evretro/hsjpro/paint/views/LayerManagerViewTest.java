package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/** The layer panel of the painting screen (layout_layer_manager, set up as PaintActivity.toggleLayerManager does). */
@RunWith(RobolectricTestRunner.class)
public class LayerManagerViewTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        AppState.loginUser = null;
        AppState.currentLayer = null;
        AppState.brushBuilders.remove(PaintView.MINE_KEY);
        // FileProvider keeps this test's data folder as its root for the process; the next test has another
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A static of the painting screen's tests (activities package): PaintToolBarTest.open, PaintDraftSaveTest.runGlEvents. */
    private static Object call(String test, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Class.forName("net.evretro.hsjpro.activities." + test).getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** The GL thread's queue run by hand, then what it posts back to the main thread. */
    private static void runGlEvents(PaintView canvas) throws Exception {
        call("PaintDraftSaveTest", "runGlEvents", new Class[]{PaintView.class}, canvas);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBlendModePickedAfterALayerIsAddedLandsOnTheNewLayer() throws Exception {
        Activity activity = (Activity) call("PaintToolBarTest", "open", new Class[0]); // a new canvas as the home opens it
        PaintView canvas = activity.findViewById(R.id.paintView);
        activity.findViewById(R.id.layers_iv).performClick();
        ShadowLooper.idleMainLooper();
        Layer first = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);

        // with the panel open: a new layer (now the current one), a tap on its row (its settings), its blend list
        activity.findViewById(R.id.iv_add_layer).performClick();
        runGlEvents(canvas);
        Layer added = canvas.getLayerManager().getCurLayer(PaintView.MINE_KEY);
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rows.findViewHolderForAdapterPosition(canvas.getLayerManager().getLayers(PaintView.MINE_KEY).indexOf(added)).itemView.performClick();
        runGlEvents(canvas);
        activity.findViewById(R.id.blend_bg_view).performClick();
        runGlEvents(canvas);
        RecyclerView blends = activity.findViewById(R.id.blend_mode_rv);
        blends.findViewHolderForAdapterPosition(1).itemView.performClick();
        runGlEvents(canvas);

        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, added.getBlendMode());
        assertEquals(DrawModel.LayerInfo.BlendMode.NORMAL, first.getBlendMode());
    }

    @Test
    public void thePanelListsTheLayersHidesOneAndAsksForANewOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaintView paintView = new PaintView(activity, null);
        paintView.mDrawInfo = new DrawInfo();
        paintView.layerManager = new LayerManager(8, 8);
        Layer bottom = paintView.layerManager.createLayer(PaintView.MINE_KEY, paintView.mHSJCanvasBufferManager, "a");
        paintView.layerManager.createLayer(PaintView.MINE_KEY, paintView.mHSJCanvasBufferManager, "b");
        paintView.layerManager.setCurLayer(PaintView.MINE_KEY, bottom);
        final StringBuilder asked = new StringBuilder();
        LayerManagerView.LayerEventListener listener = (LayerManagerView.LayerEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{LayerManagerView.LayerEventListener.class},
                (proxy, method, args) -> { asked.append(method.getName()).append(' '); return null; });

        LayerManagerView view = (LayerManagerView) LayoutInflater.from(activity).inflate(R.layout.layout_layer_manager, null);
        activity.setContentView(view);
        view.init(activity);
        view.setLayerManagerEventListener(listener);
        view.setData(paintView, paintView.layerManager, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        assertEquals(2, list.getChildCount());

        View eye = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_visible_eye);
        assertTrue(((Layer) eye.getTag()).isVisible());
        eye.performClick();
        assertFalse(((Layer) eye.getTag()).isVisible());

        view.findViewById(R.id.iv_add_layer).performClick();
        assertTrue(asked.toString().contains("onAddLayer"));

        // a tap on another layer's row makes it the current layer; a tap on the current one opens its settings
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        View top = list.findViewHolderForAdapterPosition(1).itemView;
        Layer topLayer = (Layer) top.findViewById(R.id.iv_visible_eye).getTag();
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(topLayer, paintView.layerManager.getCurLayer(PaintView.MINE_KEY));
        assertTrue(asked.toString().contains("onLayerSelected"));
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.headview_setting).getVisibility());
    }
}
