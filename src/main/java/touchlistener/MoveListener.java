package touchlistener;

import androidx.recyclerview.widget.RecyclerView;

/** Told of a list item dragged onto another (accepts or refuses the move) and of an item swiped away. */
public interface MoveListener {
    boolean onMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onSwiped(RecyclerView.ViewHolder holder);
}
