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

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.PaintDraftSaveTest;
import net.evretro.hsjpro.adapter.LayerItemAdapter;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The layer panel of the painting screen (layout_layer_manager, set up as PaintActivity.toggleLayerManager does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LayerManagerViewTest {

    @Test
    public void thePanelListsTheLayersHidesOneAndAsksForANewOne() throws Exception {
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
        assertEquals(2, list.getChildCount());

        View eye = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_visible_eye);
        assertTrue(((Layer) eye.getTag()).isVisible());
        Finger.tap(eye);
        assertFalse(((Layer) eye.getTag()).isVisible());

        Finger.tap(view.findViewById(R.id.iv_add_layer));
        assertTrue(asked.toString().contains("onAddLayer"));

        // a tap on another layer's row makes it the current layer; a tap on the current one opens its settings
        View top = list.findViewHolderForAdapterPosition(1).itemView;
        Layer topLayer = (Layer) top.findViewById(R.id.iv_visible_eye).getTag();
        Finger.tap(top);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(topLayer, paintView.layerManager.getCurLayer(PaintView.MINE_KEY));
        assertTrue(asked.toString().contains("onLayerSelected"));
        Finger.tap(list.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        // the settings page is shown from the paint thread's queue (its thumbnail reads need a GL surface: left out)
        Field thumbnails = LayerItemAdapter.class.getDeclaredField("thumbnailsEnabled");
        thumbnails.setAccessible(true);
        thumbnails.set(list.getAdapter(), false);
        PaintDraftSaveTest.runGlEvents(paintView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.headview_setting).getVisibility());
    }
}
