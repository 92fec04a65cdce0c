package net.evretro.hsjpro.holder;

import java.util.ArrayList;

import net.evretro.hsjpro.model.PaintLeftItemModel;

/** 工具条目列表容器 */
public class ItemListHolder {
    public ArrayList<PaintLeftItemModel> items;

    public ItemListHolder(ArrayList<PaintLeftItemModel> list) {
        this.items = list;
    }
}
