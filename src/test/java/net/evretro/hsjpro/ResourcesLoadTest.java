package net.evretro.hsjpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fails when the manifest, the resource apk or the app's theme don't load. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesLoadTest {
    @Test
    public void inflatesALayoutUnderTheAppTheme() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("net.evretro.hsjpro", app.getPackageName());
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        View view = LayoutInflater.from(themed).inflate(R.layout.activity_flash, null);
        assertEquals(TextView.class, view.findViewById(R.id.imageView_skip).getClass());
    }
}
