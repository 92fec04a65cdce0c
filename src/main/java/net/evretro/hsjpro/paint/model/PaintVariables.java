/*
 * Holds the settings a paint session starts with: how the canvas is loaded (one of five LOAD_MODE
 * codes), the canvas size, file paths, and multiplayer room data such as the room number,
 * password, websocket address and user limit. Most setters return the same instance so calls can
 * be chained while building it. isEditDraft and isReplayDraft sort loadMode into an editing group
 * and a replay group. The class implements Serializable, and every field is a primitive or a
 * String.
 */
package net.evretro.hsjpro.paint.model;

import java.io.Serializable;

public class PaintVariables implements Serializable {
    /**
     * Codes kept in loadMode; isEditDraft covers 1, 2 and 5, and isReplayDraft covers 3 and 4.
     */
    public static final int LOAD_MODE_CREATE_NEW_DRAFT = 1;//新建草稿
    public static final int LOAD_MODE_LOAD_DRAFT = 2;//读取草稿
    public static final int LOAD_MODE_REPLAY_EXTERNAL_DRAFT = 3;//回放外部草稿
    public static final int LOAD_MODE_REPLAY_LOCAL_DRAFT = 4;//回放本地草稿
    public static final int LOAD_MODE_EDIT_PICTURE = 5;//编辑图片草稿

    /**
     * Sentinels meaning no room or no activity; roomNum and activeId start at these values.
     */
    public static final int ROOM_NUM_NONE = -1;
    public static final String ACTIVE_NAME_NONE = null;
    public static final int ACTIVE_ID_NONE = -1;

    private int paintVer;//绘制版本
    private String picPath;//文件路径
    /**
     * A new instance creates a new draft unless setLoadMode changes it.
     */
    private int loadMode = LOAD_MODE_CREATE_NEW_DRAFT;//读取模式
    private boolean isFixDraft = false;
    private String parentFolderId = "";//父文件夹id
    private String wsAddr;//websocket地址
    private int activeId = ACTIVE_ID_NONE;//活动id
    private String activeName = "";//活动名
    private int roomNum = ROOM_NUM_NONE;//房间号
    private String groupId;//组id
    private boolean multiPlayer = false;//是否为多人绘画

    private boolean firstJoinRoom = false;//是否首次加入房间
    private String roomPwd = "";//房间密码
    private boolean vip = false;//是否为vip
    private String workId = "";//作品id
    /**
     * Defaults to a 1080 by 1080 canvas; setWidth and setHeight accept any value without checking.
     */
    private int width = 1080, height = 1080;//画布宽高
    private String imgPath = "";//图片路径
    private int userLimit = 0;//人数上限
    private boolean isMpRoomHistory = false;//是否是历史记录里的绘画
    private boolean isAdmin = false;//是否为管理员

    public int getActiveId() {
        return activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getWidth() {
        return width;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWsAddr() {
        return wsAddr;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * True for the modes that open a canvas for editing (create, load, edit picture). A loadMode
     * outside 1 to 5 makes both this method and isReplayDraft return false.
     */
    public boolean isEditDraft() {
        return loadMode == LOAD_MODE_CREATE_NEW_DRAFT || loadMode == LOAD_MODE_LOAD_DRAFT
                || loadMode == LOAD_MODE_EDIT_PICTURE;
    }

    public boolean isFirstJoinRoom() {
        return firstJoinRoom;
    }

    public boolean isFixDraft() {
        return isFixDraft;
    }

    public boolean isMpRoomHistory() {
        return isMpRoomHistory;
    }

    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    /**
     * True only for the two replay modes, so this method and isEditDraft are never both true.
     */
    public boolean isReplayDraft() {
        return loadMode == LOAD_MODE_REPLAY_LOCAL_DRAFT || loadMode == LOAD_MODE_REPLAY_EXTERNAL_DRAFT;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * PaintVariables().setWidth(720).setHeight(1280).setLoadMode(LOAD_MODE_LOAD_DRAFT).
     */
    public PaintVariables setActiveId(int activeId) {
        this.activeId = activeId;
        return this;
    }

    public PaintVariables setActiveName(String activeName) {
        this.activeName = activeName;
        return this;
    }

    public PaintVariables setAdmin(boolean admin) {
        isAdmin = admin;
        return this;
    }

    public PaintVariables setFirstJoinRoom(boolean firstJoinRoom) {
        this.firstJoinRoom = firstJoinRoom;
        return this;
    }

    public PaintVariables setFixDraft(boolean fixDraft) {
        isFixDraft = fixDraft;
        return this;
    }

    public PaintVariables setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public PaintVariables setHeight(int height) {
        this.height = height;
        return this;
    }

    public PaintVariables setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public PaintVariables setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PaintVariables setMpRoomHistory(boolean mpRoomHistory) {
        isMpRoomHistory = mpRoomHistory;
        return this;
    }

    public PaintVariables setMultiPlayer(boolean multiPlayer) {
        this.multiPlayer = multiPlayer;
        return this;
    }

    public PaintVariables setPaintVer(int paintVer) {
        this.paintVer = paintVer;
        return this;
    }

    public PaintVariables setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a chain and must be its own
     * statement; setRoomPwd, setVip and setWorkId behave the same way.
     */
    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public PaintVariables setRoomNum(int roomNum) {
        this.roomNum = roomNum;
        return this;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public PaintVariables setUserLimit(int userLimit) {
        this.userLimit = userLimit;
        return this;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public PaintVariables setWidth(int width) {
        this.width = width;
        return this;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public PaintVariables setWsAddr(String wsAddr) {
        this.wsAddr = wsAddr;
        return this;
    }
}
