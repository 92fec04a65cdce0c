package net.evretro.hsjpro.callback2;

import android.view.View;

import net.evretro.hsjpro.model.PaintLeftItemModel;

/**
 * 画图左侧条目监听器
 */
public interface PaintLeftItemListener {
    void onSelectItemClik(View itemView);

    void onItemMove(PaintLeftItemModel item, View itemView, Runnable runnable);

    void onItemRemove(PaintLeftItemModel item);
}
