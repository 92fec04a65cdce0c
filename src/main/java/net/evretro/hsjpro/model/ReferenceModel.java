package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferenceModel {
    /**
     *原图绝对路径数组
     */
    private ArrayList<String> originalImgPaths = new ArrayList<>();
    /**
     * 缩略图绝对路径数组
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * 云图绝对路径数组
     */
    private ArrayList<String> cloudImgPaths = new ArrayList<>();
    /**
     * 云图ID数组
     */
    private ArrayList<Integer> cloudImgIds = new ArrayList<>();
    /**
     * 图片宽数组
     */
    private ArrayList<Integer> imgsWidth= new ArrayList<>();
    /**
     * 图片高数组
     */
    private ArrayList<Integer> imgsHeight= new ArrayList<>();
    /**
     * 作品标记的Id
     */
    private String draftId;
    /**
     * 是否是打开取色器  提供给参考图
     * true代表打开取色   false代表关闭
     */
    private boolean takeColorOpen;
    /**
     * 提供给画布的
     */
    private boolean takeColorOpenCanvas;
    /**
     * 是否是允许旋转
     */
    private boolean allowRotate=true;

    /**
     * 画板是否打开镜像
     */
    private boolean canvasFlip;

    /**
     * 画板是否翻转180°
     */
    private boolean turnY;

    public ArrayList<Integer> getCloudImgIds() {
        return cloudImgIds;
    }

    public ArrayList<String> getCloudImgPaths() {
        return cloudImgPaths;
    }

    public String getDraftId() {
        return draftId;
    }

    public ArrayList<String> getImgPaths() {
        return imgPaths;
    }

    public ArrayList<Integer> getImgsHeight() {
        return imgsHeight;
    }

    public ArrayList<Integer> getImgsWidth() {
        return imgsWidth;
    }

    public ArrayList<String> getOriginalImgPaths() {
        return originalImgPaths;
    }

    public boolean isAllowRotate() {
        return allowRotate;
    }

    public boolean isCanvasFlip() {
        return canvasFlip;
    }

    public boolean isTakeColorOpen() {
        return takeColorOpen;
    }

    public boolean isTakeColorOpenCanvas() {
        return takeColorOpenCanvas;
    }

    public boolean isTurnY() {
        return turnY;
    }

    public void setAllowRotate(boolean allowRotate) {
        this.allowRotate = allowRotate;
    }

    public void setCanvasFlip(boolean canvasFlip) {
        this.canvasFlip = canvasFlip;
    }

    public void setCloudImgIds(ArrayList<Integer> cloudImgIds) {
        this.cloudImgIds = cloudImgIds;
    }

    public void setCloudImgPaths(ArrayList<String> cloudImgPaths) {
        this.cloudImgPaths = cloudImgPaths;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setImgPaths(ArrayList<String> imgPaths) {
        this.imgPaths = imgPaths;
    }

    public void setImgsHeight(ArrayList<Integer> imgsHeight) {
        this.imgsHeight = imgsHeight;
    }

    public void setImgsWidth(ArrayList<Integer> imgsWidth) {
        this.imgsWidth = imgsWidth;
    }

    public void setOriginalImgPaths(ArrayList<String> originalImgPaths) {
        this.originalImgPaths = originalImgPaths;
    }

    public void setTakeColorOpen(boolean takeColorOpen) {
        this.takeColorOpen = takeColorOpen;
    }

    public void setTakeColorOpenCanvas(boolean takeColorOpenCanvas) {
        this.takeColorOpenCanvas = takeColorOpenCanvas;
    }

    public void setTurnY(boolean turnY) {
        this.turnY = turnY;
    }
}
