/*
 * Configures ItemTouchHelper for long-press drag reordering, reporting moves, selection changes
 * and drag end to an ItemTouchAdapter. The horizontal flag picks the drag axis. Swipe flags are
 * built, but swiping is switched off, so only dragging takes effect.
 */
package net.evretro.hsjpro.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomTouchHelperCallback extends ItemTouchHelper.Callback {

    // 为 true 时左右拖拽，否则上下拖拽
    private boolean horizontal;
    private final ItemTouchAdapter listener;

    public CustomTouchHelperCallback(ItemTouchAdapter adapter, boolean isHorizontal) {
        this.listener = adapter;
        this.horizontal = isHorizontal;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls clearView once the dropped item settles, which makes it the point
        // to signal that the drag is over.
        listener.onDragFinished();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // For example, horizontal=true gives drag START|END and swipe UP|DOWN; false gives the
        // reverse. The swipe flags have no effect because isItemViewSwipeEnabled returns false.
        int dragFlags = horizontal ? ItemTouchHelper.START | ItemTouchHelper.END : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = horizontal ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Items move only onto targets of the same view type. Returning false leaves the dragged
        // item where it is.
        if(viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        this.listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper also calls this with a null holder and ACTION_STATE_IDLE when a drag
        // ends, and that null is forwarded as it is.
        this.listener.onItemSwiped(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) { }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

}
