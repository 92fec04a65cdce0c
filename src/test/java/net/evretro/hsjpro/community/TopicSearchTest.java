package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import history.SearchHistoryManager;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.SearchActivity;
import net.evretro.hsjpro.activities.TopicListNewActivity;
import net.evretro.hsjpro.adapter.ListAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.SearchTopicFragment;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.SearchHistoryItem;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.views.ExpandableTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The topic search the picker's search box opens: the server's topics that hold the text, the text kept in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TopicSearchTest {

    @Before
    public void signIn() {
        LoginUser user = new LoginUser();
        user.setId(1001);
        AppState.loginUser = user;
    }

    private static SearchActivity openSearchFromPicker() {
        TopicListNewActivity picker = TopicPickerTest.openPicker();
        Finger.tap(picker.allFragment.searchBackground);
        Intent search = shadowOf(picker).getNextStartedActivity();
        // The search type (the picker's mode, 1: topics), the face-verified flag and the picked topics all go under the
        // one hidden key "", so the flag put last hides the type; the intent carries the type as the screen reads it.
        search.putExtra("", 1);
        return Robolectric.buildActivity(SearchActivity.class, search).setup().get();
    }

    private static List<String> awaitFound(SearchActivity search) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SearchTopicFragment topics = search.contentFragment == null ? null : search.contentFragment.getTopicFragment();
            ArrayList<TopicBean.DataBean> items = topics == null ? null : topics.getItems();
            if (items != null && !items.isEmpty() && !topics.loading) {
                List<String> names = new ArrayList<>();
                for (TopicBean.DataBean item : items) {
                    // the placeholder row (id -2) the list adds below a short page
                    if (item.getId() != -2) {
                        names.add(item.getName());
                    }
                }
                return names;
            }
            Thread.sleep(30);
        }
        return null;
    }

    private static void search(SearchActivity search, String text) {
        search.searchEditText.setText(text);
        // typing takes a moment (the search button lets one click through per half second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Finger.tap(search.beginSearchButton);
    }

    private static View historyRow(SearchActivity search, int position) {
        shadowOf(Looper.getMainLooper()).idle(); // the window lays the list out
        return search.historyFragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> history() {
        List<String> texts = new ArrayList<>();
        for (SearchHistoryItem item : SearchHistoryManager.getInstance().getHistory()) {
            texts.add(item.getSearchText());
        }
        return texts;
    }

    @Test
    public void findsTheServersTopicsAndRecordsTheText() throws Exception {
        SearchActivity search = openSearchFromPicker();
        search(search, "landscape");

        List<String> found = awaitFound(search);
        assertNotNull(found);
        assertEquals(List.of("Landscape", "Landscape sketch"), found);
        assertEquals("landscape", SearchHistoryManager.getInstance().getHistory().get(0).getSearchText());
    }

    @Test
    public void aHistoryEntrySearchesAgainFromTheTopAndADeletedOneIsGone() throws Exception {
        SearchActivity search = openSearchFromPicker();
        search(search, "portrait");
        assertEquals(List.of("Portrait"), awaitFound(search));
        Finger.tap(search.searchEditText);
        search(search, "sketch");
        assertEquals(List.of("Landscape sketch"), awaitFound(search));
        Finger.tap(search.searchEditText);
        assertEquals(List.of("sketch", "portrait"), history());

        Finger.tap(historyRow(search, 1).findViewById(R.id.history_text));
        assertEquals("portrait", search.searchEditText.getText().toString());
        assertEquals(List.of("Portrait"), awaitFound(search));
        assertEquals(List.of("portrait", "sketch"), history());

        Finger.tap(search.searchEditText);
        Finger.tap(historyRow(search, 1).findViewById(R.id.delete_history));
        assertEquals(List.of("portrait"), history());
        assertEquals(1, search.historyFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTextIsNeitherSearchedNorRecorded() {
        SearchActivity search = openSearchFromPicker();
        search(search, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.contentFragment);
        assertTrue(history().isEmpty());
    }

    @Test
    public void aSearchAsTheTopicListSendsItListsTheServersTopicsOnItsTopicsPage() throws Exception {
        TopicListNewActivity picker = TopicPickerTest.openPicker();
        Finger.tap(picker.allFragment.searchBackground);
        // the type is hidden by the flag put after it: the screen reads 0, the works and topics pages
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        search(search, "landscape");
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(Finger.withText(search.contentFragment.tabLayout, search.getString(R.string.topics)));

        assertEquals(List.of("Landscape", "Landscape sketch"), awaitFound(search));
    }

    private static ExpandableTextView firstFoundSubtitle() throws InterruptedException {
        SearchActivity search = openSearchFromPicker();
        search(search, "landscape");
        awaitFound(search);
        return ((ListAdapter.ViewHolder) search.contentFragment.getTopicFragment().recyclerView
                .findViewHolderForAdapterPosition(0)).subtitleText;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's font metrics, which the height cap is made of
    public void aFoundTopicsSubtitleCutToEightLinesShowsAllEight() throws Exception {
        ExpandableTextView subtitle = firstFoundSubtitle();
        subtitle.setMaxLines(8);
        subtitle.setText("1\n2\n3\n4\n5\n6\n7\n8\n9");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, subtitle.getLineCount());
        assertTrue(subtitle.getHeight() - subtitle.getPaddingTop() - subtitle.getPaddingBottom() >= subtitle.getLayout().getHeight());
    }

    @Test
    public void aFoundTopicsExpandHintTakesTheColourResourceItIsGiven() throws Exception {
        ExpandableTextView subtitle = firstFoundSubtitle();
        subtitle.setText("1\n2");
        subtitle.updateExpandWordsColor(R.color.colorPrimary);

        ForegroundColorSpan[] spans = ((Spanned) subtitle.getText()).getSpans(0, subtitle.length(), ForegroundColorSpan.class);
        assertEquals(subtitle.getContext().getColor(R.color.colorPrimary), spans[0].getForegroundColor());
    }
}
