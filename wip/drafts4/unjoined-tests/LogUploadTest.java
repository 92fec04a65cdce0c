package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.log.NormalLogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** The log upload (NormalLogManager; nothing in the app starts it): the log folder packed for the upload. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Before
    public void notUploading() {
        LoginUser user = new LoginUser();
        user.setId(5);
        AppState.loginUser = user;
        NormalLogManager.INSTANCE.setUploading(false);
    }

    @Test
    public void withoutLogsNothingIsPackedAndTheUploadCanStartAgain() throws Exception {
        for (File log : new File(FileHelper.getLogDir()).listFiles()) {
            log.delete();
        }
        File old = new File(FileHelper.getZipDir(), "old");
        assertTrue(old.createNewFile());
        NormalLogManager.INSTANCE.startUploadLog();
        waitUntil(() -> !old.exists());
        assertFalse(old.exists());
        assertTrue(new File(FileHelper.getZipDir()).list().length == 0);

        // the run ended without an upload, so the next one runs too
        assertTrue(old.createNewFile());
        NormalLogManager.INSTANCE.startUploadLog();
        waitUntil(() -> !old.exists());
        assertFalse(old.exists());
    }

    @Test
    public void logsArePackedForTheUpload() throws Exception {
        Files.write(new File(FileHelper.getLogDir(), "app.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));
        NormalLogManager.INSTANCE.startUploadLog();
        File zips = new File(FileHelper.getZipDir());
        waitUntil(() -> zips.list().length == 1);
        // the archive then goes to the cloud storage, whose address is a hidden string: the upload stops there
        try (ZipFile archive = new ZipFile(zips.listFiles()[0])) {
            assertNotNull(archive.getEntry("app.log"));
        }
    }
}
