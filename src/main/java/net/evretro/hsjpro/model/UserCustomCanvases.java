/*
 * Wraps a list of canvas template items for JSON, skipping unknown fields, and can drop entries
 * that are null or have a non-positive width or height.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.activities.CreateCanvasActivity;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCustomCanvases {

    private ArrayList<CreateCanvasActivity.CanvasTempleteItem> canvases;

    /**
     * Creates and stores an empty list on first read when none was set, so callers get a list
     * rather than null.
     */
    public ArrayList<CreateCanvasActivity.CanvasTempleteItem> getCanvases() {
        if(canvases == null) {
            canvases = new ArrayList<>();
        }
        return canvases;
    }

    public void setCanvases(ArrayList<CreateCanvasActivity.CanvasTempleteItem> canvases) {
        this.canvases = canvases;
    }


    public void clearErrorCanvases() {
        ArrayList<CreateCanvasActivity.CanvasTempleteItem> arrayList = getCanvases();
        for(int i = 0; i < arrayList.size(); i++) {
            CreateCanvasActivity.CanvasTempleteItem item = arrayList.get(i);
            if(item == null || item.width <= 0 || item.height <= 0) {
                arrayList.remove(i);
                // Steps back after a removal so the element shifted into slot i is checked too.
                // For [a, bad, bad, b], both bad entries go and [a, b] remains.
                i--;
            }
        }
    }
}
