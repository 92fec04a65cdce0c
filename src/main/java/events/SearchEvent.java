package events;

/** A search history entry tapped (type 1: search it again) or deleted (type 2), for the search screen. */
public class SearchEvent {
    public String keyword;
    public int type;

    public SearchEvent(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
    }
}
