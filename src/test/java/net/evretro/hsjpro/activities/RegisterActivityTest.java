package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.CheckBox;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RegisterActivityTest {

    private static final List<ActivityController<RegisterActivity>> opened = new ArrayList<>();

    /** Opens the screen; {@link #closeScreens()} takes it down again, so its SMS handler is unregistered (onStop). */
    private static RegisterActivity open() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The free users' SMS count is a static of the JVM: other tests' codes must not use this one's up. */
    @Before
    public void resetSmsCount() throws Exception {
        java.lang.reflect.Field count = net.evretro.hsjpro.utils.LoginManager.class.getDeclaredField("sSmsCount");
        java.lang.reflect.Field blocked = net.evretro.hsjpro.utils.LoginManager.class.getDeclaredField("sSmsBlocked");
        count.setAccessible(true);
        blocked.setAccessible(true);
        count.setInt(null, 0);
        blocked.setBoolean(null, false);
    }

    @After
    public void closeScreens() {
        for (ActivityController<RegisterActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static RegisterActivity fill(String phone, boolean privacy) {
        RegisterActivity.registerType = 1;
        RegisterActivity activity = open();
        ((CompatibalTextInputLayut) activity.findViewById(R.id.editText_PhoneNum)).getEditText().setText(phone);
        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(privacy);
        Finger.tap(activity.findViewById(R.id.button_next));
        return activity;
    }

    @Test
    public void firstStepSendsTheCodeAndOpensTheCodeStep() throws Exception {
        RegisterActivity activity = fill("13800000011", true);
        Intent next = null;
        for (int i = 0; i < 750 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        assertNotNull(StubServer.lastSmsCode("13800000011"));
    }

    @Test
    public void noCodeIsSentWithoutThePrivacyConsent() {
        RegisterActivity activity = fill("13800000012", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(StubServer.lastSmsCode("13800000012"));
    }

    /** The code step: the code the SMS brought, Next, and the password step opens. */
    @Test
    public void theCodeStepChecksTheCodeAndOpensThePasswordStep() throws Exception {
        RegisterActivity.registerType = 1;
        StubServer.get("smssdk/send?phone=13800000013");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Register2Activity.class);
        intent.putExtra("", "13800000013"); // the step's extra keys are all hidden: ""
        Register2Activity activity = Robolectric.buildActivity(Register2Activity.class, intent).setup().get();
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_yanzhengma)).getEditText()
                .setText(StubServer.lastSmsCode("13800000013"));
        Finger.tap(activity.findViewById(R.id.button_register));
        Intent next = null;
        for (int i = 0; i < 750 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Register3Activity.class.getName(), next.getComponent().getClassName());
    }

    /** The password step's eye icons show both typed passwords. */
    @Test
    public void thePasswordStepShowsBothPasswords() {
        RegisterActivity.registerType = 1;
        Register3Activity activity = Robolectric.buildActivity(Register3Activity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.show_psw2));
        for (int field : new int[] {R.id.editText_pwd, R.id.editText_pwd_confirm}) {
            EditText text = ((CompatibalTextInputLayut) activity.findViewById(field)).getEditText();
            assertTrue(text.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        }
    }
}
