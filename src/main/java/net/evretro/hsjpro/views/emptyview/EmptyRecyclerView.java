/*
 * A RecyclerView that hides itself and tells an attached EmptyView which no-data, error, loading
 * or permission state to display. An adapter observer re-checks on any change, insert or remove,
 * and every public setter goes through the three-argument setEmptyState. That method compares the
 * item count with emptyMinCount unless forced, and does nothing until both an EmptyView and an
 * adapter are set.
 */
package net.evretro.hsjpro.views.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.views.ContextMenuRecyclerView;

public class EmptyRecyclerView extends ContextMenuRecyclerView {

    private EmptyView emptyView;
    /**
     * Item count treated as empty; the test is equality, so any other count, higher or lower,
     * shows the list.
     */
    private int emptyMinCount = 0;

    /**
     * One shared instance, so the exact object registered can later be unregistered from a
     * replaced adapter.
     */
    final private AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void checkIfEmpty() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false);

    }

    private void setEmptyState(NO_DATA_TYPE state, boolean force) {
        setEmptyState(state, force, false);
    }

    public void reset() {
        // Passing NONE does not itself show the list: if the count still equals emptyMinCount, the
        // list stays GONE while the EmptyView gets NONE.
        setEmptyState(NO_DATA_TYPE.NONE, false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Read before super.setAdapter replaces it, so the observer can be detached from the
        // outgoing adapter.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Evaluated at once so an adapter that starts with emptyMinCount items shows the empty
        // state without waiting for a change.
        checkIfEmpty();
    }

    public void setEmpty() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false);
    }

    public void setEmptyForce() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, true);
    }

    public void setEmptyMinCount(int emptyMinCount) {
        this.emptyMinCount = emptyMinCount;
    }

    public void setEmptyView(EmptyView view) {
        this.emptyView = view;
    }

    public void setError() {
        setEmptyState(NO_DATA_TYPE.ERROR, false);
    }

    public void setErrorForce() {
        setEmptyState(NO_DATA_TYPE.ERROR, true);
    }

    public void setErrorWithTip() {
        setEmptyState(NO_DATA_TYPE.ERROR, true, true);
    }

    public void setLoading() {
        setEmptyState(NO_DATA_TYPE.LOADING, false);
    }

    public void setNoWriteReadPermission() {
        setEmptyState(NO_DATA_TYPE.NO_WRITE_READ_PERMISSION, true);
    }

    private void setEmptyState(NO_DATA_TYPE state, boolean force, boolean showErrorTips) {

        if (emptyView != null && getAdapter() != null) {
            // With emptyMinCount 1, one item counts as empty while zero or two items do not.
            boolean empty = getAdapter().getItemCount() == emptyMinCount;
            if (force) {
                empty = true;
            }

            if (empty) {
                // This class only ever passes true here, so tips turned on stay on for later
                // states.
                if (showErrorTips) {
                    emptyView.showErrorTips(true);
                }
                emptyView.showType(state);
            } else {
                emptyView.showType(NO_DATA_TYPE.NONE);
            }
            // The list and the EmptyView swap: the list is GONE when empty and VISIBLE otherwise.
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }


}
