package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.ZoneDialogFragment;
import net.evretro.hsjpro.model.ZoneBean;
import net.evretro.hsjpro.views.ZoneView;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The zone (country code) picker of the sign-in screens. ZoneActivity's zone list is a hidden string, so the
 * picker's own list can't be read (ZoneActivity fails to parse it; the dialog shows no zones).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ZonePickerTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        RegisterActivity.registerType = 1;
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void theZonePickedOnTheSignInScreenIsTheOneItShows() {
        LoginActivity login = open(LoginActivity.class);
        Finger.tap(login.findViewById(R.id.zone_view));
        ShadowActivity.IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ZoneActivity.class.getName(), sent.intent.getComponent().getClassName());

        ZoneBean zone = new ZoneBean();
        zone.setCode("852");
        zone.setName("HK");
        zone.setGroup("h");
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra(ZoneActivity.EXTRA_ZONE, zone));

        assertEquals("852", ((ZoneView) login.findViewById(R.id.zone_view)).getZoneCode());
    }

    @Test
    public void inLandscapeRegistrationOpensTheZoneDialogWithNoZones() {
        RuntimeEnvironment.setQualifiers("+land");
        RegisterActivity.registerType = 2; // the password reset shows the zone; the sign-up (1) hides it
        RegisterActivity register = open(RegisterActivity.class);
        Finger.tap(register.findViewById(R.id.zone_view));
        shadowOf(Looper.getMainLooper()).idle();
        ZoneDialogFragment dialog = null;
        for (androidx.fragment.app.Fragment f : register.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZoneDialogFragment) {
                dialog = (ZoneDialogFragment) f;
            }
        }
        assertNotNull(dialog);
        assertEquals(0, ((RecyclerView) dialog.rootView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Finger.tap(dialog.rootView.findViewById(R.id.iv_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }
}
