package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.ImportDraftKt;
import net.evretro.hsjpro.clouddraft.model.CloudDraft;
import net.evretro.hsjpro.clouddraft.model.CloudDraftFile;
import net.evretro.hsjpro.clouddraft.model.ResultCloudDraft;
import net.evretro.hsjpro.clouddraft.model.SaveDraftContentResult;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A cloud draft's content: the server's answers to saving it and to reading it with its files, and a
 * downloaded draft's import into the local drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDraftContentTest {

    @Before
    public void signedIn() {
        LoginUser user = new LoginUser();
        user.setId(42);
        AppState.loginUser = user;
    }

    private static CloudDraft mine() {
        CloudDraft draft = new CloudDraft();
        draft.setDraftId("d1");
        draft.setTitle("Mine");
        draft.setVersion(3L);
        return draft;
    }

    @Test
    public void savedContentUpdatesTheDraftUnlessTheCloudHasANewerOne() {
        CloudDraft mine = mine();
        SaveDraftContentResult saved = JsonUtils.fromJson(SaveDraftContentResult.class,
                "{\"status\":1,\"data\":{\"id\":7,\"draftVersion\":4}}");
        assertSame(mine, saved.getCloudDraft(mine, "http://host/c.png", 100L));
        assertEquals(7L, mine.getRemoteDraftId());
        assertEquals(4L, mine.getVersion());
        assertEquals(100L, mine.getFileSize());
        assertEquals("http://host/c.png", mine.getCover());

        CloudDraft other = mine();
        SaveDraftContentResult conflict = JsonUtils.fromJson(SaveDraftContentResult.class,
                "{\"status\":81,\"data\":{\"id\":9,\"localDraftId\":\"d1\",\"draftName\":\"Theirs\",\"version\":6,"
                        + "\"files\":[{\"localPath\":\"a.dat\",\"cloudPath\":\"c/a\",\"fileSize\":5},"
                        + "{\"localPath\":\"a.dat\",\"cloudPath\":\"c/a2\",\"fileSize\":6}]}}");
        CloudDraft theirs = conflict.getCloudDraft(other, "", 0L);
        assertEquals("Theirs", theirs.getTitle());
        assertEquals(9L, theirs.getRemoteDraftId());
        assertEquals("Mine", other.getTitle());
        List<CloudDraftFile> files = conflict.getCloudFileList(new ArrayList<>());
        assertEquals(1, files.size());
        assertEquals("c/a", files.get(0).getCloudPath());
        assertEquals(6L, files.get(0).getVersion());
    }

    @Test
    public void aRefusedReadGivesNoDraftAndNoFiles() {
        ResultCloudDraft refused = JsonUtils.fromJson(ResultCloudDraft.class,
                "{\"status\":0,\"data\":[{\"id\":9,\"files\":[{\"localPath\":\"a.dat\"}]}]}");
        assertNull(refused.getCloudDraft());
        assertTrue(refused.getCloudDraftFiles().isEmpty());
    }

    @Test
    public void anExportWithoutItsDraftInfoIsNotImportedAndIsRemoved() throws Exception {
        File unpacked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "import/d1");
        assertTrue(unpacked.mkdirs());
        assertTrue(new File(unpacked, "layer0.dat").createNewFile());
        Object imported = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ImportDraftKt.importDraft(CloudDraftStoreImpl.INSTANCE, unpacked.getPath(), mine(), 42, cont));
        assertNull(imported);
        assertFalse(unpacked.exists());
    }
}
