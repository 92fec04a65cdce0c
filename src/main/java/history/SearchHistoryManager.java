package history;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.model.SearchHistoryItem;
import net.evretro.hsjpro.utils.JsonUtils;

/** The searches the user made, newest first, kept in a JSON file of the app; one entry per text. */
public final class SearchHistoryManager {
    private static final SearchHistoryManager INSTANCE = new SearchHistoryManager();

    private SearchHistoryManager() {
    }

    public static SearchHistoryManager getInstance() {
        return INSTANCE;
    }

    private static String file() {
        return new File(DrawApplication.getInstance().getFilesDir(), "search_history.json").getPath();
    }

    public synchronized ArrayList<SearchHistoryItem> getHistory() {
        SearchHistoryItem[] saved = JsonUtils.readFromAppFile(file(), SearchHistoryItem[].class);
        return saved == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved));
    }

    /** Puts the entry first, dropping an older entry with the same text. */
    public synchronized void saveItem(SearchHistoryItem item) {
        ArrayList<SearchHistoryItem> history = getHistory();
        removeText(history, item.getSearchText());
        history.add(0, item);
        JsonUtils.saveToAppFile(file(), history);
    }

    public synchronized void removeItem(String searchText) {
        ArrayList<SearchHistoryItem> history = getHistory();
        removeText(history, searchText);
        JsonUtils.saveToAppFile(file(), history);
    }

    private static void removeText(ArrayList<SearchHistoryItem> history, String searchText) {
        for (int i = history.size() - 1; i >= 0; i--) {
            String text = history.get(i).getSearchText();
            if (text != null && text.equals(searchText)) {
                history.remove(i);
            }
        }
    }
}
