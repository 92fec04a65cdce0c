package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.CheckBox;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.RegisterResult;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginActivityTest {

    private static final List<ActivityController<LoginActivity>> opened = new ArrayList<>();

    /** Opens the screen; {@link #closeScreens()} takes it down again, so its SMS handler is unregistered (onStop). */
    private static LoginActivity open() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<LoginActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Registers a phone as Register3Activity does, with the code the SMS stand-in sent. */
    private static void register(String phone, String password) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        String code = StubServer.lastSmsCode(phone);
        RegisterResult result = RetrofitClient.getInstance().createApi(LoginApi.class)
                .register("", phone, "86", HashUtil.hash(password), code, "device", "id", "channel")
                .execute().body();
        assertEquals(1, result.getStatus());
    }

    private static LoginActivity signIn(String phone, String password) {
        LoginActivity activity = open();
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_phone)).getEditText().setText(phone);
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_yanzhengma)).getEditText().setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);
        Finger.tap(activity.findViewById(R.id.button_login));
        return activity;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void registeredUserSignsInWithPassword() throws Exception {
        register("13800000001", "secret1");
        LoginActivity activity = signIn("13800000001", "secret1");
        waitFor(activity::isFinishing);
        assertTrue(AppState.loginUser.hasLogin());
        assertEquals("13800000001", AppState.loginUser.getPhone());
    }

    @Test
    public void registeredUserSignsInWithAnSmsCode() throws Exception {
        register("13800000003", "secret3");
        LoginActivity activity = open();
        Finger.tap(((TopBar) activity.findViewById(R.id.topBar)).getTextView_right()); // password -> SMS code
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_phone)).getEditText().setText("13800000003");
        Finger.tap(activity.findViewById(R.id.button_resend));
        waitFor(() -> activity.getString(R.string.get_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_yanzhengma)).getEditText()
                .setText(StubServer.lastSmsCode("13800000003"));
        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);
        Finger.tap(activity.findViewById(R.id.button_login));
        waitFor(activity::isFinishing);
        assertEquals("13800000003", AppState.loginUser.getPhone());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register("13800000002", "secret2");
        LoginActivity activity = signIn("13800000002", "nope");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("wrong password"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity activity = signIn("", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress == null || !progress.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The eye icon shows the typed password; a second tap hides it again. */
    @Test
    public void theEyeIconShowsAndHidesThePassword() {
        LoginActivity activity = open();
        EditText password = ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_yanzhengma)).getEditText();
        Finger.tap(activity.findViewById(R.id.show_psw));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Finger.tap(activity.findViewById(R.id.show_psw));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** "No account?" opens the in-app page. */
    @Test
    public void theNoAccountLinkOpensTheInAppPage() {
        LoginActivity activity = open();
        Finger.tap(activity.findViewById(R.id.tv_no_hsj_account));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
