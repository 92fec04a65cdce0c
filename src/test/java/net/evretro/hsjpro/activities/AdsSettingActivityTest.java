package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.beizi.fusion.BeiZis;
import com.qq.e.comm.managers.setting.GlobalSetting;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ads setting: turning personalised ads off reaches the ad SDKs the app loads ads with, and the screen
 * shows the stored choice when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AdsSettingActivityTest {

    @Test
    public void personalisedAdsOffReachesTheAdSdksAndStays() {
        AdsSettingActivity activity = Robolectric.buildActivity(AdsSettingActivity.class).setup().get();
        SwitchCompat personal = activity.findViewById(R.id.switch_personal_ad);
        assertTrue(personal.isChecked());

        Finger.tap(personal);

        assertFalse(personal.isChecked());
        assertEquals(1, GlobalSetting.getPersonalizedState());
        assertFalse(BeiZis.isSupportPersonalized());
        AdsSettingActivity reopened = Robolectric.buildActivity(AdsSettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switch_personal_ad)).isChecked());
    }
}
