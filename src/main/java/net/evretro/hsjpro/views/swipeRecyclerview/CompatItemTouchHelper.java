/*
 * Extends MyItemTouchHelper, keeps its own reference to the callback it passes to super, and
 * returns that reference from getCallback.
 */
package net.evretro.hsjpro.views.swipeRecyclerview;

import net.evretro.hsjpro.views.swipeRecyclerview.touch.MyItemTouchHelper;

public class CompatItemTouchHelper extends MyItemTouchHelper {
    public MyItemTouchHelper.CurveMoveAction callback;

    public CompatItemTouchHelper(CurveMoveAction callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public MyItemTouchHelper.CurveMoveAction getCallback() {
        return callback;
    }
}
