package touchlistener;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a list item's drag or swipe state changes (an ItemTouchHelper ACTION_STATE_* value). */
public interface StateListener {
    void onStateChanged(RecyclerView.ViewHolder holder, int actionState);
}
