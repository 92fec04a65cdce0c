package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An image another app shares (ACTION_SEND image/*) reaches the app's share receiver, which hands the same
 * share on to the app's start (FlashActivity), where the import begins.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareReceiverIntentActivityTest {

    @Test
    public void sharedImageIsHandedToTheAppStart() {
        Application app = RuntimeEnvironment.getApplication();
        Uri image = Uri.parse("content://net.evretro.test/shared/picture.png");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);

        List<ResolveInfo> receivers = app.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, receivers.size());
        assertEquals(ShareReceiverIntentActivity.class.getName(), receivers.get(0).activityInfo.name);

        share.setClassName(app, receivers.get(0).activityInfo.name);
        ShareReceiverIntentActivity receiver = Robolectric.buildActivity(ShareReceiverIntentActivity.class, share).create().get();

        Intent forwarded = shadowOf(receiver).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, forwarded.getAction());
        assertEquals(image, forwarded.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(receiver.isFinishing());
    }
}
