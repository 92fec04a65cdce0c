/*
 * Jackson-mapped bean for a draft folder record: ids, name, parent, storage, owner, show flag, and
 * creation, modification and recycle times. Because unknown JSON properties are ignored, extra
 * fields in the input do not stop it from being read. Primitive fields that are missing from the
 * JSON keep their defaults of 0 or false.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftFolderModel {
    private long createTime;
    /**
     * Despite the capital letter, Jackson takes the property name from the getId and setId pair,
     * so the JSON property is "id".
     */
    private String Id;
    private long modifyTime;
    private String name;
    private String parentId;
    private String recycleId;
    private long recycleTime;
    /**
     * The getter is isShow, so Jackson maps this to the JSON property "show".
     */
    private boolean show;
    private String storageId;
    private int userId;

    public long getCreateTime() {
        return this.createTime;
    }

    public String getId() {
        return this.Id;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getName() {
        return this.name;
    }

    public String getParentId() {
        return this.parentId;
    }

    public String getRecycleId() {
        return this.recycleId;
    }

    public long getRecycleTime() {
        return this.recycleTime;
    }

    public String getStorageId() {
        return this.storageId;
    }

    public int getUserId() {
        return this.userId;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setCreateTime(long createTime2) {
        this.createTime = createTime2;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setModifyTime(long modifyTime2) {
        this.modifyTime = modifyTime2;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public void setParentId(String parentId2) {
        this.parentId = parentId2;
    }

    public void setRecycleId(String recycleId2) {
        this.recycleId = recycleId2;
    }

    public void setRecycleTime(long recycleTime2) {
        this.recycleTime = recycleTime2;
    }

    public void setShow(boolean show2) {
        this.show = show2;
    }

    public void setStorageId(String storageId2) {
        this.storageId = storageId2;
    }

    public void setUserId(int userId2) {
        this.userId = userId2;
    }
}
