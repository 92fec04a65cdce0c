package touchlistener;

import androidx.recyclerview.widget.RecyclerView;

/** Gives the directions (ItemTouchHelper flags) an item may be dragged and swiped in. */
public interface MovementFlagsProvider {
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder);
}
