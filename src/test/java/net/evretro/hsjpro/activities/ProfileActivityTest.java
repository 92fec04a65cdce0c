package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.concurrent.Callable;

import net.evretro.hsj.addresspicker.ChooserActivity;
import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.user.HHUser;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** As on a device, the public Pictures folder (the photo picker's) lies in the external storage the FileProvider
     * serves; FileProvider keeps the roots it read in a static cache, which would still hold an earlier test's folders. */
    @Before
    public void picturesInExternalStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the screen size FlashActivity leaves (updateScreenSize), which sizes the dialogs
        android.util.DisplayMetrics screen = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppState.brushSize = screen.widthPixels;
        AppState.canvasWidth = screen.heightPixels;
    }

    private static ProfileActivity openSignedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86").execute().body().getUser();
        return open(ProfileActivity.class, null);
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Takes the opened screens down (the profile's receiver, the chooser's registration) before the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Types a nickname in the nickname dialog and confirms it. */
    private static Dialog typeNick(ProfileActivity profile, String nick) {
        Finger.tap(profile.findViewById(R.id.layout_nick));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = ((CompatibalTextInputLayut) dialog.findViewById(R.id.layout_text)).getEditText();
        field.setText(nick);
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        return dialog;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The user changes nickname and gender and saves: the server takes the change and the edit time is recorded. */
    @Test
    public void anEditedProfileIsSaved() throws Exception {
        ProfileActivity profile = openSignedIn("13900000431");
        typeNick(profile, "Painter");
        assertEquals("Painter", ((TextView) profile.findViewById(R.id.textView_nick)).getText().toString());
        Finger.tap(profile.findViewById(R.id.layout_sex));
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        Finger.tap(sexDialog.findViewById(R.id.female));
        Finger.tap(sexDialog.findViewById(R.id.tv_sure));
        assertEquals(1, profile.sex);

        Finger.tap(((TopBar) profile.findViewById(R.id.topBar)).getTextView_right());

        waitFor(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
        boolean editTimeKept = false;
        for (HHUser.UserPrivateItem item : AppState.loginUser.getProfile()) {
            editTimeKept |= item.getType() == 24;
        }
        assertTrue(editTimeKept);
    }

    /** An empty nickname is refused on its field: the dialog stays and the nickname is unchanged. */
    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        ProfileActivity profile = openSignedIn("13900000432");
        String before = profile.nick;
        Dialog dialog = typeNick(profile, "  ");

        assertTrue(dialog.isShowing());
        assertEquals(before, profile.nick);
        assertFalse(profile.hasNewPicture);
    }

    /** The area row opens the area chooser ("not set", then the app's provinces); the area picked is saved. */
    @Test
    public void anAreaPickedInTheChooserIsSaved() throws Exception {
        ProfileActivity profile = openSignedIn("13900000433");
        Finger.tap(profile.findViewById(R.id.layout_area));
        Intent chooserIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChooserActivity.class.getName(), chooserIntent.getComponent().getClassName());

        ChooserActivity chooser = open(ChooserActivity.class, chooserIntent);
        RecyclerView rows = chooser.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 4);
        // a region without cities is picked at once (the chooser's extras share one hidden key, see README)
        assertEquals("Macau", ((TextView) rows.getChildAt(3)).getText().toString());
        Finger.tap(rows.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();

        // the pick closes the chooser and reaches the profile, which saves it
        assertTrue(chooser.isFinishing());
        assertEquals("Macau", ((TextView) profile.findViewById(R.id.textView_location)).getText().toString());
        Finger.tap(((TopBar) profile.findViewById(R.id.topBar)).getTextView_right());
        waitFor(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK);
    }
}
