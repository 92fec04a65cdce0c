/*
 * Shows the saved search keywords in a RecyclerView, backed by the SearchHistoryManager singleton.
 * addHistory and removeHistory write to the manager and then call refreshHistory, which reloads
 * the whole list into a new adapter. refreshHistory uses historyHint and recyclerView, so it needs
 * onCreateView to have assigned them first.
 */
package net.evretro.hsjpro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.SearchHistoryAdapter;
import net.evretro.hsjpro.model.SearchHistoryItem;

import history.SearchHistoryManager;

public class SearchHistoryFragment extends Fragment {
    public TextView historyHint;
    public RecyclerView recyclerView;
    public SearchHistoryAdapter adapter;
    public ArrayList<SearchHistoryItem> historyItems;

    public void addHistory(String keyword) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.setSearchText(keyword);
        // The timestamp is stored as epoch milliseconds in string form.
        item.setSearchDate(System.currentTimeMillis() + "");
        SearchHistoryManager.getInstance().saveItem(item);
        refreshHistory();
    }

    public void refreshHistory() {
        historyItems = SearchHistoryManager.getInstance().getHistory();
        // The hint is shown for any non-null list, including an empty one, and becomes INVISIBLE,
        // keeping its space, only when the manager returns null.
        if (historyItems == null) {
            historyHint.setVisibility(View.INVISIBLE);
        } else {
            historyHint.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is built on every refresh instead of notifying the old one.
        adapter = new SearchHistoryAdapter(getContext(), historyItems);
        recyclerView.setAdapter(adapter);
    }

    public void removeHistory(String keyword) {
        SearchHistoryManager.getInstance().removeItem(keyword);
        refreshHistory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_history_layout,null);
        historyHint = (TextView) view.findViewById(R.id.search_history);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshHistory();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
