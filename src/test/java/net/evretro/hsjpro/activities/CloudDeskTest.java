package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cloud desk, opened the way the app opens it, lists what the user keeps on the server. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeskTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void signedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void deskListsTheBrushFoldersAndFilesOfTheUser() throws Exception {
        signedIn("13800000031");
        int uid = AppState.loginUser.getId();
        // The user's cloud: a brush folder (the desk's "new folder" request) holding two uploaded files.
        String created = StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=1&name=Pens&userId=" + uid);
        int folderId = JsonParser.parseString(created).getAsJsonObject().get("data").getAsInt();
        StubServer.get("api/cloud/addFiles?cate=1&userId=" + uid + "&folderId=" + folderId
                + "&name=a.brush&url=http://127.0.0.1/a.brush&size=10&name=b.brush&url=http://127.0.0.1/b.brush&size=20");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.openCloudDesk(home);
        Intent sent = shadowOf(home).getNextStartedActivity();
        MyCloudDeskActivity desk = Robolectric.buildActivity(MyCloudDeskActivity.class, sent).setup().get();

        waitFor(() -> desk.brushFragment != null && !desk.brushFragment.folders.isEmpty());
        CloudFolderModel folder = desk.brushFragment.folders.get(0);
        assertEquals("Pens", folder.getName());
        assertEquals(2, folder.getFileCount());
        assertEquals("a.brush", folder.getFiles().get(0).getFileName());
    }

    /** The folder picker the desk opens after pictures are chosen (CloudSelectFolderActivity.start(activity, 2)). */
    @Test
    public void folderPickerListsPictureFoldersAndAddsANewOneButNotTwice() throws Exception {
        signedIn("13800000032");
        StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=2&name=Sky&userId=" + AppState.loginUser.getId());
        Activity desk = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSelectFolderActivity.start(desk, 2);
        CloudSelectFolderActivity picker = Robolectric.buildActivity(CloudSelectFolderActivity.class,
                shadowOf(desk).getNextStartedActivity()).setup().get();
        waitFor(() -> picker.adapter.getFolders() != null && picker.adapter.getFolders().size() == 1);
        assertEquals("Sky", picker.adapter.getSelectedFolder().getName());

        createFolder(picker, "Sea");
        waitFor(() -> picker.adapter.getFolders().size() == 2);
        assertEquals("Sea", picker.adapter.getFolders().get(1).getName());
        createFolder(picker, "Sea");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, picker.adapter.getFolders().size());
    }

    private static void createFolder(CloudSelectFolderActivity picker, String name) {
        picker.findViewById(R.id.tv_create_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText(name);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void aGuestIsSentToSignInInstead() throws Exception {
        AppState.loginUser = new net.evretro.hsjpro.model.LoginUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.openCloudDesk(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
