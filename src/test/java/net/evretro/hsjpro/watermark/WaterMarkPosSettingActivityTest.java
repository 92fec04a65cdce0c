package net.evretro.hsjpro.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The watermark's place on the picture (WaterMarkPosSettingActivity, as WaterMarkSettingActivity launches it): a
 * drag moves the watermark and the confirm hands its params back under the key the setting screen reads.
 * The launch puts all its extras under the hidden key "", so only the params (put last) arrive; the setting
 * screen itself can't open from the publish screen (its extras share that key too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WaterMarkPosSettingActivityTest {

    private ActivityController<Activity> host;
    private ActivityController<WaterMarkPosSettingActivity> controller;

    @After
    public void closeScreens() {
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDraggedWatermarkComesBackWhereItWasLeft() {
        host = Robolectric.buildActivity(Activity.class).setup();
        WaterMarkParams params = new WaterMarkParams();
        params.alpha = 0.5f;
        params.type = 7;
        params.offsetX = 10;
        params.offsetY = 20;
        WaterMarkPosSettingActivity.launch(host.get(), "/sdcard/cover.png", 0, 800, 600,
                "http://127.0.0.1/mark.png", 100, 50, params);
        ShadowActivity.IntentForResult sent = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(1001, sent.requestCode);

        controller = Robolectric.buildActivity(WaterMarkPosSettingActivity.class, sent.intent).setup();
        WaterMarkPosSettingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View parent = activity.findViewById(R.id.waterMark_parent);
        touch(parent, MotionEvent.ACTION_DOWN, 100, 100);
        touch(parent, MotionEvent.ACTION_MOVE, 130, 140);
        touch(parent, MotionEvent.ACTION_UP, 130, 140);
        Finger.tap(activity.findViewById(R.id.textView_right));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WaterMarkParams back = (WaterMarkParams) result.getSerializableExtra(StringDecryptor.decrypt(""));
        assertEquals(40f, back.offsetX, 0.01f);
        assertEquals(60f, back.offsetY, 0.01f);
        assertEquals(1f, back.scale, 0.001f);
        assertEquals(0.5f, back.alpha, 0.001f);
        assertEquals(7, back.type);
    }

    @Test
    public void paramsWithNoOpacitySetComeBackAtSixtyPercent() {
        host = Robolectric.buildActivity(Activity.class).setup();
        WaterMarkPosSettingActivity.launch(host.get(), "/sdcard/cover.png", 0, 800, 600,
                "http://127.0.0.1/mark.png", 100, 50, new WaterMarkParams());
        controller = Robolectric.buildActivity(WaterMarkPosSettingActivity.class,
                shadowOf(host.get()).getNextStartedActivityForResult().intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(controller.get().findViewById(R.id.textView_right));

        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(60, ((WaterMarkParams) result.getSerializableExtra(StringDecryptor.decrypt(""))).getAlpha());
    }
}
