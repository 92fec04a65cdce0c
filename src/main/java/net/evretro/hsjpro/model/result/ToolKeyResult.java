package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.PaintLeftItemModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToolKeyResult  {

    private ArrayList<PaintLeftItemModel> itemModels;

    public ToolKeyResult() {
    }

    public ArrayList<PaintLeftItemModel> getItemModels() {
        return itemModels;
    }

    public void setItemModels(final ArrayList<PaintLeftItemModel> itemModels) {
        this.itemModels = itemModels;
    }
}
