package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.paintlib.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The filter panel of the painting screen (layout_filter_setting, opened as PaintActivity.showFilterSetting does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FilterSettingViewTest {

    @Test
    public void theSliderPreviewsTheFilterOnTheLayerAndSureNamesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaintView paintView = new PaintView(activity, null);
        paintView.mDrawInfo = new DrawInfo();
        paintView.layerManager = new LayerManager(8, 8);
        Layer layer = paintView.layerManager.createLayer(PaintView.MINE_KEY, paintView.mHSJCanvasBufferManager, "a");
        paintView.layerManager.setCurLayer(PaintView.MINE_KEY, layer);
        final LayerAction.FilterAction.FilterType[] sure = {null};

        FilterSettingView panel = (FilterSettingView) LayoutInflater.from(activity).inflate(R.layout.layout_filter_setting, null);
        activity.setContentView(panel);
        panel.setFullscreen(true);
        panel.setPaintView(paintView);
        panel.setEventListener(new FilterSettingView.FilterEventListener() {
            public void onCloseClick(LayerAction.FilterAction.FilterType type) { }
            public void onSureClick(LayerAction.FilterAction.FilterType type) { sure[0] = type; }
            public void onNameClick(View view) { }
        });
        panel.setPosition(0);
        ShadowLooper.idleMainLooper(); // the window lays the panel out
        assertSame(layer, paintView.mFilterLayer);

        // the first slider is the hue, 0..2π in steps of 1/100
        CustomSeekbarHorizontal hue = panel.findViewById(R.id.setting_seekbar);
        hue.setProgress(150);
        LayerAction.FilterAction.ColorElementsParams params =
                paintView.mFilterParams.unpack(LayerAction.FilterAction.ColorElementsParams.class);
        assertEquals(1.5f, params.getHue(), 0.001f);

        Finger.tap(panel.findViewById(R.id.sure));
        assertEquals(LayerAction.FilterAction.FilterType.ColorElements, sure[0]);
    }
}
