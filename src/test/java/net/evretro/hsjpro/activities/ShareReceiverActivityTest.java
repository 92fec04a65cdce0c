package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.widget.TextView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.model.LoginUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import codec.StringDecoder;
import events.BrushImportEvent;

/**
 * A file shared into the app reaches ShareReceiverActivity with its path. The receiver's actions, types and file
 * extensions are hidden strings (""), so every existing file goes the first way, the brush import; the brush archive
 * can't be read (its file mode is hidden too), so the import fails and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareReceiverActivityTest {

    public static class ImportEvents {
        final List<BrushImportEvent> events = new ArrayList<>();

        @Subscribe
        public void onImport(BrushImportEvent event) {
            events.add(event);
        }
    }

    @Before
    public void guest() {
        ActivityStack.getInstance().activityStack.clear();
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
        // the screen size the launcher leaves (FlashActivity.updateScreenSize): the receiver's dialog takes its width from it
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppState.brushSize = screen.widthPixels;
        AppState.canvasWidth = screen.heightPixels;
    }

    private Intent share(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), ShareReceiverActivity.class)
                .setAction(StringDecoder.decode(""))
                .setType(StringDecoder.decode(""))
                .putExtra(StringDecoder.decode(""), path);
    }

    private void idleUntil(ShareReceiverActivity receiver) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!receiver.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void sharedPictureEntersTheImportAndItsFailureIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getExternalCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ImportEvents subscriber = new ImportEvents();
        EventBus.getDefault().register(subscriber);
        try {
            ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(picture.getPath())).setup().get();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

            idleUntil(receiver);

            assertTrue(receiver.isFinishing());
            assertEquals(1, subscriber.events.size());
            assertFalse(subscriber.events.get(0).success);
            assertEquals(receiver.getString(R.string.import_brush_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void missingFileIsReportedAndClosesTheReceiver() {
        File missing = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gone.png");
        ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(missing.getPath())).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(receiver.getString(R.string.share_file_not_found), ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        assertFalse(receiver.isFinishing());

        Finger.tap(dialog.findViewById(R.id.tv_sure));

        assertTrue(receiver.isFinishing());
    }

    @Test
    public void fileInAnotherAppsDataFolderAsksForTheFolderGrant() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/org.example.other/files");
        String path = new File(folder, "shared.png").getPath();
        ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(path)).setup().get();

        Intent picker = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertEquals(receiver.storageRequestCode, shadowOf(receiver).getNextStartedActivityForResult().requestCode);
        assertEquals("primary:Android/data/org.example.other/files",
                DocumentsContract.getDocumentId(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)));
    }
}
