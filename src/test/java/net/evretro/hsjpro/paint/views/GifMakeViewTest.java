package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

/** The GIF frame strip of the painting screen (gif_make_view): its buttons ask the painting screen's frame listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GifMakeViewTest {

    @Test
    public void playStartsThePreviewAndATapWhilePlayingStopsItInstead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifFrameManager frames = new GifFrameManager(new LayerManager(8, 8), 0);
        frames.getFrameData().addDatas(DrawModel.GifFrameData.newBuilder().setId(1))
                .addDatas(DrawModel.GifFrameData.newBuilder().setId(2)).setSelFrameId(1);
        final StringBuilder asked = new StringBuilder();
        frames.setListener((GifFrameManager.FrameListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GifFrameManager.FrameListener.class}, (proxy, method, args) -> {
                    asked.append(method.getName()).append(' ');
                    return null;
                }));
        GifMakeView strip = (GifMakeView) LayoutInflater.from(activity).inflate(R.layout.gif_make_view, null);
        activity.setContentView(strip);
        strip.setActivity(activity);
        strip.setData(new PaintView(activity, null), frames);
        ShadowLooper.idleMainLooper(); // the window lays the strip out
        View play = strip.findViewById(R.id.play_btn).getVisibility() == View.VISIBLE
                ? strip.findViewById(R.id.play_btn) : strip.findViewById(R.id.play_btn1);
        View add = strip.findViewById(R.id.play_btn).getVisibility() == View.VISIBLE
                ? strip.findViewById(R.id.add_btn) : strip.findViewById(R.id.add_btn1);

        Finger.tap(play);
        Finger.tap(add);
        frames.setPreviewing(true);
        Finger.tap(add);

        // onLayersChanged starts the preview, onSelectionChanged adds a frame, onPlayStart stops the preview
        assertEquals("onLayersChanged onSelectionChanged onPlayStart ", asked.toString());
    }
}
