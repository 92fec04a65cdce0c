package net.evretro.hsjpro.paint.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vondear.rxtools.RxDeviceTool;
import com.vondear.rxtools.RxFileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.DraftHelpInfo;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.StorageFileUtils;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.paintlib.model.LayerAction;

//画板数据，用于保存，</br>
//1.文件先写入临时文件，再重命名为正式文件，通过帮助文件标记临时文件是否有效</br>
//2.save返回操作失败的原因码</br>
public class DrawInfo {
    private ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo;
    private DrawModel.DrawData.Builder drawDataBuilder;
    private BrushModel.BrushData.Builder brushDataBuilder;
    private DrawModel.DrawData.Builder autoSaveDrawDataBuilder;
    private BrushModel.BrushData.Builder autoSaveBrushDataBuilder;

    public boolean removeOtherReplayAction = false;

    public DrawModel.DrawData.Builder getDrawDataBuilder() {
        return drawDataBuilder;
    }

    public void setDrawDataBuilder(DrawModel.DrawData.Builder drawDataBuilder) {
        this.drawDataBuilder = drawDataBuilder;
    }

    public BrushModel.BrushData.Builder getBrushDataBuilder() {
        return brushDataBuilder;
    }

    public void setBrushDataBuilder(BrushModel.BrushData.Builder brushDataBuilder) {
        this.brushDataBuilder = brushDataBuilder;
    }

    public DrawModel.DrawData.Builder getAutoSaveDrawDataBuilder() {
        return autoSaveDrawDataBuilder;
    }

    public void setAutoSaveDrawDataBuilder(DrawModel.DrawData.Builder autoSaveDrawDataBuilder) {
        this.autoSaveDrawDataBuilder = autoSaveDrawDataBuilder;
    }

    public BrushModel.BrushData.Builder getAutoSaveBrushDataBuilder() {
        return autoSaveBrushDataBuilder;
    }

    public void setAutoSaveBrushDataBuilder(BrushModel.BrushData.Builder autoSaveBrushDataBuilder) {
        this.autoSaveBrushDataBuilder = autoSaveBrushDataBuilder;
    }


    public ExportDraftInfoModel.ExportDraftInfo.Builder getExportDraftInfo() {
        return exportDraftInfo;
    }

