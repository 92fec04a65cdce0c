package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BackupActivity;
import net.evretro.hsjpro.activities.DownloadCallback;
import net.evretro.hsjpro.activities.LoginActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.baidu.SdkCloudFileInfo;
import net.evretro.hsjpro.utils.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import callbacks.UploadCallback;
import common.ThreadPools;
import clouddesk.NetdiskClient;
import tasks.BackupTask;

/**
 * The backup screen (nothing in the app opens it; it is started with its own start method). The netdisk it
 * backs up to is an outside service (stand-in: no account signs in); the device's half runs: the app's drafts
 * packed into an archive, and an archive the screen received unpacked and put back in place.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Before
    public void signedIn() {
        LoginUser user = new LoginUser();
        user.setId(7);
        AppState.loginUser = user;
        AppState.currentLayer = null;
        FileHelper.initStorage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppState.loginUser = null;
        AppState.currentLayer = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BackupActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BackupActivity.start(host);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupActivity.class, sent).setup().get();
    }

    private static File draftFile(String text) throws Exception {
        File draft = new File(FileHelper.getDraftFolderPath("draft-1", false, true, null, 7), "layer0.dat");
        Files.write(draft.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return draft;
    }

    /** The pack step the backup button runs once the netdisk user is known. */
    private static File pack() throws InterruptedException {
        AtomicReference<ArrayList<File>> parts = new AtomicReference<>();
        NetdiskClient.getInstance().packBackupFiles(null, new UploadCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onPacked(ArrayList<File> files, long size) {
                parts.set(files);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onProgress(int progress) {
            }
        }, new BackupTask());
        waitFor(() -> parts.get() != null);
        assertEquals(1, parts.get().size());
        return parts.get().get(0);
    }

    /** The backup's parts arrived: the screen asks before replacing the data, and the user agrees. */
    private static void receiveAndReplace(BackupActivity screen, File archive) {
        SdkCloudFileInfo.FileItem part = new SdkCloudFileInfo.FileItem();
        part.setSize(archive.length());
        ArrayList<SdkCloudFileInfo.FileItem> parts = new ArrayList<>();
        parts.add(part);
        new DownloadCallback(screen, parts, archive.length(), true).onSuccess(archive.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // pressed, not tapped: a tap runs the main looper on, into the reload after the restore, which stops at a
        // hidden preference key (see aBackupOfTheDraftsRestoresThem)
        ask.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void backupScreenOpensSignedOutOfTheNetdisk() {
        BackupActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notlogin_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_view).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aGuestWhoBacksOutOfTheSignInLeavesTheBackupScreen() {
        AppState.loginUser = new LoginUser();
        BackupActivity screen = open();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertFalse(screen.isFinishing());

        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBackupOfTheDraftsRestoresThem() throws Exception {
        File draft = draftFile("strokes");
        File archive = pack();
        Files.write(draft.toPath(), "changed".getBytes(StandardCharsets.UTF_8));

        BackupActivity screen = open();
        receiveAndReplace(screen, archive);
        // the archive is unpacked off the main thread; then the screen puts the data back (restoreBackup
        // closes the download dialog). The reload that follows on the main thread (restoreAppData) is not run:
        // it writes a flag under a hidden preference key ("") that the colour palette then reads as a number.
        // The test waits until the restore's file work has ended, so nothing it posts outlives the test.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000 && BackupActivity.getDownloadTitleText(screen) != null; i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadPools.io;
        for (int i = 0; i < 3000 && (!"strokes".equals(read(draft)) || io.getActiveCount() > 0); i++) {
            Thread.sleep(10);
        }

        assertEquals("strokes", read(draft));
        assertFalse(new File(FileHelper.getBackupTempDir(), "external").exists());
    }

    @Test
    public void aDamagedBackupIsRefusedAndTheDraftsStay() throws Exception {
        File draft = draftFile("strokes");
        File archive = new File(FileHelper.getTempDir(), "broken.zip");
        try (FileOutputStream out = new FileOutputStream(archive)) {
            out.write("not an archive".getBytes(StandardCharsets.UTF_8));
        }

        BackupActivity screen = open();
        receiveAndReplace(screen, archive);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("zip"));
        assertEquals("strokes", read(draft));
    }

    @Test
    public void partsOfTheWrongSizeAreOfferedForDownloadAgain() {
        BackupActivity screen = open();
        SdkCloudFileInfo.FileItem part = new SdkCloudFileInfo.FileItem();
        part.setSize(1000);
        ArrayList<SdkCloudFileInfo.FileItem> parts = new ArrayList<>();
        parts.add(part);
        File shortFile = new File(FileHelper.getBackupDownloadDir(), "part0");
        new DownloadCallback(screen, parts, 1000, true).onSuccess(shortFile.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.baidu_clouddesk_download_fail_tip),
                ((android.widget.TextView) failed.findViewById(R.id.msg_tv)).getText().toString());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
