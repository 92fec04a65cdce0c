package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.DraftAdapter;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.LocalDraftFragment;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.views.emptyview.NO_DATA_TYPE;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;
import net.evretro.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The draft picker the cloud desk's "upload" opens on its drafts tab: it opens on the local draft list, empty
 * because the local SQL is hidden; drafts picked there reach the desk's upload. (The pictures tab's image picker asks for a permission under a hidden name,
 * which Android refuses: it can't open.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CloudDeskDraftPickerTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MyCloudDeskActivity desk;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        AppState.loginUser.loginOut();
        AppState.brushSize = 0;
        AppState.canvasWidth = 0;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A signed-in user's cloud desk (DialogHelper.openCloudDesk), on the given tab, "upload" pressed. */
    private ShadowActivity.IntentForResult uploadFromDeskTab(String phone, int tab) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
        // external storage, as on a device (the storage check looks at its first volume); none chosen before
        ShadowEnvironment.addExternalDir("external");
        AppState.currentLayer = null;
        Activity home = open(Activity.class, null);
        DialogHelper.openCloudDesk(home);
        desk = open(MyCloudDeskActivity.class, shadowOf(home).getNextStartedActivity());
        int[] size = DeviceUtils.getScreenSize(desk); // as the launcher leaves it: the dialogs' width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        shadowOf(Looper.getMainLooper()).idle();
        desk.viewPager.setCurrentItem(tab);
        Finger.tap(desk.findViewById(R.id.tv_upload));
        return shadowOf(desk).getNextStartedActivityForResult();
    }

    @Test
    public void draftsPickedReachTheDesk() throws Exception {
        ShadowActivity.IntentForResult sent = uploadFromDeskTab("13800000063", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS); // as the start
        DraftActivity picker = open(DraftActivity.class, sent.intent);
        opened.get(opened.size() - 1).visible();
        awaitEmptyList(picker); // the list's loader has run (no rows)
        // a draft made as the new canvas makes one; the list can't load it (the local SQL is hidden): handed to it
        DrawInfo draft = DrawInfo.createDrawInfo();
        // with a file in it: the row's recovery check deletes its temporary files, whose hidden names are the folder
        // itself, so an empty folder would go
        assertTrue(new File(draft.getFolderPathNotMakeExist(), "layer").createNewFile());
        RecyclerView list = picker.findViewById(R.id.recylerview);
        ((DraftAdapter) list.getAdapter()).updateData(Collections.singletonList(draft), new ArrayList<>(), false);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out on the phone's screen

        for (int i = 0; i < list.getChildCount(); i++) { // the first row is the list's blank head
            View cover = list.getChildAt(i).findViewById(R.id.draft_cover);
            if (cover != null && cover.getTag(R.id.folder_name) == draft) {
                Finger.tap(cover);
            }
        }
        Finger.tap(picker.findViewById(R.id.upload_draft));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(desk).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(1, MyCloudDeskActivity.selectedDrawInfos.size());
        assertEquals(draft.getFolderName(), MyCloudDeskActivity.selectedDrawInfos.get(0).getFolderName());
        // the desk hands them to the cloud drafts, whose upload first asks the server for the user's free space
        // (no file on the desk yet: all of it)
        for (int i = 0; i < 400 && CloudDraftStoreImpl.INSTANCE.getFreeSize() != 1L << 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1L << 30, CloudDraftStoreImpl.INSTANCE.getFreeSize());
    }

    @Test
    public void theDraftPickerOpensOnTheEmptyLocalDraftList() throws Exception {
        ShadowActivity.IntentForResult sent = uploadFromDeskTab("13800000062", 0);
        assertEquals(DraftActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(504, sent.requestCode);
        DraftActivity picker = open(DraftActivity.class, sent.intent);
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LocalDraftFragment);
        assertEquals(NO_DATA_TYPE.NO_DATA, awaitEmptyList(picker));
    }

    /** Waits until the picker's list loader has shown its empty view; returns the view's state. */
    private static NO_DATA_TYPE awaitEmptyList(DraftActivity picker) throws InterruptedException {
        NoDataAndErrorDataView empty = picker.findViewById(R.id.view_no_data);
        for (int i = 0; i < 100 && empty.getCurDataType() != NO_DATA_TYPE.NO_DATA; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        }
        return empty.getCurDataType();
    }
}
