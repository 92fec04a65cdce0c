/*
 * Groups the brushes of one package. Jackson serializes its id, name, version, folder name,
 * built-in flag and list of BrushJson defaults, and skips the builder lists. reload fills the
 * default and user builder lists from LocalDatabaseManager. The user list is split into eraser and
 * normal lists only on demand: reload or setDirty(true) marks the split stale, and the next call
 * to getEraserBrushes or getNormalBrushes rebuilds both.
 */
package net.evretro.hsjpro.paint.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.paintlib.model.BrushModel;

public class BrushPackage {

    String id;
    String name;
    int    version;
    String folderName;
    /**
     * This field is package-private, so it is bound through isBuildin and setBuildin, and the JSON
     * key is buildin rather than isBuildin.
     */
    boolean                              isBuildin;
    @JsonIgnore
    boolean                              expand           = false;
    @JsonIgnore
    boolean dirty            = false;
    ArrayList<BrushJson>                 brushesDefaultJson = new ArrayList<>();
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder>  brushesDefault     = new ArrayList<>();
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder>  brushesUser        = new ArrayList<>();
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder>  mEraserBrushes     = new ArrayList<>();
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder>  mNormalBrushes     = new ArrayList<>();

    /**
     * Works only when dirty is set, and only walks brushesUser, so default brushes never appear in
     * either list. Both lists are cleared first so that a rebuild does not duplicate entries. A
     * list given to setBrushesUser is not split until dirty is set again.
     */
    private void refreshNormalAndEraserBrushes() {
        if (dirty) {
            mNormalBrushes.clear();
            mEraserBrushes.clear();
            for (BrushModel.Brush.Builder brush : brushesUser) {
                if (brush.getEraser()) {
                    mEraserBrushes.add(brush);
                } else {
                    mNormalBrushes.add(brush);
                }
            }
            dirty = false;
        }
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesDefault() {
        return brushesDefault;
    }

    public ArrayList<BrushJson> getBrushesDefaultJson() {
        return brushesDefaultJson;
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesUser() {
        return brushesUser;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this package's state
     * until the next rebuild clears it.
     */
    public
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> getEraserBrushes() {
        refreshNormalAndEraserBrushes();
        return mEraserBrushes;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> getNormalBrushes() {
        refreshNormalAndEraserBrushes();
        return mNormalBrushes;
    }

    public int getVersion() {
        return version;
    }

    public boolean isBuildin() {
        return isBuildin;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * A null or empty id makes this a no-op. The lists are cleared and refilled in place, so
     * references already handed out see the new contents. The true argument fills the defaults and
     * false fills the user brushes. Setting dirty before the refresh makes the eraser and normal
     * split follow at once.
     */
    public void reload() {
        if (!TextUtils.isEmpty(id)) {
            brushesDefault.clear();
            brushesDefault.addAll(LocalDatabaseManager.getInstance().queryBrushes(id, true));
            brushesUser.clear();
            brushesUser.addAll(LocalDatabaseManager.getInstance().queryBrushes(id, false));
            dirty = true;
            refreshNormalAndEraserBrushes();
        }
    }

    /**
     * Replaces the list reference; code that already holds the old list keeps seeing the old
     * contents.
     */
    public void setBrushesDefault(ArrayList<BrushModel.Brush.Builder> brushesDefault) {
        this.brushesDefault = brushesDefault;
    }

    public void setBrushesDefaultJson(ArrayList<BrushJson> brushesDefaultJson) {
        this.brushesDefaultJson = brushesDefaultJson;
    }

    public void setBrushesUser(ArrayList<BrushModel.Brush.Builder> brushesUser) {
        this.brushesUser = brushesUser;
    }

    public void setBuildin(boolean buildin) {
        isBuildin = buildin;
    }

    /**
     * The annotation keeps dirty out of JSON input, so only code can mark the split stale.
     */
    public
    @JsonIgnore
    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
