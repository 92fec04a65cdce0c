/*
 * Carries the settings a painting session starts with: load mode, draft and folder ids,
 * multiplayer room details, canvas size, resolution, animation and background options. Most
 * setters return this so a caller can chain them while building one instance, while a few return
 * void. Static fields hold canvas size bounds shared by every instance, and adjustCanvasWidth and
 * adjustCanvasHeight clamp requested sizes to them by canvas type. isEditDraft and isReplayDraft
 * sort the load-mode constants into two groups.
 */
package net.evretro.paintlib.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 作画模块全局变量
 */
public class PaintVariables implements Serializable {
    /**
     * Sentinels meaning no room and no active component; they seed roomNum and activeId.
     */
    public static final int ROOM_NUM_NONE = -1;
    public static final int ACTIVE_ID_NONE = -1;

    /**
     * These statics are mutable, so a change affects every instance and every later clamp; Java
     * serialization also leaves them out of a serialized instance.
     */
    public static int PixelCanvasMinSize = 64;
    public static int PixelCanvasMaxSize = 512;

    public static int NormalCanvasMinSize = 720;
    public static int NormalCanvasMaxSize = 1440;

    /**
     * Values for loadMode: isEditDraft covers 1, 2 and 5, isReplayDraft covers 3 and 4, and any
     * other value satisfies neither.
     */
    public static final int LOAD_MODE_CREATE_NEW_DRAFT = 1;
    public static final int LOAD_MODE_LOAD_DRAFT = 2;
    public static final int LOAD_MODE_REPLAY_EXTERNAL_DRAFT = 3;
    public static final int LOAD_MODE_REPLAY_LOCAL_DRAFT = 4;
    public static final int LOAD_MODE_EDIT_PICTURE = 5;
    /** 读取草稿模式：1-新建草稿 2-编辑草稿 3-回顾外部草稿 4-回顾本地草稿, 5-仅编辑图片 */
    private int loadMode = LOAD_MODE_CREATE_NEW_DRAFT;
    /** 草稿是否是固定类型草稿 */
    private boolean isFixDraft = false;

    /** 主画卷父文件夹id */
    private String parentFolderId = "";

    /** 作画激活组件id，如-1代表无 */
    private int activeId = ACTIVE_ID_NONE;
    /** 作画激活组件name，如空代表无 */
    public static String ACTIVE_NAME_NONE(){ return ""; }
    private String activeName = ACTIVE_NAME_NONE();

    /** 多人作画房间号，默认-1无效 */
    private int roomNum = ROOM_NUM_NONE;

    /** 多人作画模式，默认false */
    private boolean multiPlayer = false;

    /** 是否首次加入多人作画房间 */
    private boolean firstJoinRoom = false;

    /** 作画房间加入密码 */
    private String roomPwd = "";

    /** 用户 vip 情况：true是 */
    private boolean vip = false;

    private String workId = "";

    /**
     * The canvas defaults to 1080 by 1080 at 300 ppi until setWidth, setHeight or setPpi change
     * it; these setters do not pass values through adjustCanvasSize.
     */
    private int width = 1080;
    private int height = 1080;
    private int ppi = 300;
    /**
     * Unlike the string fields above, groupId, colorSpace, wsAddr and picPath start as null, so
     * callers should check them before use.
     */
    private String groupId;

    /** 动画时长（秒） */
    private float animTimeSec;
    /** 动画帧率 */
    private int frameRate;
    /** 色彩空间 */
    private String colorSpace;
    /** 是否动画 */
    private boolean isAnim;

    /** 背景纸 */
    private BackgroundPaper bgPaper;

    /** 作画版本号 */
    private int paintVer;


    private String wsAddr;

    private int userLimit = 0;

    /** 绘画所需的图片路径 */
    private String imgPath = "";

    /** 是否多人作画历史记录 */
    private boolean isMpRoomHistory = false;
    /** 多人作画用户是否管理员 */
    private boolean isAdmin = false;

    /** 画布类型，1-普通 2-像素画 */
    private int canvasType = 1;

    /**
     * The default background is opaque white, in Android's packed ARGB int form.
     */
    private int bgColor = Color.WHITE;

    /** 是否需要启用抖动绘画，默认不启用 */
    private boolean wigglyDraw = false;

    private boolean debugTouch = false;

    private String picPath;

    public PaintVariables() {
    }

    /**
     * Returns this so calls chain, for example new
     * PaintVariables().setLoadMode(LOAD_MODE_LOAD_DRAFT).setWidth(1440).
     */
    public PaintVariables setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PaintVariables setFixDraft(boolean isFixDraft) {
        this.isFixDraft = isFixDraft;
        return this;
    }