    public void setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo) {
        this.exportDraftInfo = exportDraftInfo;
    }

    private final static String COVER_NAME_OLD = StringDecryptor.decrypt("");
    private final static String COVER_NAME = StringDecryptor.decrypt("");
    public final static String PAINT_DATA_NAME = StringDecryptor.decrypt("");
    public final static String BRUSH_DATA_NAME = StringDecryptor.decrypt("");

    private final static String PAINT_DATA_TMP_NAME = StringDecryptor.decrypt("");
    private final static String BRUSH_DATA_TMP_NAME = StringDecryptor.decrypt("");

    private final static String AUTO_SAVE_PAINT_DATA_NAME = StringDecryptor.decrypt("");
    private final static String AUTO_SAVE_BRUSH_DATA_NAME = StringDecryptor.decrypt("");
    private final static String AUTO_SAVE_PAINT_DATA_TMP_NAME = StringDecryptor.decrypt("");
    private final static String AUTO_SAVE_BRUSH_DATA_TMP_NAME = StringDecryptor.decrypt("");

    public final static String PHOTO_FOLDER_NAME = StringDecryptor.decrypt("");
    public final static String DRAFT_INFO_DATA_NAME = StringDecryptor.decrypt("");
    public final static String DRAFT_INFO_DATA_TMP_NAME = StringDecryptor.decrypt("");
    public final static String DRAFT_HELPER = StringDecryptor.decrypt("");
    private final static String SELF_DEFINE_TEX = StringDecryptor.decrypt("");

    private String textureFolderPath = null;

    private boolean isDownload;

    public DrawInfo() {
        this(false);
    }

    public DrawInfo(Boolean isDownload) {
        this.isDownload = isDownload;
        exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder();
        exportDraftInfo.setPaintTime(0);

        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();
        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();

        // 画布基础属性赋值
        String brand = RxDeviceTool.getBuildBrand();
        String model = RxDeviceTool.getBuildBrandModel();
        String device = brand + StringDecryptor.decrypt("") + model;
        drawDataBuilder.setBgColor(Color.WHITE);
        drawDataBuilder.setDevice(device);
        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(30);   // 设置创建版本

        autoSaveDrawDataBuilder.setBgColor(Color.WHITE);
        autoSaveDrawDataBuilder.setDevice(device);
        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(30);   // 设置创建版本
    }

    public static DrawInfo createDrawInfo() {
        return createDrawInfo(0, 0);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer) {
        return createDrawInfo(roomId, mpVer, null);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer, String staticFolderName) {

        DrawInfo drawInfo = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();


        String folderName = newFolderName(roomId, staticFolderName);
        exportDraftInfo.setFolderName(folderName);

        long now = System.currentTimeMillis();

        exportDraftInfo.setCreateTime("" + now);
        exportDraftInfo.setModifyTime(now);
        exportDraftInfo.setUserId(AppState.loginUser.getId());
        exportDraftInfo.setCompressLayerData(true);
        exportDraftInfo.setCompressLayerType(2);
        exportDraftInfo.setIsExternal(true);
        exportDraftInfo.setTitle("");
        exportDraftInfo.setActiveId(-1);
        exportDraftInfo.setActiveName("");
        exportDraftInfo.setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());
        exportDraftInfo.setPaintVer(30);    // 设置创建画布的版本
        exportDraftInfo.setHasSetPicCount(true);
        exportDraftInfo.setSyncPos(0);
        exportDraftInfo.setRoomId(Math.max(roomId, 0));   // 设置画布房间号
        if (roomId <= 0) {
            mpVer = 0;
        }
        exportDraftInfo.setMpVer(mpVer); // 多人画布版本号

        // 保存画布所属的地区
        exportDraftInfo.setStorageId(AppState.currentLayer.uuid);
        RxFileTool.deleteDir(drawInfo.getFolderPathNotMakeExist());
        drawInfo.createFolder(exportDraftInfo.getStorageId());
        return drawInfo;
    }

    public static String newFolderName() {
        return newFolderName(0);
    }

    public static String newFolderName(int roomId) {
        return newFolderName(roomId, null);
    }

    public static String newFolderName(int roomId, String staticFolderName) {
        // 单人草稿用UUID或指定名称命名（名称已存在时用UUID），多人草稿用用户ID和房间号命名
        if (roomId <= 0) {
            if (TextUtils.isEmpty(staticFolderName)) {
                return UUID.randomUUID().toString();
            }
            if (LocalDatabaseManager.getInstance().queryDrawInfo(staticFolderName, true, -1) != null) {
                return UUID.randomUUID().toString();
            }
            return staticFolderName;
        } else {
            return AppState.loginUser.getId() + StringDecryptor.decrypt("") + roomId;
        }
    }

    public void deleteFolder() {
        if (!TextUtils.isEmpty(getFolderName())) {
            FileHelper.deleteDirectory(getFolderPath());
        }
    }

    private boolean createFolder(String channel) {
        try {
            FileHelper.getDraftFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), channel, exportDraftInfo.getUserId());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getFolderName() {
        return exportDraftInfo.getFolderName();
    }

    public String getFolderPath() {
        return FileHelper.getDraftFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
    }

    public String getFolderPathNotMakeExist() {
        return FileHelper.getDraftFolderPathNotMakeExist(exportDraftInfo.getFolderName(), exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
    }

    public String getCacheFolderPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + StringDecryptor.decrypt("");
    }

    public String getLayerFolderPath() {
        String path = getFolderPath() + File.separator + StringDecryptor.decrypt("");
        FileHelper.makeDirs(path);
        return path;
    }

    public String getCoverPath(boolean isNew) {
        String originPath = getFolderPath() + File.separator + COVER_NAME;
        if (isNew) {
            return originPath;
        } else {
            File originFile = new File(originPath);
            if (originFile.exists()) {
                return originPath;
            } else {
                return getFolderPath() + File.separator + COVER_NAME_OLD;
            }
        }
    }

    public String getPhotoFolderPath() {
        String originPath = getFolderPath() + File.separator + PHOTO_FOLDER_NAME;
        FileHelper.makeDirs(originPath);
        return originPath;
    }

    public String getPhotoFolderPathNotMakeEixist() {
        return getFolderPathNotMakeExist() + File.separator + PHOTO_FOLDER_NAME;
    }

    public String getPaintDataPath() {
        return getFolderPath() + File.separator + PAINT_DATA_NAME;
    }

    public String getBrushDataPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_NAME;
    }

    public String getPaintDataTmpPath() {
        return getFolderPath() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getBrushDataTmpPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_NAME;
    }

    public String getAutoSaveBrushDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_NAME;
    }

    public String getAutoSavePaintDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }

    public String getTexturesFolderPath() {
        if (textureFolderPath == null) {
            textureFolderPath = getFolderPath() + File.separator + SELF_DEFINE_TEX;
            if (isDownload) {
                File file = new File(textureFolderPath);
                if (!file.exists()) {
                    textureFolderPath = getFolderPath();
                }
            } else {
                FileHelper.makeDirs(textureFolderPath);
            }
        }
        return textureFolderPath;
    }

    public String getDraftInfoPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_NAME;
    }

    public String getDraftInfoTmpPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }

    public String getHelpFilePath() {
        return getFolderPath() + File.separator + DRAFT_HELPER;
    }

    private boolean renameTo(Context context, String fromPath, String toPath) {
        File oldFile = new File(fromPath);
        File newFile = new File(toPath);
        boolean hasOldExistFile = false;
        if (newFile.exists()) {
            hasOldExistFile = !StorageFileUtils.deleteFileWithSaf(context, newFile);
        }
        if (oldFile.exists() && !hasOldExistFile) {
            boolean result = StorageFileUtils.renameFileWithSaf(context, oldFile, newFile);
            if (!result) {
                return false;
            }
            return true;
        }
        return false;
    }


    public static boolean isLineAction(Any action, SparseIntArray effectActionCountMap) {
        if (action.is(LayerAction.PaintMsg.class)) {
            try {
                LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                if (paintMsg.getMsg().is(DrawModel.DrawLine.class)) {
                    if (effectActionCountMap != null) {
                        int effectCount = effectActionCountMap.get(paintMsg.getUserId(), 0);
                        effectActionCountMap.put(paintMsg.getUserId(), effectCount + 1);
                    }
                    return true;
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else if (action.is(DrawModel.DrawLine.class)) {
            return true;
        }
        return false;
    }

    public int getDrawLineCount(SparseIntArray effectActionCountMap, boolean includeUndoRedo) {
        int count = 0;
        for (Any paintAction : drawDataBuilder.getAllActionsList()) {
            if (isLineAction(paintAction, effectActionCountMap)) {
                count++;
            }
        }
        if (includeUndoRedo) {
            for (Any paintAction : autoSaveDrawDataBuilder.getAllActionsList()) {
                if (isLineAction(paintAction, effectActionCountMap)) {
                    count++;
                }
            }

            for (Any paintAction : autoSaveDrawDataBuilder.getRedoUndoActionsList()) {
                if (isLineAction(paintAction, effectActionCountMap)) {
                    count++;
                }
            }
        }

        return count;
    }

    public void addBrushInfo(String uuid, BrushModel.Brush brush) {
        BrushModel.BrushInfo brushInfo = BrushModel.BrushInfo.newBuilder().setBrush(brush).setBrushCount(1).build();
        autoSaveBrushDataBuilder.putBrushInfos(uuid, brushInfo);
    }

    public BrushModel.Brush getBrushByCertificate(BrushModel.BrushData.Builder data, String uuid) {
        BrushModel.BrushInfo brushInfo = data.getBrushInfosOrDefault(uuid, null);
        if (brushInfo == null) {
            return null;
        } else {
            return brushInfo.getBrush();
        }
    }

    public boolean isEmpty() {
        return drawDataBuilder.getAllActionsCount() == 0 && autoSaveDrawDataBuilder.getAllActionsCount() == 0;
    }

    public boolean load() {

        File paintDataFile = new File(getPaintDataPath());
        File brushDataFile = new File(getBrushDataPath());


        boolean drawDataLoad = false;
        if (paintDataFile.exists() && brushDataFile.exists()) {
            FileInputStream paintInput = null;
            FileInputStream brushInput = null;
            try {
                paintInput = new FileInputStream(paintDataFile);
                drawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(paintInput));
                brushInput = new FileInputStream(brushDataFile);
                BrushModel.BrushData brushData = BrushModel.BrushData.parseFrom(brushInput);
                brushDataBuilder = brushData.toBuilder();
                drawDataLoad = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (paintInput != null) {
                    try {
                        paintInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (brushInput != null) {
                    try {
                        brushInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        boolean autoSaveDrawDataLoad = false;
        if (exportDraftInfo.getIsAutoSave()) {
            File autoSavePaintDataFile = new File(getAutoSavePaintDataPath());
            File autoSaveBrushDataFile = new File(getAutoSaveBrushDataPath());

            FileInputStream autoSaveDrawDataFileInput = null;
            FileInputStream autoSaveBrushDataFileInput = null;

            try {
                autoSaveDrawDataFileInput = new FileInputStream(autoSavePaintDataFile);
                autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(autoSaveDrawDataFileInput));
                autoSaveBrushDataFileInput = new FileInputStream(autoSaveBrushDataFile);
                BrushModel.BrushData brushData = BrushModel.BrushData.parseFrom(autoSaveBrushDataFileInput);
                autoSaveBrushDataBuilder = brushData.toBuilder();
                autoSaveDrawDataLoad = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (autoSaveDrawDataFileInput != null) {
                    try {
                        autoSaveDrawDataFileInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (autoSaveBrushDataFileInput != null) {
                    try {
                        autoSaveBrushDataFileInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!drawDataLoad) {
            drawDataBuilder = DrawModel.DrawData.newBuilder();
            brushDataBuilder = BrushModel.BrushData.newBuilder();
        } else {
            if (!autoSaveDrawDataLoad) {
                autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
                autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
            }
        }

        if (drawDataLoad && !autoSaveDrawDataLoad) {
            //如果自动保存的画面没有读取到，就从主要数据里面复制基础的信息
            autoSaveDrawDataBuilder.setBgColor(drawDataBuilder.getBgColor());
            autoSaveDrawDataBuilder.setBgIsHide(drawDataBuilder.getBgIsHide());
            autoSaveDrawDataBuilder.setDevice(drawDataBuilder.getDevice());
            autoSaveDrawDataBuilder.setLayerCount(drawDataBuilder.getLayerCount());
            autoSaveDrawDataBuilder.setActiveLayer(drawDataBuilder.getActiveLayer());
            autoSaveDrawDataBuilder.setMaxLayerCount(drawDataBuilder.getMaxLayerCount());
            autoSaveDrawDataBuilder.setMaxMem(drawDataBuilder.getMaxMem());
            autoSaveDrawDataBuilder.setFinalMem(drawDataBuilder.getFinalMem());
            autoSaveDrawDataBuilder.setCanvasWidth(drawDataBuilder.getCanvasWidth());
            autoSaveDrawDataBuilder.setCanvasHeight(drawDataBuilder.getCanvasHeight());
            autoSaveDrawDataBuilder.setCanvasRateType(drawDataBuilder.getCanvasRateType());
            autoSaveDrawDataBuilder.setInitCanvasWidth(drawDataBuilder.getInitCanvasWidth());
            autoSaveDrawDataBuilder.setInitCanvasHeight(drawDataBuilder.getInitCanvasHeight());
            autoSaveDrawDataBuilder.setInitRateType(drawDataBuilder.getInitRateType());
            autoSaveDrawDataBuilder.setMaxCanvasSize(drawDataBuilder.getMaxCanvasSize());
            autoSaveDrawDataBuilder.setHasSetPicCount(drawDataBuilder.getHasSetPicCount());
            autoSaveDrawDataBuilder.setPicCount(drawDataBuilder.getPicCount());
            autoSaveDrawDataBuilder.putAllUsers(drawDataBuilder.getUsersMap());
            autoSaveDrawDataBuilder.putAllMpLayers(drawDataBuilder.getMpLayersMap());
            //同步最新动作的transferAction
            autoSaveDrawDataBuilder.clearTransferActions();
            autoSaveDrawDataBuilder.addAllTransferActions(drawDataBuilder.getTransferActionsList());
            autoSaveDrawDataBuilder.setTransferNumber(drawDataBuilder.getTransferNumber());
            autoSaveDrawDataBuilder.setTransferBeginNumber(drawDataBuilder.getTransferBeginNumber());
            autoSaveDrawDataBuilder.setTransferMarkNumber(drawDataBuilder.getTransferMarkNumber());
            //同步撤销重做操作
            autoSaveDrawDataBuilder.clearRedoUndoActions();
            autoSaveDrawDataBuilder.addAllRedoUndoActions(drawDataBuilder.getRedoUndoActionsList());


            //同步接收动作的number
            autoSaveDrawDataBuilder.putAllReceiveNumbers(drawDataBuilder.getReceiveNumbersMap());
            //同步创建作品的版本号
            autoSaveDrawDataBuilder.setCreateVer(drawDataBuilder.getCreateVer());

            // 画布ppi信息
            autoSaveDrawDataBuilder.setPpi(drawDataBuilder.getPpi());
            autoSaveDrawDataBuilder.clearOtherReplayActions();
            autoSaveDrawDataBuilder.addAllOtherReplayActions(drawDataBuilder.getOtherReplayActionsList());

            //同步透光台信息
            autoSaveDrawDataBuilder.setTouguangtaiOn(drawDataBuilder.getTouguangtaiOn());
            autoSaveDrawDataBuilder.setLossProcess(drawDataBuilder.getLossProcess());

            autoSaveDrawDataBuilder.setGifMakeOpen(drawDataBuilder.getGifMakeOpen());
        }

        return drawDataLoad || autoSaveDrawDataLoad;
    }

    public SaveStorageData saveData(int layerIndex, ArrayList<ActionFragment> undoActions, ArrayList<ActionFragment> allActions, ArrayDeque<ActionFragment> transferActions,
                            DrawModel.GifAllFrameData.Builder gifAllFrameDataBuilder, LayerManager layerManager, boolean auto) {


        // 非自动保存时写入主要数据，自动保存时写入自动保存数据
        DrawModel.DrawData.Builder targetBuilder;

        if (!auto) {
            targetBuilder = drawDataBuilder;
            drawDataBuilder.addAllAllActions(this.autoSaveDrawDataBuilder.getAllActionsList());
            //同步主要信息
            drawDataBuilder.setBgColor(this.autoSaveDrawDataBuilder.getBgColor());
            drawDataBuilder.setBgIsHide(this.autoSaveDrawDataBuilder.getBgIsHide());
            drawDataBuilder.setDevice(this.autoSaveDrawDataBuilder.getDevice());
            drawDataBuilder.setLayerCount(this.autoSaveDrawDataBuilder.getLayerCount());
            drawDataBuilder.setCanvasWidth(this.autoSaveDrawDataBuilder.getCanvasWidth());
            drawDataBuilder.setCanvasHeight(this.autoSaveDrawDataBuilder.getCanvasHeight());
            drawDataBuilder.setCanvasRateType(this.autoSaveDrawDataBuilder.getCanvasRateType());
            drawDataBuilder.setActiveLayer(this.autoSaveDrawDataBuilder.getActiveLayer());
            drawDataBuilder.setMaxLayerCount(this.autoSaveDrawDataBuilder.getMaxLayerCount());
            drawDataBuilder.setMaxMem(this.autoSaveDrawDataBuilder.getMaxMem());
            drawDataBuilder.setFinalMem(this.autoSaveDrawDataBuilder.getFinalMem());
            drawDataBuilder.setInitCanvasWidth(this.autoSaveDrawDataBuilder.getInitCanvasWidth());
            drawDataBuilder.setInitCanvasHeight(this.autoSaveDrawDataBuilder.getInitCanvasHeight());
            drawDataBuilder.setInitRateType(this.autoSaveDrawDataBuilder.getInitRateType());
            drawDataBuilder.setMaxCanvasSize(this.autoSaveDrawDataBuilder.getMaxCanvasSize());
            drawDataBuilder.setHasSetPicCount(this.autoSaveDrawDataBuilder.getHasSetPicCount());
            drawDataBuilder.setPicCount(this.autoSaveDrawDataBuilder.getPicCount());
            //同步多人信息
            drawDataBuilder.putAllUsers(this.autoSaveDrawDataBuilder.getUsersMap());
            //---------------同步多人信息 start----------------------
            //传输
            drawDataBuilder.setTransferBeginNumber(this.autoSaveDrawDataBuilder.getTransferBeginNumber());
            drawDataBuilder.setTransferNumber(this.autoSaveDrawDataBuilder.getTransferNumber());
            drawDataBuilder.setTransferMarkNumber(this.autoSaveDrawDataBuilder.getTransferMarkNumber());
            //同步接收动作的number
            drawDataBuilder.putAllReceiveNumbers(this.autoSaveDrawDataBuilder.getReceiveNumbersMap());
            //---------------同步多人信息 end----------------------

            //同步最新的版本
            drawDataBuilder.setCreateVer(this.autoSaveDrawDataBuilder.getCreateVer());

            drawDataBuilder.clearOtherReplayActions();
            drawDataBuilder.addAllOtherReplayActions(this.autoSaveDrawDataBuilder.getOtherReplayActionsList());

            // 画布ppi信息
            drawDataBuilder.setPpi(this.autoSaveDrawDataBuilder.getPpi());

            //同步透光台信息
            drawDataBuilder.setTouguangtaiOn(this.autoSaveDrawDataBuilder.getTouguangtaiOn());
            //同步GIF信息
            drawDataBuilder.setGifAllFrameData(gifAllFrameDataBuilder.build());

            drawDataBuilder.setLossProcess(this.autoSaveDrawDataBuilder.getLossProcess());
            drawDataBuilder.setGifMakeOpen(this.autoSaveDrawDataBuilder.getGifMakeOpen());

            this.autoSaveDrawDataBuilder.clearAllActions();
        } else {
            targetBuilder = this.autoSaveDrawDataBuilder;

            //gif的帧率同步
            int mayBeFrameRate = gifAllFrameDataBuilder.getFrameRate();
            int currentFrameRate = targetBuilder.getGifAllFrameData().getFrameRate();
            if (mayBeFrameRate > 0 && mayBeFrameRate != currentFrameRate) { // 仅当帧率有效且与当前不同时才更新
                targetBuilder.setGifAllFrameData(targetBuilder.getGifAllFrameDataBuilder().setFrameRate(mayBeFrameRate).build());
            }
        }


        //-------------------保存图层---------------------

        targetBuilder.clearLayers();
        targetBuilder.clearMpLayers();
        SparseArray<ArrayList<Layer>> mapLayers = layerManager.getLayerGroups();
        Layer activeLayer = layerManager.getCurLayer(layerIndex);
        if (activeLayer != null) {
            targetBuilder.setActiveLayer(layerManager.getCurLayer(layerIndex).getId());
        } else {
            ArrayList<Layer> layers = mapLayers.get(layerIndex);
            if (layers != null && layers.size() > 0) {
                targetBuilder.setActiveLayer(layers.get(0).getId());
            }
        }
        for (int i = 0; i < mapLayers.size(); i++) {
            int key = mapLayers.keyAt(i);
            ArrayList<Layer> layers = mapLayers.valueAt(i);
            DrawModel.MpLayers.Builder mpLayersBuilder = DrawModel.MpLayers.newBuilder();
            for (Layer layer : layers) {
                mpLayersBuilder.addLayers(layer.build());
            }
            targetBuilder.putMpLayers(key, mpLayersBuilder.build());
        }


        //-------------------保存数据 Action---------------------
        targetBuilder.clearRedoUndoActions();

        if (undoActions != null && auto) {
            for (ActionFragment actionFragment : undoActions) {
                targetBuilder.addRedoUndoActions(actionFragment.getAction());
            }
        }

        if (allActions != null && !auto) {
            for (ActionFragment actionFragment : allActions) {
                targetBuilder.addAllActions(actionFragment.getAction());
            }
        }

        targetBuilder.clearTransferActions();
        if (transferActions != null && transferActions.size() > 0) {
            for (ActionFragment actionFragment : transferActions) {
                targetBuilder.addTransferActions(actionFragment.getAction());
            }
            targetBuilder.setTransferBeginNumber(transferActions.getFirst().transferNumber);
            targetBuilder.setTransferMarkNumber(transferActions.getLast().transferNumber);
        }

        DrawModel.DrawData drawData = targetBuilder.build();

        BrushModel.BrushData brushData;
        if (!auto) {
            // 笔刷数据不需要全部保存，而是要在原有基础上更新，所以把自动保存文件中多余的项合并进来
            Map<String, BrushModel.BrushInfo> brushInfoMap = this.brushDataBuilder.getBrushInfosMap();
            Map<String, BrushModel.BrushInfo> autoSaveBrushInfoMap = this.autoSaveBrushDataBuilder.getBrushInfosMap();
            for (String brushUuid : autoSaveBrushInfoMap.keySet()) {
                if (brushInfoMap.containsKey(brushUuid)) {
                    BrushModel.BrushInfo.Builder brushInfoBuilder = brushInfoMap.get(brushUuid).toBuilder();
                    this.brushDataBuilder.putBrushInfos(brushUuid, brushInfoBuilder.build());
                } else {
                    this.brushDataBuilder.putBrushInfos(brushUuid, autoSaveBrushInfoMap.get(brushUuid));
                }
            }
            this.autoSaveBrushDataBuilder.clearBrushInfos();

            brushData = this.brushDataBuilder.build();
        } else {
            brushData = this.autoSaveBrushDataBuilder.build();
        }


        boolean isExternal = exportDraftInfo.getIsExternal();
        if (isExternal) {
            exportDraftInfo.setIsAutoSave(auto);
            exportDraftInfo.setModifyTime(System.currentTimeMillis());
            exportDraftInfo.setPaintVer(30);// 设置自动保存时的版本号
        }

        SaveStorageData saveStorageData = new SaveStorageData();
        saveStorageData.brushData = brushData;
        saveStorageData.drawData = drawData;
        saveStorageData.isAutoSave = auto;
        saveStorageData.ifSaveExternal = isExternal;

        return saveStorageData;
    }

    public int save(SaveStorageData saveStorageData) {

        DrawApplication context = DrawApplication.getInstance();
        DraftHelpInfo helpInfo = new DraftHelpInfo();
        helpInfo.setTmpValid(false);

        //保存状态 1，首次保存
        if (!JsonUtils.saveToFile(context, getHelpFilePath(), helpInfo)) {
            return 1;
        }

        if (!saveStorageData.isAutoSave) {
            //保存状态 2
            if (!FileHelper.writeProtoToFile(context, getPaintDataTmpPath(), saveStorageData.drawData)) {
                return 2;
            }

            //保存状态 4
            if (!FileHelper.writeProtoToFile(context, getBrushDataTmpPath(), saveStorageData.brushData)) {
                return 4;
            }

        } else {
            //保存状态 3
            if (!FileHelper.writeProtoToFile(context, getAutoSavePaintDataTmpPath(), saveStorageData.drawData)) {
                return 3;
            }

            //保存状态 5
            if (!FileHelper.writeProtoToFile(context, getAutoSaveBrushDataTmpPath(), saveStorageData.brushData)) {
                return 5;
            }
        }

        if (saveStorageData.ifSaveExternal) {
            //保存状态 6
            if (!FileHelper.writeProtoToFile(context, getDraftInfoTmpPath(), exportDraftInfo.build())) {
                return 6;
            }
        }

        helpInfo.setTmpValid(true);
        //保存状态 7
        if (!JsonUtils.saveToFile(context, getHelpFilePath(), helpInfo)) {
            return 7;
        }

        if (!saveStorageData.isAutoSave) {
            //保存状态 8
            if (!renameTo(context, getPaintDataTmpPath(), getPaintDataPath())) {
                return 8;
            }

            //保存状态 9
            if (!renameTo(context, getBrushDataTmpPath(), getBrushDataPath())) {
                return 9;
            }

        } else {
            //保存状态 10
            if (!renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())) {
                return 10;
            }
            //保存状态 11
            if (!renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                return 11;
            }
        }

        if (saveStorageData.ifSaveExternal) {
            //保存状态 12
            if (!renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
                return 12;
            }
        }

        LocalDatabaseManager databaseManager = LocalDatabaseManager.getInstance();
        //保存状态 13
        if (!databaseManager.saveDrawInfo(DrawInfo.this)) {
            return 13;
        }

        helpInfo.setTmpValid(false);

        //保存状态 14
        if (!JsonUtils.saveToFile(context, getHelpFilePath(), helpInfo)) {
            return 14;
        }


        return 0;
    }

    public void checkIfSaveFailedAndRecovery(Context context) {

        DraftHelpInfo helpInfo = JsonUtils.readFromAppFile(getHelpFilePath(), DraftHelpInfo.class);
        File paintDataTmpFile = new File(getPaintDataTmpPath());
        File brushDataTmpFile = new File(getBrushDataTmpPath());

        File autoPaintDataTmpFile = new File(getAutoSavePaintDataTmpPath());
        File autoBrushDataTmpFile = new File(getAutoSaveBrushDataTmpPath());

        File draftInfoDataTmpFile = new File(getDraftInfoTmpPath());

        if (helpInfo != null && helpInfo.isTmpValid()) {

            //修复对应数据
            if (paintDataTmpFile.exists() && paintDataTmpFile.length() > 0) {
                renameTo(context, getPaintDataTmpPath(), getPaintDataPath());
            }
            if (brushDataTmpFile.exists() && brushDataTmpFile.length() > 0) {
                renameTo(context, getBrushDataTmpPath(), getBrushDataPath());
            }
            if (autoPaintDataTmpFile.exists() && autoPaintDataTmpFile.length() > 0) {
                renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath());
            }
            if (autoBrushDataTmpFile.exists() && autoBrushDataTmpFile.length() > 0) {
                renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath());
            }
            if (draftInfoDataTmpFile.exists() && draftInfoDataTmpFile.length() > 0) {
                renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath());
            }
            InputStream is = null;
            try {
                is = StorageFileUtils.openInputStream2(context, new File(getDraftInfoPath()));
                ExportDraftInfoModel.ExportDraftInfo exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.parseFrom(is);
                this.exportDraftInfo = exportDraftInfo.toBuilder();
                LocalDatabaseManager databaseManager = LocalDatabaseManager.getInstance();
                databaseManager.saveDrawInfo(DrawInfo.this);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 修复完成后更新tmp标识的有效性
            helpInfo.setTmpValid(false);
            JsonUtils.saveToFile(context, getHelpFilePath(), helpInfo);

        } else {

            StorageFileUtils.deleteFileWithSaf(context, paintDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, brushDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, autoPaintDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, autoBrushDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, draftInfoDataTmpFile);
        }

    }


    public boolean saveExportDraftInfo(Context context) {
        if (!FileHelper.writeProtoToFile(context, getDraftInfoTmpPath(), exportDraftInfo.build())) {
            return false;
        }
        if (!renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
            return false;
        }
        return true;
    }

    public boolean saveAs(String newFolderName, String newTitle) {
        String oldFolderPath = getFolderPath();
        ExportDraftInfoModel.ExportDraftInfo.Builder newExportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo.build());
        newExportDraftInfo.setFolderName(newFolderName);
        newExportDraftInfo.setTitle(newTitle);
        newExportDraftInfo.setParentFolderId(exportDraftInfo.getParentFolderId());
        newExportDraftInfo.setStorageId(AppState.currentLayer.uuid);
        newExportDraftInfo.setUserId(AppState.loginUser.getId());
        String newLocFolderPath = FileHelper.getDraftFolderPath(newExportDraftInfo.getFolderName(), false,
                newExportDraftInfo.getIsExternal(), newExportDraftInfo.getStorageId(), newExportDraftInfo.getUserId());
        boolean result = false;
        try {
            result = LocalDatabaseManager.getInstance().saveDrawInfoRecord(newExportDraftInfo)
                    && RxFileTool.copyDir(oldFolderPath, newLocFolderPath)
                    && FileHelper.writeProtoToPath(newLocFolderPath + File.separator + DRAFT_INFO_DATA_NAME, newExportDraftInfo.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            LocalDatabaseManager.getInstance().deleteDraftByName(newFolderName);
            RxFileTool.deleteDir(newLocFolderPath);
        }
        return result;
    }

    public void setCanvasInfo(int canvasWidth, int canvasHeight, int coverWidth, int coverHeight, int rateType, boolean isFirst) {
        DrawModel.DrawData.CanvasRateType canvasRateType = DrawModel.DrawData.CanvasRateType.forNumber(rateType);
        autoSaveDrawDataBuilder.setCanvasRateType(canvasRateType);
        autoSaveDrawDataBuilder.setCanvasWidth(canvasWidth);
        autoSaveDrawDataBuilder.setCanvasHeight(canvasHeight);
        if (isFirst) {
            exportDraftInfo.setInitCanvasWidth(canvasWidth);
            exportDraftInfo.setInitCanvasHeight(canvasHeight);
            exportDraftInfo.setInitRateType(rateType);
            exportDraftInfo.setCoverWidth(coverWidth);
            exportDraftInfo.setCoverHeight(coverHeight);
            exportDraftInfo.setCanvasWidth(canvasWidth);
            exportDraftInfo.setCanvasHeight(canvasHeight);
            exportDraftInfo.setRateType(rateType);

            autoSaveDrawDataBuilder.setInitCanvasWidth(canvasWidth);
            autoSaveDrawDataBuilder.setInitCanvasHeight(canvasHeight);
            autoSaveDrawDataBuilder.setInitRateType(canvasRateType);
        }
    }

    public void setDataFromExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo eDraftInfo) {
        if (eDraftInfo == null) {
            return;
        }
        this.exportDraftInfo.setTitle(eDraftInfo.getTitle());
        this.exportDraftInfo.setActiveName(eDraftInfo.getActiveName());
        this.exportDraftInfo.setActiveId(eDraftInfo.getActiveId());
        this.exportDraftInfo.setIsAutoSave(eDraftInfo.getIsAutoSave());
        this.exportDraftInfo.setCompressLayerData(eDraftInfo.getCompressLayerData());
        this.exportDraftInfo.setCompressLayerType(eDraftInfo.getCompressLayerType());
        this.exportDraftInfo.setCoverWidth(eDraftInfo.getCoverWidth());
        this.exportDraftInfo.setCoverHeight(eDraftInfo.getCoverHeight());
        this.exportDraftInfo.setRateType(eDraftInfo.getRateType());
        this.exportDraftInfo.setCanvasWidth(eDraftInfo.getCanvasWidth());
        this.exportDraftInfo.setCanvasHeight(eDraftInfo.getCanvasHeight());
        this.exportDraftInfo.setPaintVer(eDraftInfo.getPaintVer());
        this.exportDraftInfo.setFullScreen(eDraftInfo.getFullScreen());
        this.exportDraftInfo.setScreenWidth(eDraftInfo.getScreenWidth());
        this.exportDraftInfo.setScreenHeight(eDraftInfo.getScreenHeight());
        this.exportDraftInfo.setMaxLayerCount(eDraftInfo.getMaxLayerCount());
        this.exportDraftInfo.setLayerCount(eDraftInfo.getLayerCount());
        this.exportDraftInfo.setMaxMem(eDraftInfo.getMaxMem());
        this.exportDraftInfo.setFinalMem(eDraftInfo.getFinalMem());
        this.exportDraftInfo.setInitCanvasWidth(eDraftInfo.getInitCanvasWidth());
        this.exportDraftInfo.setInitCanvasHeight(eDraftInfo.getInitCanvasHeight());
        this.exportDraftInfo.setInitRateType(eDraftInfo.getInitRateType());
        this.exportDraftInfo.setMaxCanvasSize(eDraftInfo.getMaxCanvasSize());
        this.exportDraftInfo.setHasSetPicCount(eDraftInfo.getHasSetPicCount());
        this.exportDraftInfo.setPicCount(eDraftInfo.getPicCount());
        this.exportDraftInfo.setRoomId(eDraftInfo.getRoomId());    // 多人画布房间号
        this.exportDraftInfo.setSyncPos(eDraftInfo.getSyncPos());
        this.exportDraftInfo.setLastSaveSynPos(eDraftInfo.getLastSaveSynPos());
        this.exportDraftInfo.setMpVer(eDraftInfo.getMpVer());   // 多人画布版本号
        this.exportDraftInfo.setPaintTime(eDraftInfo.getPaintTime());
    }

    public static class SaveStorageData {
        boolean isAutoSave;
        boolean ifSaveExternal;
        BrushModel.BrushData brushData;
        DrawModel.DrawData drawData;
    }

}
