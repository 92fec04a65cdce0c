package net.evretro.hsjpro.views.swipeRecyclerview.touch;

import net.evretro.hsjpro.views.swipeRecyclerview.CompatItemTouchHelper;

import listeners.OnItemMoveCommonListener;
import listeners.OnItemMoveListener;
import listeners.OnItemMovementListener;

public class DefaultItemTouchHelper extends CompatItemTouchHelper {

    public AudioActionManager helperCallback;

    public DefaultItemTouchHelper() {
        this(new AudioActionManager());
    }

    public DefaultItemTouchHelper(AudioActionManager callback) {
        super(callback);
        helperCallback = (AudioActionManager) getCallback();
    }

    public boolean isItemDragEnabled() {
        return helperCallback.isItemDragEnabled();
    }

    public boolean isSwipeEnabled() {
        return helperCallback.isSwipeEnabled();
    }

    public void setItemDragEnabled(boolean canDrag) {
        helperCallback.setItemDragEnabled(canDrag);
    }

    public void setSwipeEnabled(boolean canSwipe) {
        helperCallback.setSwipeEnabled(canSwipe);
    }

    public void setOnItemMoveCommonListener(OnItemMoveCommonListener onItemMoveCommonListener) {
        helperCallback.setOnItemMoveCommonListener(onItemMoveCommonListener);
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        helperCallback.setOnItemMoveListener(onItemMoveListener);
    }

    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        helperCallback.setOnItemMovementListener(onItemMovementListener);
    }
}
