package net.evretro.paintlib.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import codec.StringDecoder;

import core.Globals;

public class BrushPackage {
    public String id;
    public String name;
    public String folderName;
    public int version;
    public boolean salixleaf;

    public String selBruId = "";
    public String selEraserBruId = "";
    public String selSmearBruId = "";
    public String selSalixLeafBruId = "";
    public String selSalixLeafEraserBruId = "";
    @JsonIgnore
    public boolean expandBrush = false;
    @JsonIgnore
    public boolean expandSmear = false;
    @JsonIgnore
    public boolean expandEraser = false;
    @JsonIgnore
    public boolean expandChoose = false;
    @JsonIgnore
    public boolean expandSalixLeaf = false;
    @JsonIgnore
    public boolean expandSalixEraserLeaf = false;

    public int sortIndex = 0;//排序

    @JsonIgnore
    public String lastSelectInHistory = "";

    @JsonIgnore
    public volatile boolean dirty = false;
    @JsonIgnore
    public volatile boolean loaded = false;

    public boolean isBuildin;

    public ArrayList<BrushJson> brushesDefaultJson = new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> brushesDefault = new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> brushesUser = new ArrayList<>();

    /**
     * 画笔缓存
     * 程序逻辑中画笔没有变动可以直接读取该 List 内容
     */
    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> mEraserBrushes = new ArrayList<>();

    @JsonIgnore
    public ArrayList<String> mBuildInEraserIds = new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> mNormalBrushes = new ArrayList<>();

    public ArrayList<BrushModel.Brush.Builder> getBrushesDefault() {
        return brushesDefault;
    }

    public ArrayList<BrushJson> getBrushesDefaultJson() {
        return brushesDefaultJson;
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesUser() {
        return brushesUser;
    }

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getEraserBrushes() {
        refreshNormalAndEraserBrushes();
        return mEraserBrushes;
    }

    private boolean isHistoryPkg() {
        return id != null && id.startsWith(StringDecoder.decode(""));
    }

    @JsonIgnore
    public boolean getExpandState(int type) {
        if (type == 1) {
            return isExpandBrush();
        }
        if (type == 2) {
            return isExpandEraser();
        }
        if (type == 3) {
            return isExpandSmear();
        }

        if (type == 4) {
            return isExpandSalixLeaf();
        }
        return isExpandSalixEraserLeaf();
    }

    public String getFolderName() {
        return folderName;
    }

    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getLastSelectInHistory() {
        return lastSelectInHistory;
    }

    public String getName() {
        return name;
    }

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getNormalBrushes() {
        refreshNormalAndEraserBrushes();
        return mNormalBrushes;
    }

    public String getSelBruId() {
        return selBruId;
    }

    public String getSelEraserBruId() {
        return selEraserBruId;
    }

    public String getSelSalixLeafBruId() {
        return selSalixLeafBruId;
    }

    public String getSelSalixLeafEraserBruId() {
        return selSalixLeafEraserBruId;
    }

    public String getSelSmearBruId() {
        return selSmearBruId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getVersion() {
        return version;
    }

    public boolean isBuildin() {
        return isBuildin;
    }

    public boolean isExpandBrush() {
        return expandBrush;
    }

    public boolean isExpandChoose() {
        return expandChoose;
    }

    public boolean isExpandEraser() {
        return expandEraser;
    }

    public boolean isExpandSalixEraserLeaf() {
        return expandSalixEraserLeaf;
    }

    public boolean isExpandSalixLeaf() {
        return expandSalixLeaf;
    }

    public boolean isExpandSmear() {
        return expandSmear;
    }

    @JsonIgnore
    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSalixleaf() {
        return salixleaf;
    }

    private void refreshNormalAndEraserBrushes() {
        if (dirty) {
            mNormalBrushes.clear();
            mEraserBrushes.clear();

            if (!isBuildin) {
                mNormalBrushes.addAll(brushesUser);
                mEraserBrushes.addAll(brushesUser);
            } else {
                if (mBuildInEraserIds.isEmpty()
                        && !isSalixleaf()) {
                    mBuildInEraserIds.add(StringDecoder.decode(""));
                    mBuildInEraserIds.add(StringDecoder.decode(""));
                    mBuildInEraserIds.add(StringDecoder.decode(""));

                    mBuildInEraserIds.add(StringDecoder.decode(""));

                }

                for (BrushModel.Brush.Builder brush : brushesUser) {
                    if (!mBuildInEraserIds.contains(brush.getId())) {
                        mNormalBrushes.add(brush);
                    }

                    //橡皮
                    mEraserBrushes.add(brush);
                }
            }

            dirty = false;
        }
    }

    public synchronized void reload() {
        if (TextUtils.isEmpty(this.id)
                || isHistoryPkg()) {
            return;
        }
        Globals.getInstance().getBrushRepository().saveBrushPackage(this);
        refreshNormalAndEraserBrushes();
    }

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
        this.isBuildin = buildin;
    }

    @JsonIgnore
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setEraserBrushes(ArrayList<BrushModel.Brush.Builder> eraserBrushes) {
        this.mEraserBrushes = eraserBrushes;
    }

    public void setExpandBrush(boolean expandBrush) {
        this.expandBrush = expandBrush;
    }

    public void setExpandChoose(boolean expandChoose) {
        this.expandChoose = expandChoose;
    }

    public void setExpandEraser(boolean expandEraser) {
        this.expandEraser = expandEraser;
    }

    public void setExpandSalixEraserLeaf(boolean expandSalixEraserLeaf) {
        this.expandSalixEraserLeaf = expandSalixEraserLeaf;
    }

    public void setExpandSalixLeaf(boolean expandSalixLeaf) {
        this.expandSalixLeaf = expandSalixLeaf;
    }

    public void setExpandSmear(boolean expandSmear) {
        this.expandSmear = expandSmear;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public void setLastSelectInHistory(String lastSelectInHistory) {
        this.lastSelectInHistory = lastSelectInHistory;
    }

    @JsonIgnore
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalBrushes(ArrayList<BrushModel.Brush.Builder> normalBrushes) {
        this.mNormalBrushes = normalBrushes;
    }

    public void setSalixleaf(boolean salixleaf) {
        this.salixleaf = salixleaf;
    }

    public void setSelBruId(String selBruId) {
        this.selBruId = selBruId;

    }

    public void setSelEraserBruId(String selEraserBruId) {
        this.selEraserBruId = selEraserBruId;
    }

    public void setSelSalixLeafBruId(String selSalixLeafBruId) {
        this.selSalixLeafBruId = selSalixLeafBruId;
    }

    public void setSelSalixLeafEraserBruId(String selSalixLeafEraserBruId) {
        this.selSalixLeafEraserBruId = selSalixLeafEraserBruId;
    }

    public void setSelSmearBruId(String selSmearBruId) {
        this.selSmearBruId = selSmearBruId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
