package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The publish screen as the painting screen opens it (PublishLauncher.launchPublishWithIdea). A work without a title is
 * refused on the screen: nothing reaches the server. (Publishing a work with a title needs the picture uploaded to the
 * OSS bucket first -- see the report: the OSS endpoint is a hidden string.)
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aWorkWithoutATitleIsRefusedAndNothingIsSent() throws Exception {
        AppState.loginUser.setId(4343);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(host.getCacheDir(), "work.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishLauncher.launchPublishWithIdea(host, picture.getPath(), picture.getName(), "uuid-1", 64, 64,
                (int) picture.length(), false, 0, null, 0, 0, "", 0, null, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();

        ((TopBar) publish.findViewById(R.id.topbar)).getImageView_right().performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(publish.isFinishing());
        assertTrue(String.valueOf(StubServer.get("stub/works?userId=4343")).contains("\"data\":[]"));
    }
}
