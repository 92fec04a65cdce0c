/*
 * Holds a named, collapsible group of paint layers as a plain bean that Jackson can bind, ignoring
 * unknown JSON properties.
 */
package net.evretro.hsjpro.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.paint.layer.Layer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LayerGroup {
    private ArrayList<Layer> layers;
    private String groupName;
    private boolean expand;
    /**
     * Stays -1 until setGroupId assigns an id.
     */
    private int groupId = -1;

    public void addLayer(Layer layer) {
        // The list is created only on the first add, so getLayers returns null before any addLayer
        // or setLayers call.
        if (layers == null)
            layers = new ArrayList<>();
        layers.add(layer);
    }

    public Layer getCurrentLayer() {
        return null;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Keeps the caller's list itself, so later addLayer calls append to that same list.
     */
    public void setLayers(ArrayList<Layer> layers) {
        this.layers = layers;
    }
}