    public PaintVariables setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        return this;
    }

    public PaintVariables setActiveId(int activeId) {
        this.activeId = activeId;
        return this;
    }

    public PaintVariables setActiveName(String activeName) {
        this.activeName = activeName;
        return this;
    }

    public PaintVariables setRoomNum(int roomNum) {
        this.roomNum = roomNum;
        return this;
    }

    public PaintVariables setMultiPlayer(boolean multiPlayer) {
        this.multiPlayer = multiPlayer;
        return this;
    }

    public PaintVariables setFirstJoinRoom(boolean firstJoinRoom) {
        this.firstJoinRoom = firstJoinRoom;
        return this;
    }

    /**
     * Unlike most setters, this returns void, so it ends a chain; setVip, setWorkId and setPicPath
     * do the same.
     */
    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public PaintVariables setAdmin(boolean admin) {
        this.isAdmin = admin;
        return this;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getWidth() {
        return width;
    }

    public PaintVariables setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public PaintVariables setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getPpi() {
        return ppi;
    }

    public PaintVariables setPpi(int ppi) {
        this.ppi = ppi;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public PaintVariables setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public float getAnimTimeSec() {
        return animTimeSec;
    }

    public PaintVariables setAnimTimeSec(float animTimeSec) {
        this.animTimeSec = animTimeSec;
        return this;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public PaintVariables setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public PaintVariables setColorSpace(String colorSpace) {
        this.colorSpace = colorSpace;
        return this;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public PaintVariables setAnim(boolean anim) {
        isAnim = anim;
        return this;
    }

    public BackgroundPaper getBgPaper() {
        return bgPaper;
    }

    public PaintVariables setBgPaper(BackgroundPaper bgPaper) {
        this.bgPaper = bgPaper;
        return this;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public PaintVariables setPaintVer(int paintVer) {
        this.paintVer = paintVer;
        return this;
    }

    public String getWsAddr() {
        return wsAddr;
    }

    public PaintVariables setWsAddr(String wsAddr) {
        this.wsAddr = wsAddr;
        return this;
    }


    public int getUserLimit() {
        return userLimit;
    }

    public PaintVariables setUserLimit(int userLimit) {
        this.userLimit = userLimit;
        return this;
    }

    public String getImgPath() {
        return imgPath;
    }

    public PaintVariables setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public PaintVariables setMpRoomHistory(boolean mpRoomHistory) {
        this.isMpRoomHistory = mpRoomHistory;
        return this;
    }

    public PaintVariables setCanvasType(int canvasType) {
        this.canvasType = canvasType;
        return this;
    }

    public PaintVariables setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public PaintVariables setWigglyDraw(boolean wigglyDraw) {
        this.wigglyDraw = wigglyDraw;
        return this;
    }

    public PaintVariables setDebugTouch(boolean debugTouch) {
        this.debugTouch = debugTouch;
        return this;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public boolean isMpRoomHistory() {
        return isMpRoomHistory;
    }

    /**
     * 编辑草稿模式
     * @return loadMode == 1 || loadMode == 2 || loadMode == 5
     */
    public boolean isEditDraft(){
        // New, loaded and picture-only edit modes all count as editing, so a fresh instance with
        // the default mode 1 reports true.
        return loadMode == LOAD_MODE_CREATE_NEW_DRAFT || loadMode == LOAD_MODE_LOAD_DRAFT
                || loadMode == LOAD_MODE_EDIT_PICTURE;
    }

    /**
     * 回顾草稿模式
     * @return loadMode == 3 || loadMode == 4
     */
    public boolean isReplayDraft(){
        // Both replay sources count; a fresh instance with the default mode 1 reports false.
        return loadMode == LOAD_MODE_REPLAY_EXTERNAL_DRAFT || loadMode == LOAD_MODE_REPLAY_LOCAL_DRAFT;
    }

    /** 是否固定类型草稿 */
    public boolean isFixDraft() {
        return isFixDraft;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public int getActiveId() {
        return activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public int getRoomNum() {
        return roomNum;
    }

    /** 是否多人作画，默认 false */
    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    public boolean isFirstJoinRoom() {
        return firstJoinRoom;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isVip() {
        return vip;
    }

    public String getWorkId() {
        return workId;
    }

    /**
     * Uses the canvasType argument, not this instance's field. A width of zero or less falls back
     * to 720 without clamping, and any other width is clamped; for example, 2000 on a normal
     * canvas gives 1440.
     */
    public int adjustCanvasWidth(int width, int canvasType){
        return width <= 0 ? 720 : adjustCanvasSize(width, canvasType);
    }

    public int adjustCanvasHeight(int height, int canvasType){
        // A height of zero or less returns 1280 directly and skips the bounds, so a pixel canvas
        // (type 2) with height 0 gets 1280 rather than a value within 64 to 512.
        return height <= 0 ? 1280 : adjustCanvasSize(height, canvasType);
    }

    /** 调整画布最小/最大尺寸 */
    private int adjustCanvasSize(int size, int canvasType){
        // Type 2 uses the pixel bounds and every other type, including 1, uses the normal ones;
        // for example, size 30 with type 2 becomes 64, and 900 with type 1 stays 900.
        if(canvasType == 2){
            if (size < PaintVariables.PixelCanvasMinSize){
                size = PaintVariables.PixelCanvasMinSize;
            } else if (size > PaintVariables.PixelCanvasMaxSize){
                size = PaintVariables.PixelCanvasMaxSize;
            }
        } else {
            if (size < NormalCanvasMinSize){
                size = NormalCanvasMinSize;
            } else if (size > NormalCanvasMaxSize){
                size = NormalCanvasMaxSize;
            }
        }
        return size;
    }

    public int getCanvasType() {
        return canvasType;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean isWigglyDraw() {
        return wigglyDraw;
    }

    public boolean isDebugTouch() {
        return debugTouch;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath() {
        return picPath;
    }

    /**
     * More mutable size limits shared across instances; nothing in this class reads them.
     */
    public static int sizeMaxLengthPixel = 256;
    public static int sideMaxLength = 1280;
}
