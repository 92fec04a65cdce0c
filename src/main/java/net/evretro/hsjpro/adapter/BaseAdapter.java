/*
 * Generic RecyclerView adapter base that holds a list of items, an optional layout resource and
 * one click listener shared by all item views. onCreateViewHolder inflates the layout passed to
 * the two-argument constructor and gives the view to the subclass's createViewHolder.
 * ChooseAlbumAdapter uses the one-argument constructor and inflates its own layout in an
 * overridden onCreateViewHolder. setItems, clear and addItems change the list without notifying
 * the adapter.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items;
    /**
     * Set only by the two-argument constructor; it stays 0 when the one-argument constructor is
     * used.
     */
    private int layoutResId;
    protected Context context;
    protected View.OnClickListener itemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Empties the current list in place, so the list object the caller passed to setItems is
     * emptied too; a null list is left as null.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Appends to the existing list, so setItems must first have been given a list that accepts
     * additions.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Item views report their clicks to the listener given to setItemClickListener. */
    protected void bindClickListener(View view) {
        view.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    protected abstract VH createViewHolder(View view);

    public BaseAdapter(Context context, @LayoutRes int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }
}
