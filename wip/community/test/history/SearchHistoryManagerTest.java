package history;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import net.evretro.hsjpro.model.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search history the search screen keeps: newest first, one entry per text, kept across reads. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    private static SearchHistoryItem item(String text) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.setSearchText(text);
        return item;
    }

    private static String texts() {
        StringBuilder sb = new StringBuilder();
        for (SearchHistoryItem i : SearchHistoryManager.getInstance().getHistory()) {
            sb.append(i.getSearchText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void aRepeatedSearchMovesToTheTopInsteadOfAppearingTwice() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.saveItem(item("cat"));
        history.saveItem(item("dog"));
        history.saveItem(item("cat"));
        assertEquals("cat;dog;", texts());
    }

    @Test
    public void aRemovedSearchIsGone() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.saveItem(item("tree"));
        history.saveItem(item("sky"));
        history.removeItem("tree");
        ArrayList<SearchHistoryItem> left = history.getHistory();
        assertEquals(1, left.size());
        assertEquals("sky", left.get(0).getSearchText());
    }
}
