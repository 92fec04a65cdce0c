package net.evretro.hsjpro.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 被拖拽的Item的适配器 必须实现的接口
 */

public interface ItemTouchAdapter {
    /**
     * 当被拖拽的Item发生变化
     * @param srcPosition 被拖拽Item之前的位置
     * @param targetPosition 被拖拽Item当前的位置
     */
    boolean onItemMove(int srcPosition, int targetPosition);

    /**
     * 当Item被滑动时.
     * @param itemHolder 被滑动的Item的ViewHolder
     * @param direction 滑动的方向
     */
    void onItemSwiped(RecyclerView.ViewHolder itemHolder, int direction);

    /**
     * 当拖拽完成
     */
    void onDragFinished();

}
