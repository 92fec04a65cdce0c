/*
 * Holds one search entry as two strings, the text searched and its date, with plain getters and
 * setters; the date is kept as text and never parsed.
 */
package net.evretro.hsjpro.model;

public class SearchHistoryItem {
    private String searchText;
    private String searchDate;

    public String getSearchDate() {
        return searchDate;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
