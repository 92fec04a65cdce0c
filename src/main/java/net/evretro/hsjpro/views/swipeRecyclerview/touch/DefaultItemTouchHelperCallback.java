/*
 * ItemTouchHelper callback that drives drag and swipe for a RecyclerView. The setters store two
 * enable flags and three optional listeners. The touch helper then queries getMovementFlags and
 * the enable flags, forwards moves and swipes to the move listener, and forwards selection changes
 * and release to the state listener. With no flags provider set, directions come from the layout
 * manager's type and orientation. During a swipe the item fades as it travels across its own size.
 */
package net.evretro.hsjpro.views.swipeRecyclerview.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import touchlistener.MoveListener;
import touchlistener.StateListener;
import touchlistener.MovementFlagsProvider;

public class DefaultItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Both flags default to false, so drag and swipe stay off until their setters are called.
     */
    private boolean swipeEnabled;
    private boolean longPressDragEnabled;
    private MoveListener moveListener;
    private MovementFlagsProvider movementFlagsProvider;
    private StateListener stateListener;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        this.movementFlagsProvider = movementFlagsProvider;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The idle state is reported here instead of in onSelectedChanged, which filters it out, so
     * the listener gets idle together with the released holder once its view is cleared.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (null != stateListener) {
            stateListener.onStateChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }

    /**
     * A flags provider, when set, decides both direction sets on its own. A null or unrecognised
     * layout manager yields 0 for both, which disables drag and swipe for that item.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
        if (null != movementFlagsProvider) {
            dragFlags = movementFlagsProvider.getDragFlags(recyclerView, viewHolder);
            swipeFlags = movementFlagsProvider.getSwipeFlags(recyclerView, viewHolder);
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) { // GridLayoutManager是LinearLayoutManager的子类，所以需要在LinearLayoutManager之前判断
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // Grids allow dragging in all four directions because neighbours sit on both axes.
            // Swiping runs across the scroll axis, so a vertical grid swipes left or right.
            if (orientation == RecyclerView.HORIZONTAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // Lists drag only along the scroll axis and swipe only across it.
            if (orientation == RecyclerView.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * Only swipes change opacity, and alpha falls linearly with travel across the scroll axis. For
     * example, a vertical-list item 400 px wide swiped 100 px gets 1 - 100/400 = 0.75 and reaches
     * 0 at full width. Other layout managers keep alpha 1 while swiping.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager(); // 获取布局管理
            float alpha = 1f;
            if (manager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) manager).getOrientation();
                if (orientation == RecyclerView.HORIZONTAL) {
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == RecyclerView.VERTICAL) {
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // The superclass still performs the actual translation by dX and dY after alpha is set.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * The listener's return value tells the touch helper whether the move was applied. Without a
     * listener every move is refused.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        if (null != moveListener) {
            return moveListener.onMove(srcViewHolder, targetViewHolder);
        }
        return false;
    }

    /**
     * Idle is skipped here because clearView reports it; every active state (drag or swipe) is
     * forwarded.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (null != stateListener && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            stateListener.onStateChanged(viewHolder, actionState);
        }
    }

    /**
     * The swipe direction is dropped and only the holder reaches the listener; with no listener
     * the swipe is not acted on.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (null != moveListener) {
            moveListener.onSwiped(viewHolder);
        }
    }
}
