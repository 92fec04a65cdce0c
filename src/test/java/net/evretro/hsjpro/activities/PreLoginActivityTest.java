package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.time.Duration;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PreLoginActivityTest {

    private static PreLoginActivity open() {
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // the buttons let one click through per half second of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** With the privacy terms accepted, the password sign-in opens LoginActivity; its success closes this screen too. */
    @Test
    public void passwordSignInOpensTheSignInScreenAndReturnsItsResult() {
        PreLoginActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);

        Finger.tap(activity.findViewById(R.id.bg_xm));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), opened.intent.getComponent().getClassName());
        shadow.receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    /** Without the privacy terms accepted no sign-in starts and the user is told why. */
    @Test
    public void signInWithoutAcceptingThePrivacyTermsIsRefused() {
        PreLoginActivity activity = open();

        Finger.tap(activity.findViewById(R.id.bg_phone));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.policy_reject_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        PreLoginActivity activity = open();
        Finger.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
