/*
 * Pairs a default and a user list of brush builders for returning together; the getters hand back
 * the same list objects given to the constructor, so changes made through them are shared.
 */
package net.evretro.paintlib.model;

import java.util.ArrayList;

public class BrushesDefAndUser {
    ArrayList<BrushModel.Brush.Builder> defBrushes;
    ArrayList<BrushModel.Brush.Builder> userBrushes;

    public BrushesDefAndUser(ArrayList<BrushModel.Brush.Builder> defBrushes,
                             ArrayList<BrushModel.Brush.Builder> userBrushes) {
        this.defBrushes = defBrushes;
        this.userBrushes = userBrushes;
    }

    public ArrayList<BrushModel.Brush.Builder> getDefBrushes() {
        return defBrushes;
    }

    public ArrayList<BrushModel.Brush.Builder> getUserBrushes() {
        return userBrushes;
    }
}
