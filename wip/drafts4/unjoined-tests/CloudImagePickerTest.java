package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.LoginActivity;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.CloudImageFragment;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.PicDataModel;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import listeners.PicSelectListener;

/**
 * The cloud desk's picture picker (CloudImageFragment; nothing in the app hosts it yet): the user's picture
 * folders from the server, a folder's pictures on opening it, a pick handed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudImagePickerTest {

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
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static CloudImageFragment host(CloudImageFragment picker) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        return picker;
    }

    @Test
    public void pickerListsThePictureFoldersAndHandsOverThePickedPicture() throws Exception {
        signedIn("13800000041");
        int uid = AppState.loginUser.getId();
        String created = StubServer.get("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==?cate=2&name=Sky&userId=" + uid);
        int folderId = JsonParser.parseString(created).getAsJsonObject().get("data").getAsInt();
        StubServer.get("api/cloud/addFiles?cate=2&userId=" + uid + "&folderId=" + folderId
                + "&name=a.png&url=http://127.0.0.1/a.png&size=10");

        CloudImageFragment picker = host(CloudImageFragment.newInstance(new ArrayList<>(), 1));
        List<PicDataModel> picked = new ArrayList<>();
        picker.setPicSelectListener(new PicSelectListener() {
            @Override
            public void onSingleSelect(PicDataModel picture, boolean fromCloud) {
                picked.add(picture);
            }

            @Override
            public void onSelect(PicDataModel picture, boolean fromCloud) {
            }

            @Override
            public void onDeselect(PicDataModel picture, boolean fromCloud) {
            }
        });
        waitFor(() -> !picker.folders.isEmpty());
        CloudFolderModel folder = picker.folders.get(0);
        assertEquals("Sky", folder.getName());

        layOut(picker);
        picker.recyclerView.getChildAt(0).performClick();
        waitFor(() -> folder.isExpand() && folder.getFiles() != null && !folder.getFiles().isEmpty());
        assertEquals("a.png", folder.getFiles().get(0).getFileName());

        shadowOf(Looper.getMainLooper()).idle();
        layOut(picker);
        picker.recyclerView.getChildAt(1).findViewById(R.id.checkbtn).performClick();
        assertEquals(1, picked.size());
        assertEquals("http://127.0.0.1/a.png", picked.get(0).getCloudImgPath());
        assertEquals(folder.getFiles().get(0).getId(), picked.get(0).getCloudImgId());
    }

    private static void layOut(CloudImageFragment picker) {
        picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.recyclerView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aGuestSeesTheSignInPromptThatOpensSignIn() {
        AppState.loginUser = new LoginUser();
        CloudImageFragment picker = host(CloudImageFragment.newInstance(new ArrayList<>(), 1));
        assertEquals(View.VISIBLE, picker.loginPromptView.getVisibility());
        assertEquals(View.GONE, picker.contentView.getVisibility());
        picker.loginButton.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(picker.requireActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
