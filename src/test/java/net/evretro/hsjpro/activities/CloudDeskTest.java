package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import codec.StringDecoder;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.CloudDraft;
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The cloud desk, opened the way the app opens it, lists what the user keeps on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
        // The user's cloud: a brush folder holding two uploaded files.
        brushFolderWith("&name=a.brush&url=http://127.0.0.1/a.brush&size=10&name=b.brush&url=http://127.0.0.1/b.brush&size=20");

        MyCloudDeskActivity desk = openDeskOnBrushes();
        CloudFolderModel folder = desk.brushFragment.folders.get(0);
        assertEquals("Pens", folder.getName());
        assertEquals(2, folder.getFileCount());
        assertEquals("a.brush", folder.getFiles().get(0).getFileName());
    }

    /** A brush folder "Pens" of the signed-in user (the desk's "new folder" request) holding the files given. */
    private static void brushFolderWith(String files) {
        int uid = AppState.loginUser.getId();
        String created = StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=1&name=Pens&userId=" + uid);
        int folderId = JsonParser.parseString(created).getAsJsonObject().get("data").getAsInt();
        StubServer.get("api/cloud/addFiles?cate=1&userId=" + uid + "&folderId=" + folderId + files);
    }

    /** What the launcher leaves (FlashActivity.updateScreenSize): the desk's dialogs take their width from it. */
    private static void screenSize(Activity activity) {
        int[] size = DeviceUtils.getScreenSize(activity);
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
    }

    /** The desk as the app opens it for the signed-in user, on its brushes tab once the folders are listed. */
    private static MyCloudDeskActivity openDeskOnBrushes() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.openCloudDesk(home);
        MyCloudDeskActivity desk = Robolectric.buildActivity(MyCloudDeskActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> desk.brushFragment != null && !desk.brushFragment.folders.isEmpty());
        screenSize(desk);
        desk.viewPager.setCurrentItem(1, false); // at once: no frame is drawn here to run the tab's smooth scroll
        shadowOf(Looper.getMainLooper()).idle();
        return desk;
    }

    @Test
    public void aFolderCreatedOnTheDeskShowsOnce() throws Exception {
        signedIn("13800000033");
        StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=1&name=Pens&userId=" + AppState.loginUser.getId());
        MyCloudDeskActivity desk = openDeskOnBrushes();
        Finger.tap(desk.findViewById(R.id.iv_folder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText("Inks");
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        waitFor(() -> desk.brushFragment.folders.size() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, desk.brushFragment.folders.size());
        assertEquals("Inks", desk.brushFragment.folders.get(1).getName());
    }

    @Test
    public void aCloudBrushInstalledFromTheDeskGoesToTheBrushImport() throws Exception {
        signedIn("13800000034");
        // the brush file: any file the stand-in serves
        brushFolderWith("&name=c.brush&url=" + StubServer.address() + "stub/reports&size=10");
        // and a second folder: a desk whose list holds one folder row alone shows its empty view instead
        StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=1&name=Inks&userId=" + AppState.loginUser.getId());
        MyCloudDeskActivity desk = openDeskOnBrushes();
        RecyclerView list = desk.brushFragment.getView().findViewById(R.id.recyclerView);
        tapRow(list, CloudFolderModel.class); // opens the folder
        tapRow(list, CloudFileModel.class); // picks its brush
        ShadowEnvironment.addExternalDir("external"); // as on a device (the storage check looks at its first volume)
        Finger.tap(desk.findViewById(R.id.tv_install));

        waitFor(() -> shadowOf(desk).peekNextStartedActivity() != null);
        Intent sent = shadowOf(desk).getNextStartedActivity();
        assertEquals(ShareReceiverActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(new File(sent.getStringExtra(StringDecoder.decode(""))).isFile());
        ShareReceiverActivityTest.ImportEvents imports = new ShareReceiverActivityTest.ImportEvents();
        EventBus.getDefault().register(imports);
        try {
            Robolectric.buildActivity(ShareReceiverActivity.class, sent).setup();
            waitFor(() -> !imports.events.isEmpty()); // the import ran (it stops at the hidden local brush tables)
        } finally {
            EventBus.getDefault().unregister(imports);
        }
    }

    @Test
    public void uploadWithoutStorageAccessAsksForIt() throws Exception {
        signedIn("13800000035");
        brushFolderWith("");
        MyCloudDeskActivity desk = openDeskOnBrushes();
        ShadowEnvironment.addExternalDir("external"); // a device's storage, its access refused to the app
        shadowOf(desk.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), desk.getPackageName(), AppOpsManager.MODE_ERRORED);
        Finger.tap(desk.findViewById(R.id.tv_upload));

        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());
        assertNotNull(Finger.withText(request.getWindow().getDecorView(), desk.getString(R.string.permission_request_allow)));
    }

    @Test
    public void aDraftSearchShowsOnlyTheDraftsFoundAndAnEmptiedOneAllOfThem() throws Exception {
        signedIn("13800000036");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.openCloudDesk(home);
        MyCloudDeskActivity desk = Robolectric.buildActivity(MyCloudDeskActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get(); // on its drafts tab
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(desk.searchEditText.isShown());
        RecyclerView list = desk.draftV2Fragment.getView().findViewById(R.id.recyclerView);
        // the user's cloud drafts Bird and Cat, as the store reports them loaded (its tables' names are hidden)
        List<CloudDraft> drafts = new ArrayList<>();
        for (String title : new String[]{"Bird", "Cat"}) {
            CloudDraft draft = new CloudDraft();
            draft.setDraftId(title);
            draft.setRemoteDraftId(drafts.size() + 1);
            draft.setTitle(title);
            drafts.add(draft);
        }
        Pair<List<CloudDraftFolder>, List<CloudDraft>> loaded = new Pair<>(new ArrayList<>(), drafts);
        CloudDraftStoreImpl.INSTANCE.getDraftEventNotifier().onFoldersAndDraftsLoaded(loaded);
        waitFor(() -> Finger.withText(list, "Bird") != null);

        Finger.tap(desk.searchEditText);
        desk.searchEditText.setText("Ca");
        desk.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        waitFor(() -> Finger.withText(list, "Bird") == null);
        assertNotNull(Finger.withText(list, "Cat"));

        desk.searchEditText.setText(""); // the desk reloads the drafts, and the store answers
        shadowOf(Looper.getMainLooper()).idle();
        CloudDraftStoreImpl.INSTANCE.getDraftEventNotifier().onFoldersAndDraftsLoaded(loaded);
        waitFor(() -> Finger.withText(list, "Bird") != null);
        assertNotNull(Finger.withText(list, "Cat"));
    }

    /** Taps the first row of the list that shows an item of the given type. */
    private static void tapRow(RecyclerView list, Class<?> type) throws Exception {
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                row[0] = type.isInstance(list.getChildAt(i).getTag()) ? list.getChildAt(i) : null;
            }
            return row[0] != null;
        });
        Finger.tap(row[0]);
    }

    /** The folder picker the desk opens after pictures are chosen (CloudSelectFolderActivity.start(activity, 2)). */
    @Test
    public void folderPickerListsPictureFoldersAndAddsANewOneButNotTwice() throws Exception {
        signedIn("13800000032");
        StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=2&name=Sky&userId=" + AppState.loginUser.getId());
        Activity desk = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSelectFolderActivity.start(desk, 2);
        CloudSelectFolderActivity picker = Robolectric.buildActivity(CloudSelectFolderActivity.class,
                shadowOf(desk).getNextStartedActivity()).setup().visible().get();
        screenSize(picker);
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
        Finger.tap(picker.findViewById(R.id.tv_create_folder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText(name);
        Finger.tap(dialog.findViewById(R.id.tv_sure));
    }

    @Test
    public void aGuestIsSentToSignInInstead() throws Exception {
        AppState.loginUser = new net.evretro.hsjpro.model.LoginUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.openCloudDesk(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
