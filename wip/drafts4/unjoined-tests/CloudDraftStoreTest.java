package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.app.DraftStore;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreClearKt;
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl;
import net.evretro.hsjpro.clouddraft.model.CloudDraft;
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;
import net.evretro.hsjpro.clouddraft.model.ResultCloudDraftFolder;
import net.evretro.hsjpro.clouddraft.model.ResultDraftOrFolderList;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.paintlib.model.DraftFolderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The cloud draft store's answers from the server (drafts and folders as the device keeps them) and its reset.
 * The device's copy lives in Room tables whose SQL is hidden, so nothing here is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDraftStoreTest {

    @Before
    public void signedIn() {
        LoginUser user = new LoginUser();
        user.setId(42);
        AppState.loginUser = user;
    }

    @Test
    public void draftAndFolderListBecomesTheDevicesRecords() throws Exception {
        String json = "{\"status\":1,\"data\":{\"draftList\":[{\"id\":7,\"localDraftId\":\"d1\",\"parentId\":3,"
                + "\"draftName\":null,\"coverUrl\":\"http://host/c.png\",\"createTime\":\"2024-01-02 03:04:05\","
                + "\"lastUpdateTime\":\"1700000000000\",\"localSaveTime\":5,\"width\":800,\"height\":600}],"
                + "\"folders\":[{\"id\":3,\"parentId\":0,\"userId\":42,\"folderName\":\"Sketches\",\"localFolderId\":\"f1\"}]}}";
        ResultDraftOrFolderList result = JsonUtils.fromJson(ResultDraftOrFolderList.class, json);

        CloudDraft draft = result.getCloudDrafts().iterator().next();
        assertEquals("d1", draft.getDraftId());
        assertEquals(7L, draft.getRemoteDraftId());
        assertEquals(3L, draft.getRemoteParentId());
        assertEquals(42, draft.getUserId());
        assertEquals("", draft.getTitle());
        assertEquals("http://host/c.png", draft.getCover());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-01-02 03:04:05").getTime(),
                draft.getCreateTime());
        assertEquals(5000L, draft.getModifyTime());
        assertEquals(1700000000000L, draft.getUpdateTime());

        CloudDraftFolder folder = result.getCloudDraftFolders().iterator().next();
        assertEquals("f1", folder.getId());
        assertEquals(3L, folder.getRemoteId());
        assertEquals("Sketches", folder.getName());
        assertEquals(0L, folder.getCreateTime());
    }

    @Test
    public void refusedAnswerGivesNoRecords() {
        ResultDraftOrFolderList result = JsonUtils.fromJson(ResultDraftOrFolderList.class,
                "{\"status\":0,\"msg\":\"no\",\"data\":{\"draftList\":[{\"id\":7}],\"folders\":[{\"id\":3}]}}");
        assertTrue(result.getCloudDrafts().isEmpty());
        assertTrue(result.getCloudDraftFolders().isEmpty());
    }

    @Test
    public void createdFolderIdsMatchTheLocalFoldersByPosition() {
        ResultCloudDraftFolder result = JsonUtils.fromJson(ResultCloudDraftFolder.class,
                "{\"status\":1,\"data\":{\"ids\":[5,9],\"version\":2}}");
        List<DraftFolderModel> local = Arrays.asList(folder("a", "A"), folder("b", "B"));

        List<CloudDraftFolder> folders = result.getCloudDraftFolders(local, 1L);
        assertEquals(5L, folders.get(0).getRemoteId());
        assertEquals(1L, folders.get(0).getRemoteParentId());
        assertEquals(9L, folders.get(1).getRemoteId());
        assertEquals(5L, folders.get(1).getRemoteParentId());
        assertEquals("B", folders.get(1).getName());

        assertTrue(result.getCloudDraftFolders(local.subList(0, 1), 1L).isEmpty());
    }

    @Test
    public void clearTellsListenersTheListIsEmpty() throws Exception {
        List<Pair<List<CloudDraftFolder>, List<CloudDraft>>> seen = new ArrayList<>();
        DraftStore.DraftListener listener = new DraftStore.DraftListener() {
            @Override
            public void onDraftsLoaded(Pair<? extends List<CloudDraftFolder>, ? extends List<CloudDraft>> data) {
                seen.add((Pair<List<CloudDraftFolder>, List<CloudDraft>>) data);
            }
        };
        CloudDraftStoreImpl.INSTANCE.addOnDraftEventListener(listener);
        try {
            CloudDraftStoreImpl.INSTANCE.setDraftSyncState("d1", 3, "failed", 0);
            assertEquals(3, CloudDraftStoreImpl.INSTANCE.getCloudSyncStatus());
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> CloudDraftStoreClearKt.clear(cont));
        } finally {
            CloudDraftStoreImpl.INSTANCE.removeOnDraftEventListener(listener);
        }
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).getFirst().isEmpty());
        assertTrue(seen.get(0).getSecond().isEmpty());
        assertEquals(0, CloudDraftStoreImpl.INSTANCE.countDraftSyncStates());
        assertEquals(2, CloudDraftStoreImpl.INSTANCE.getCloudSyncStatus());
    }

    private static DraftFolderModel folder(String id, String name) {
        DraftFolderModel model = new DraftFolderModel();
        model.setId(id);
        model.setName(name);
        model.setParentId("");
        return model;
    }
}
