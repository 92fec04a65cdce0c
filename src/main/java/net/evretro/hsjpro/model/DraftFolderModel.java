/*
 * Maps a draft folder record from JSON onto a bean with user, ID, name, parent, storage and
 * recycle fields, plus create, modify and recycle times held as longs. Jackson fills it through
 * the setters and skips unknown properties instead of failing. Each method only reads or writes
 * its one field.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftFolderModel {

    private int userId;
    private long modifyTime;
    private String name;
    private long createTime;
    private String storageId;
    private long recycleTime;
    private String recycleId;
    /**
     * Exposed through isShow, which Jackson reads as the boolean property show.
     */
    private boolean show;
    private String parentId;
    /**
     * Capitalised field; Jackson binds it through getId and setId, so the JSON property is id.
     */
    private String Id;

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return Id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRecycleId() {
        return recycleId;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public String getStorageId() {
        return storageId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isShow() {
        return show;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecycleId(String recycleId) {
        this.recycleId = recycleId;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
