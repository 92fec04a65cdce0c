/*
 * Jackson-mapped collection of gesture-to-function pairs, holding the last function used and a
 * version number. Unknown JSON properties are ignored. The list getter returns the stored list
 * itself, so callers that change it change this object.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.paintlib.manager.GestureManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GestureAndFuncs {
    private ArrayList<GestureAndFunc> allGestureAndFunc;
    private GestureManager.GestureFunc lastGestureFunc;
    private int ver;

    public ArrayList<GestureAndFunc> getAllGestureAndFunc() {
        return this.allGestureAndFunc;
    }

    public GestureManager.GestureFunc getLastGestureFunc() {
        return this.lastGestureFunc;
    }

    public int getVer() {
        return this.ver;
    }

    public void setAllGestureAndFunc(ArrayList<GestureAndFunc> allGestureAndFunc2) {
        this.allGestureAndFunc = allGestureAndFunc2;
    }

    public void setLastGestureFunc(GestureManager.GestureFunc lastGestureFunc2) {
        this.lastGestureFunc = lastGestureFunc2;
    }

    public void setVer(int ver2) {
        this.ver = ver2;
    }
}
