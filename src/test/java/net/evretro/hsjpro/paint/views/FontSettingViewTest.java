package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** The text panel of the painting screen (layout_font_setting_view, set up as PaintActivity.initFontSetting does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FontSettingViewTest {

    @Test
    public void theSizeSetIsTheTextSizeThePaintingScreenUsesAndBoldIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontSettingView panel = (FontSettingView) LayoutInflater.from(activity).inflate(R.layout.layout_font_setting_view, null);
        activity.setContentView(panel);
        panel.setActivity(activity);
        final StringBuilder told = new StringBuilder();
        panel.setFontValueChangeListener((FontSettingView.FontSettingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FontSettingView.FontSettingListener.class}, (proxy, method, args) -> {
                    told.append(method.getName()).append(Arrays.toString(args)).append(' ');
                    return null;
                }));
        panel.init();
        ShadowLooper.idleMainLooper(); // the window lays the panel out

        ((BrushSeekbarView) panel.findViewById(R.id.font_size_seekbar)).setProgressFromBrushValue(40);
        Finger.tap(panel.findViewById(R.id.font_bold));

        assertEquals(40, ColorPaletteManager.getInstance().getFontSize());
        assertEquals("onFontSizeChange[40] onBoldItalicChange[true, false] ", told.toString());
    }
}
