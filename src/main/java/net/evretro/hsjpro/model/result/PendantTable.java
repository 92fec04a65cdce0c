package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;

import net.evretro.hsjpro.model.PendantItem;

/**
 * 挂件表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PendantTable {
    private LinkedHashMap<Integer, PendantItem> map;

    public PendantItem getItemById(int id) {
        LinkedHashMap<Integer, PendantItem> itemMap = this.map;
        if (itemMap == null || !itemMap.containsKey(id)) {
            return null;
        }
        return this.map.get(id);
    }

    public LinkedHashMap<Integer, PendantItem> getMap() {
        return this.map;
    }

    public void setMap(LinkedHashMap<Integer, PendantItem> map) {
        this.map = map;
    }
}
