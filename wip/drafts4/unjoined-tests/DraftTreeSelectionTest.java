package net.evretro.hsjpro.drafts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.model.DraftTreeItem;
import net.evretro.paintlib.model.DraftFolderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The selection tree of drafts and folders (DraftTreeItem; nothing in the app builds one yet). A draft's own
 * check also asks the cloud records (Room tables whose SQL is hidden), so only folders are selected here.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTreeSelectionTest {

    private static DraftFolderModel folder(String id) {
        DraftFolderModel folder = new DraftFolderModel();
        folder.setId(id);
        folder.setParentId("");
        return folder;
    }

    @Test
    public void aFolderIsSelectedOnlyWhileEveryChildIs() {
        DraftTreeItem.Companion.initRootItem(0);
        DraftFolderModel a = folder("a");
        DraftFolderModel b = folder("b");
        DraftFolderModel inner = folder("a1");
        DraftTreeItem.Companion.fillChildren(null, Arrays.asList(a, b), Collections.emptyList());
        DraftTreeItem.Companion.fillChildren("a", Collections.singletonList(inner), Collections.emptyList());

        DraftFolderModel root = folder("");
        DraftTreeItem.Companion.setFolderSelectState(root, true);
        assertTrue(DraftTreeItem.Companion.checkFolderSelectState(root));
        assertTrue(DraftTreeItem.Companion.checkFolderSelectState(inner));

        DraftTreeItem.Companion.setFolderSelectState(inner, false);
        assertFalse(DraftTreeItem.Companion.checkFolderSelectState(a));
        assertFalse(DraftTreeItem.Companion.checkFolderSelectState(root));
        assertTrue(DraftTreeItem.Companion.checkFolderSelectState(b));

        DraftTreeItem.Companion.resetSelectState();
        assertFalse(DraftTreeItem.Companion.checkFolderSelectState(b));
    }
}
