package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import codec.StringDecoder;

import history.SearchHistoryManager;

import net.evretro.hsjpro.fragments.SearchTopicFragment;
import net.evretro.hsjpro.model.SearchHistoryItem;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The topic search the topic picker opens (TopicListAllFragment -> SearchActivity.startWithTopics). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * The topic picker's search (type 1). SearchActivity.startWithTopics puts type, face-verified flag and topics under
     * the one hidden key StringDecoder.decode("") == "", so its last extra (the flag) hides the type; the intent here
     * carries the type alone under that key, as the screen reads it.
     */
    private static SearchActivity openSearch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, SearchActivity.class).putExtra(StringDecoder.decode(""), 1);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static List<String> shownTopics(SearchActivity search) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SearchTopicFragment topics = search.contentFragment == null ? null : search.contentFragment.getTopicFragment();
            ArrayList<TopicBean.DataBean> items = topics == null ? null : topics.getItems();
            if (items != null && !items.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (TopicBean.DataBean item : items) {
                    if (item.getName() != null) {
                        names.add(item.getName());
                    }
                }
                return names;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void searchShowsTheServersTopicsAndTheHistoryRecordsTheQuery() throws Exception {
        SearchActivity search = openSearch();
        search.searchEditText.setText("landscape");
        search.beginSearchButton.performClick();

        List<String> names = shownTopics(search);
        assertNotNull(names);
        assertTrue(names.contains("Landscape"));
        assertTrue(names.contains("Landscape sketch"));
        assertFalse(names.contains("Portrait"));
        ArrayList<SearchHistoryItem> history = SearchHistoryManager.getInstance().getHistory();
        assertEquals("landscape", history.get(0).getSearchText());
    }

    @Test
    public void anEmptyQueryIsNeitherSearchedNorRecorded() {
        SearchActivity search = openSearch();
        int before = SearchHistoryManager.getInstance().getHistory().size();
        search.searchEditText.setText("");
        search.beginSearchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.contentFragment);
        assertEquals(before, SearchHistoryManager.getInstance().getHistory().size());
    }
}
