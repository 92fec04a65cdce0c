package net.evretro.paintlib.model;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.manager.AppLogger;
import net.evretro.paintlib.manager.PaintLog;
import net.evretro.paintlib.utils.FileHelper;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.ProtoHeaderReader;

import device.DeviceHelper;
import common.FileOps;

import codec.StringDecoder;

import app.AppInfo;

import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.StorageFileUtils;

import layer.LayerEntry;

import pdata.PaintPdataFile;

import storage.StorageHelper;

public class DrawInfo {

    private static final String COVER_NAME_OLD = StringDecoder.decode("");
    private static final String COVER_NAME = StringDecoder.decode("");
    public static final String PAINT_DATA_NAME = StringDecoder.decode("");
    public static final String BRUSH_DATA_NAME = StringDecoder.decode("");
    public static final String PDATA_NAME  = StringDecoder.decode("");
    public static final String PDATA_TMP_NAME = StringDecoder.decode("");
    public static final String ANIM_DATA_NAME = StringDecoder.decode("");

    public static final String AUDIO_DATA_NAME = StringDecoder.decode("");

    public static final String PERSONAL_DATA_NAME = StringDecoder.decode("");
    public static final String PERSONAL_DATA_TMP_NAME = StringDecoder.decode("");

    private static final String PAINT_DATA_TMP_NAME = StringDecoder.decode("");
    private static final String BRUSH_DATA_TMP_NAME = StringDecoder.decode("");
    private static final String ANIM_DATA_TMP_NAME = StringDecoder.decode("");

    public static final String AUDIO_DATA_TMP_NAME = StringDecoder.decode("");

    public static final String AUTO_SAVE_PAINT_DATA_NAME = StringDecoder.decode("");
    public static final String AUTO_SAVE_BRUSH_DATA_NAME = StringDecoder.decode("");

    private static final String AUTO_SAVE_PAINT_DATA_TMP_NAME = StringDecoder.decode("");
    private static final String AUTO_SAVE_BRUSH_DATA_TMP_NAME = StringDecoder.decode("");

    public static final String PHOTO_FOLDER_NAME = StringDecoder.decode("");
    public static final String AUDIO_FOLDER_NAME = StringDecoder.decode("");
    public static final String LOG_FOLDER_NAME = StringDecoder.decode("");
    public static final String DRAFT_INFO_DATA_NAME = StringDecoder.decode("");
    public static final String DRAFT_INFO_DATA_TMP_NAME = StringDecoder.decode("");

    public static final  String DRAFT_HELPER = StringDecoder.decode("");

    // 自定义贴图文件夹
    private static final String SELF_DEFINE_TEX = StringDecoder.decode("");

    public AnimController animController;
    public BackgroundPaper cache;
    public boolean removeOtherReplayAction = false;
    public Boolean loadResult = null;
    private String mFolderPath;
    private String mFolderNoMakeExistPath;
    private ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo;
    private boolean isDownload;
    private DrawModel.DrawData.Builder drawDataBuilder;
    private BrushModel.BrushData.Builder brushDataBuilder;
    private DrawModel.PersonalInfo.Builder personalInfoBuilder;
    private DrawModel.DrawData.Builder autoSaveDrawDataBuilder;
    private BrushModel.BrushData.Builder autoSaveBrushDataBuilder;
    private boolean externalReplay = false;
    private AudioTrackSlice.AudioData audioData;
    //内部确认是否拥有动画数据
    public boolean hasAnimDataInner;
    private boolean hasInitAnimData;

    private boolean mHasMoveSavedData2PDATA = false;

    public DrawInfo() {
        this(false);
    }

    public static DrawInfo createDrawInfo() {
        return createDrawInfo(0, 0);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer) {
        return createDrawInfo(roomId, mpVer, null);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer, String draftName) {
        DrawInfo draftInfo = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = draftInfo.getExportDraftInfo();
        StorageHelper storageHelper = AppInfo.getInstance().getStorageHelper();
        exportDraftInfo.setFolderName(newFolderName(roomId, draftName));
        long now = System.currentTimeMillis();
        exportDraftInfo.setCreateTime(now + ""); //直接用毫秒
        exportDraftInfo.setModifyTime(now);
        exportDraftInfo.setUserId(storageHelper.getUserId());
        exportDraftInfo.setCompressLayerData(true);
        exportDraftInfo.setCompressLayerType(2);
        exportDraftInfo.setIsExternal(storageHelper.isExternal());

        exportDraftInfo.setTitle("");
        exportDraftInfo.setActiveId(-1);
        exportDraftInfo.setActiveName("");
        exportDraftInfo.setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());
        exportDraftInfo.setPaintVer(49);
        exportDraftInfo.setHasSetPicCount(true);
        exportDraftInfo.setSyncPos(0);
        exportDraftInfo.setRoomId(Math.max(roomId, 0));
        exportDraftInfo.setMpVer(roomId > 0? mpVer : 0);
        String storageID = storageHelper.getCurrentStorage().uuid;
        exportDraftInfo.setStorageId(storageID);
        FileOps.deleteDir(draftInfo.getFolderPathNotMakeExist());
        draftInfo.createFolder(storageID);
        AppLogger.getInstance().setLogFolder(draftInfo.getLogsFolderPath());
        AppLogger.getInstance().log(StringDecoder.decode("") + draftInfo.getFolderName() + StringDecoder.decode("") + System.currentTimeMillis());
        return draftInfo;
    }

    private boolean createFolder(String storageId) {
        try {
            AppInfo.getInstance().getStorageHelper().getDraftFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), storageId, exportDraftInfo.getUserId());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public DrawInfo(Boolean isDownload) {
        this.isDownload = isDownload;
        exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder();
        exportDraftInfo.setPaintTime(0);
        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();
        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        String device = DeviceHelper.getDeviceModel() + StringDecoder.decode("") + DeviceHelper.getSystemVersion();
        drawDataBuilder.setBgColor(0xFFFFFFFF);
        drawDataBuilder.setDevice(device);
        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(49);
        drawDataBuilder.setBgPaperData(DrawModel.BgPaperData.newBuilder().setIndex(0).build());
        autoSaveDrawDataBuilder.setBgColor(0xFFFFFFFF);
        autoSaveDrawDataBuilder.setDevice(device);
        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(49);
        autoSaveDrawDataBuilder.setBgPaperData(DrawModel.BgPaperData.newBuilder().setIndex(0).build());
    }

    public static String newFolderName() {
       return newFolderName(0);
    }

    public static String newFolderName(int roomId) {
        return newFolderName(roomId, null);
    }

    public static String newFolderName(int roomId, String draftName) {
        String folderName;
        if (roomId <= 0) {
            if (TextUtils.isEmpty(draftName)) {
                folderName = generateDraftName();
            } else {
                DrawInfo existDraft = engine.AppInfo.getInstance().getDraftManager().loadDraft(draftName, true, -1);
                if (existDraft == null) {
                    folderName = draftName;
                } else {
                    folderName = generateDraftName();
                }
            }
        } else {
            StorageHelper storageHelper = AppInfo.getInstance().getStorageHelper();
            folderName = storageHelper.getUserId() + StringDecoder.decode("") + roomId;
            return folderName;
        }
        return folderName;
    }
    private static String generateDraftName() {
        return StringDecoder.decode("") + UUID.randomUUID().toString().replaceAll(StringDecoder.decode(""), "");
    }

    public static boolean isLineAction(Any any, SparseIntArray userMap) {
        if (any.is(LayerAction.PaintMsg.class)) {
            try {
                LayerAction.PaintMsg paintMsg = Any.newBuilder(any).build().unpack(LayerAction.PaintMsg.class);
                if (paintMsg.getMsg().is(DrawModel.DrawLine.class)) {
                    if (userMap != null) {
                        int count = userMap.get(paintMsg.getUserId(), 0);
                        userMap.put(paintMsg.getUserId(), count + 1);
                    }
                    return true;
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else if (any.is(DrawModel.DrawLine.class)) {
            return true;
        }
        return false;
    }


    /**
     * The brush infos of the stroke actions among the actions (keyed by the stroke's pen id), taken from
     * the brush data; userMap, when given, counts the strokes per user.
     */
    private static Map<String, BrushModel.BrushInfo> collectBrushInfos(List<Any> actions, BrushModel.BrushData.Builder brushData, SparseIntArray userMap) {
        return collectBrushInfosFromMap(actions, brushData.getBrushInfosMap(), userMap);
    }

    private static Map<String, BrushModel.BrushInfo> collectBrushInfosFromMap(List<Any> actions, Map<String, BrushModel.BrushInfo> brushInfos, SparseIntArray userMap) {
        Map<String, BrushModel.BrushInfo> result = new HashMap<>();
        for (Any action : actions) {
            if (!isLineAction(action, userMap)) {
                continue;
            }
            try {
                DrawModel.DrawLine line = action.is(DrawModel.DrawLine.class) ? action.unpack(DrawModel.DrawLine.class)
                        : action.unpack(LayerAction.PaintMsg.class).getMsg().unpack(DrawModel.DrawLine.class);
                BrushModel.BrushInfo info = brushInfos.get(line.getPenId());
                if (info != null) {
                    result.put(line.getPenId(), info);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public ExportDraftInfoModel.ExportDraftInfo.Builder getExportDraftInfo() {
        return exportDraftInfo;
    }

    public BackgroundPaper getLayerBgPaper() {
        return cache;
    }

    public void setBgPaper(BackgroundPaper cache) {
        this.cache = cache;
    }

    public void setBgPaper(DrawModel.BgPaperData bgPaperData) {
        cache = new BackgroundPaper(bgPaperData);
    }

    public void setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo) {
        this.exportDraftInfo = exportDraftInfo;
    }

    public DrawModel.PersonalInfo.Builder getPersonalInfoBuilder() {
        return personalInfoBuilder;
    }

    public void setPersonalInfoBuilder(DrawModel.PersonalInfo.Builder personalInfoBuilder) {
        this.personalInfoBuilder = personalInfoBuilder;
    }

    public DrawModel.DrawData.Builder getDrawDataBuilder() {
        return drawDataBuilder;
    }

    public void setDrawDataBuilder(DrawModel.DrawData.Builder drawDataBuilder) {
        this.drawDataBuilder = drawDataBuilder;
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

    public BrushModel.BrushData.Builder getBrushDataBuilder() {
        return brushDataBuilder;
    }

    public void setBrushDataBuilder(BrushModel.BrushData.Builder brushDataBuilder) {
        this.brushDataBuilder = brushDataBuilder;
    }

    public void setAudioData(AudioTrackSlice.AudioData audioData) {
        this.audioData = audioData;
    }

    public BrushModel.Brush getBrushByCertificate(BrushModel.BrushData.Builder brushData, String certificate) {
        BrushModel.BrushInfo brushInfo = brushData.getBrushInfosOrDefault(certificate, null);
        if (brushInfo == null) {
            return null;
        }
        return brushInfo.getBrush();
    }

    public String getPersonalDataPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_NAME;
    }

    public String getPersonalDataTmpPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_TMP_NAME;
    }


    public String getPaintDataPath() {
        return getFolderPath() + File.separator + PAINT_DATA_NAME;
    }

    public String getPaintPDATATmpPath() {
        return getFolderPath() + File.separator + PDATA_TMP_NAME;
    }

    public String getPaintPDATAPath() {
        return getFolderPath() + File.separator + PDATA_NAME;
    }


    public String getPaintDataTmpPath() {
        return getFolderPath() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getPaintDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getBrushDataPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_NAME;
    }

    public String getBrushDataTmpPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getBrushDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getAnimDataPath() {
        return getFolderPath() + File.separator + ANIM_DATA_NAME;
    }

    public String getAnimDataTmpPath() {
        return getFolderPath() + File.separator + ANIM_DATA_TMP_NAME;
    }

    public String getAnimDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + ANIM_DATA_TMP_NAME;
    }

    public String getAudioDataPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_NAME;
    }

    public String getAudioDataTmpPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_NAME;
    }

    public String getAutoSavePaintDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_NAME;
    }

    public String getAutoSaveBrushDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }

    public String getPhotoFolderPath() {
        String photoPath = getFolderPath() + File.separator + PHOTO_FOLDER_NAME;
        FileHelper.ensureDirectory(photoPath);
        return photoPath;
    }

    public String getPhotoFolderPathNotMakeEixist() {
        return getFolderPathNotMakeExist() + File.separator + PHOTO_FOLDER_NAME;
    }

    public AudioTrackSlice.AudioData getAudioData() {
        return audioData;
    }

    public String getAudioFolderPath() {
        String audioPath = getFolderPath() + File.separator + AUDIO_FOLDER_NAME;
        FileHelper.ensureDirectory(audioPath);
        return audioPath;
    }

    public String getAudioFolderPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_FOLDER_NAME;
    }

    public String getTexturesFolderPath() {
        if (textureFolderPath == null) {
            textureFolderPath = getFolderPath() + File.separator + SELF_DEFINE_TEX;
            if (isDownload) {
                File textureFolder = new File(textureFolderPath);
                if (!textureFolder.exists()) {
                    textureFolderPath = getFolderPath();
                }
            } else {
                FileHelper.ensureDirectory(textureFolderPath);
            }
        }
        return textureFolderPath;
    }

    public String getCoverPath(boolean onlyNew) {
        String coverPath = getFolderPath() + File.separator + COVER_NAME;
        if (onlyNew) {
            return coverPath;
        }
        File file = new File(coverPath);
        return file.exists() ? coverPath : getFolderPath() + File.separator + COVER_NAME_OLD;
    }

    public String getCoverPathNotMakeExists() {
       return getFolderPathNotMakeExist() + File.separator + COVER_NAME;
    }

    public String getLayerFolderPath() {
        String layerPath = getFolderPath() + File.separator + StringDecoder.decode("");
        FileHelper.ensureDirectory(layerPath);
        return layerPath;
    }

    public String getCacheFolderPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + StringDecoder.decode("");
    }

    public String getHelpFilePath() {
        return getFolderPath() + File.separator + DRAFT_HELPER;
    }

    public String getDraftInfoPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_NAME;
    }
    public String getDraftInfoTmpPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }
    public String getDraftInfoTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }

    private boolean renameTo(Context context, String fromPath, String toPath) {
        File toFile = new File(toPath);
        File fromFile = new File(fromPath);
        if (fromFile.exists()) {
            return StorageFileUtils.renameFileWithSaf(context, fromFile, toFile);
        }
        return false;
    }

    public boolean saveAs(String newFolderName, String canvasName) {
        String oldFolderPath = getFolderPath();
        ExportDraftInfoModel.ExportDraftInfo.Builder newEditDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo.build());
        newEditDraftInfo.setFolderName(newFolderName);
        newEditDraftInfo.setTitle(canvasName);
        newEditDraftInfo.setParentFolderId(exportDraftInfo.getParentFolderId());
        String storageId = AppInfo.getInstance().getStorageHelper().getCurrentStorage().uuid;
        newEditDraftInfo.setStorageId(storageId);
        newEditDraftInfo.setUserId(AppInfo.getInstance().getStorageHelper().getUserId());
        String newFolderPath = AppInfo.getInstance().getStorageHelper().getDraftFolderPath(newEditDraftInfo.getFolderName(), false, newEditDraftInfo.getIsExternal(), storageId, newEditDraftInfo.getUserId());
        boolean result = false;
        try {
            if (engine.AppInfo.getInstance().getDraftManager().insertDraft(newEditDraftInfo) &&
                   FileOps.copyDir(oldFolderPath, newFolderPath) &&
                            FileHelper.saveProto(newFolderPath + File.separator + DRAFT_INFO_DATA_NAME, newEditDraftInfo.build())) {
               result = true;
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            engine.AppInfo.getInstance().getDraftManager().deleteDraft(newFolderName);
            FileOps.deleteDir(newFolderPath);
        }
        return result;
    }

    public int save(SaveStorageData saveStorageData) {
        Application context = AppInfo.application;
        boolean autoSave = saveStorageData.isAutoSave;
        DraftHelpInfo savePathInfo = JsonUtils.readFromAppFile(getHelpFilePath(), DraftHelpInfo.class);
        if (savePathInfo == null) {
            savePathInfo = new DraftHelpInfo();
        }
        savePathInfo.setVer(1);
        if (autoSave) {
            savePathInfo.setTmpAutoValid(false);
        } else {
            savePathInfo.setTmpValid(false);
        }
        boolean result = JsonUtils.saveToFile(context, getHelpFilePath(), savePathInfo);
        if (!result) {
            return 1;
        }

        if (autoSave) {
            result = FileHelper.writeProto(context, getAutoSavePaintDataTmpPath(), saveStorageData.drawData);
            if (!result) {
                return 3;
            }
            result = FileHelper.writeProto(context, getAutoSaveBrushDataTmpPath(), saveStorageData.brushData);
            if (!result) {
                return 5;
            }
        } else {
            result = FileHelper.writeProto(context, getPaintDataTmpPath(), saveStorageData.drawData);
            if (!result) {
                return 2;
            }
            result = FileHelper.writeProto(context, getBrushDataTmpPath(), saveStorageData.brushData);
            if (!result) {
                return 4;
            }
        }

        result = net.evretro.paintlib.manager.AnimStorage.Codec.save(context, animController, getAnimDataTmpPath());
        if (!result) {
            return 15;
        }

        result = FileHelper.writeProto(context, getDraftInfoTmpPath(), exportDraftInfo.build());
        if (!result) {
            return 6;
        }

        if (autoSave) {
            savePathInfo.setTmpAutoValid(true);
        } else {
            savePathInfo.setTmpValid(true);
        }
        result = JsonUtils.saveToFile(context, getHelpFilePath(), savePathInfo);
        if (!result) {
            return 7;
        }

        if (autoSave) {
            result = renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath());
            if (!result) {
                return 10;
            }
            result = renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath());
            if (!result) {
                return 11;
            }
        } else {
            result = renameTo(context, getPaintDataTmpPath(), getPaintDataPath());
            if (!result) {
                return 8;
            }
            result = renameTo(context, getBrushDataTmpPath(), getBrushDataPath());
            if (!result) {
                return 9;
            }
        }

        if (isAnim()) {
            result = renameTo(context, getAnimDataTmpPath(), getAnimDataPath());
            if (!result) {
                return 17;
            }
        }


        result = renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath());
        if (!result) {
            return 12;
        }
        result = engine.AppInfo.getInstance().getDraftManager().updateDraft(this);
        if (!result) {
            return 13;
        }
        if (autoSave) {
            savePathInfo.setTmpAutoValid(false);
        } else {
            savePathInfo.setTmpValid(false);
        }
        result = JsonUtils.saveToFile(context, getHelpFilePath(), savePathInfo);
        if (!result) {
            return 14;
        }
        return 0;
    }

    public int load(boolean externalReplay) {
        this.externalReplay = externalReplay;
        PaintLog.log(StringDecoder.decode("")+ getFolderName());
        if (exportDraftInfo != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA );
            try {
                PaintLog.log(sdf.format(Long.parseLong(getExportDraftInfo().getCreateTime())));
            } catch (NumberFormatException ignored) {
            }
        }
        PaintLog.logDraftInfo(this);

        File animDataFile = new File(getAnimDataPath());
        hasAnimDataInner = animDataFile.exists() && animDataFile.length() > 0;
        hasInitAnimData = true;

        File audioDateFile = new File(getAudioDataPath());
        if (audioDateFile.exists()) {
            FileInputStream fs = null;
            try {
                PaintLog.log(StringDecoder.decode(""));

                fs = new FileInputStream(audioDateFile);
                audioData = AudioTrackSlice.AudioData.parseFrom(fs);
                PaintLog.log(StringDecoder.decode(""));

            } catch (IOException e) {
                e.printStackTrace();
                PaintLog.log( StringDecoder.decode("") + e.getMessage());
            } finally {
                if (fs!=null)
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean paintDataLoaded = false;
        File paintFile = new File(getPaintDataPath());
        File brushFile = new File(getBrushDataPath());
        File pertonalFile = new File(getPersonalDataPath());

        if (paintFile.exists() && brushFile.exists()) {
            FileInputStream fisDrawData = null;
            FileInputStream fisBrushData = null;
            try {
                PaintLog.log(StringDecoder.decode("") );
                fisDrawData = new FileInputStream(paintFile);
                ProtoHeaderReader.Header header = ProtoHeaderReader.read(fisDrawData);
                try {
                    fisDrawData.close();
                } catch (IOException ignored) {
                }
                fisDrawData = new FileInputStream(paintFile);

                DrawModel.DrawData drawData;
                if (externalReplay) {
                    if (header.hasSizeLimit()) {
                        CodedInputStream codedInputStream = CodedInputStream.newInstance(fisDrawData);
                        codedInputStream.setSizeLimit(header.getSizeLimit());
                        drawData = DrawModel.DrawData.parseFrom(codedInputStream);
                    } else {
                        drawData = DrawModel.DrawData.parseFrom(fisDrawData);
                    }
                } else {
                    //非外部回放时遇到需限制大小的数据直接返回-1
                    if (header.hasSizeLimit()) {
                        return -1;
                    }
                    drawData = DrawModel.DrawData.parseFrom(fisDrawData);
                }
                drawDataBuilder = DrawModel.DrawData.newBuilder(drawData);
                System.gc();
                System.runFinalization();
                PaintLog.log( StringDecoder.decode(""));

                fisBrushData = new FileInputStream(brushFile);

                brushDataBuilder = BrushModel.BrushData.parseFrom(fisBrushData).toBuilder();
                System.gc();
                System.runFinalization();
                PaintLog.log( StringDecoder.decode(""));
                if (!externalReplay) {
                    addPaintDataToPDATA(false);
                }
                paintDataLoaded = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                PaintLog.log( StringDecoder.decode("") + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                PaintLog.log( StringDecoder.decode("") + e.getMessage());
            }finally {
                if (fisDrawData!= null) {
                    try {
                        fisDrawData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fisBrushData!= null) {
                    try {
                        fisBrushData.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (pertonalFile.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(pertonalFile);
                personalInfoBuilder = DrawModel.PersonalInfo.newBuilder(DrawModel.PersonalInfo.parseFrom(fs));
                PaintLog.log( StringDecoder.decode(""));
            } catch (IOException e) {
                e.printStackTrace();
                PaintLog.log( StringDecoder.decode("")+ e.getMessage());
            }finally {
                if (fs!= null)
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean autoSaveDataLoaded = false;
        if (exportDraftInfo.getPaintVer()> 46 || externalReplay || exportDraftInfo.getIsAutoSave()) {
            PaintLog.log(StringDecoder.decode("") + exportDraftInfo.getPaintVer()
                    + StringDecoder.decode("") + externalReplay
                    + StringDecoder.decode("") + exportDraftInfo.getIsAutoSave());
            File autoSavePaintFile = new File(getAutoSavePaintDataPath());
            File autoSaveBrushFile = new File(getAutoSaveBrushDataPath());

            FileInputStream fis = null;
            FileInputStream fisBrushData = null;
            try {
                fis =new FileInputStream(autoSavePaintFile);
                autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(fis));
                System.gc();
                System.runFinalization();
                PaintLog.log( StringDecoder.decode(""));
                fisBrushData = new FileInputStream(autoSaveBrushFile);
                autoSaveBrushDataBuilder = BrushModel.BrushData.parseFrom(fisBrushData).toBuilder();
                System.gc();
                System.runFinalization();

                PaintLog.log( StringDecoder.decode(""));
                if (!externalReplay && !exportDraftInfo.getIsAutoSave()) {
                    addPaintDataToPDATA(true);
                }
                autoSaveDataLoaded = true;
            } catch (IOException e) {
                e.printStackTrace();
                PaintLog.log( StringDecoder.decode("") + e.getMessage());
            }finally {
                if (fis!= null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fisBrushData!= null)
                try {
                    fisBrushData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!paintDataLoaded) {
            drawDataBuilder = DrawModel.DrawData.newBuilder();
            brushDataBuilder = BrushModel.BrushData.newBuilder();
        } else if (!autoSaveDataLoaded) {
            autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
            autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        }


        if (this.autoSaveDrawDataBuilder == null) {
            this.autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        }

        if (this.autoSaveBrushDataBuilder == null) {
            this.autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        }

        PaintLog.log( StringDecoder.decode("")+ paintDataLoaded + StringDecoder.decode("") + autoSaveDataLoaded);

        if (paintDataLoaded && !autoSaveDataLoaded) {
            PaintLog.log(StringDecoder.decode(""));
            syncDrawData(drawDataBuilder, autoSaveDrawDataBuilder);
        }

        if (paintDataLoaded && drawDataBuilder!= null && autoSaveDrawDataBuilder != null && !autoSaveDrawDataBuilder.getV2Data()) {
            autoSaveDrawDataBuilder.setTouguangtaiOpacity(drawDataBuilder.getTouguangtaiOpacity());
            autoSaveDrawDataBuilder.setTouguangtaiOn(drawDataBuilder.getTouguangtaiOn());
        }

        if (autoSaveDrawDataBuilder != null) {
            autoSaveDrawDataBuilder.setDrawLineCount(PaintLog.countDrawLines(this));
        }

        loadResult = paintDataLoaded || autoSaveDataLoaded;

        PaintLog.log(StringDecoder.decode(""));

        AppLogger.getInstance().setLogFolder(getLogsFolderPath());
        return paintDataLoaded || autoSaveDataLoaded ? 1 : 0;
    }

    public boolean hasAnimData () {
        if (!hasInitAnimData) {
            File animDataFile = new File(getAnimDataPath());
            hasAnimDataInner = animDataFile.exists() && animDataFile.length() > 0;
            hasInitAnimData = true;
        }
        return isAnim() || hasAnimDataInner;
    }

    public void increaseDrawLineCount() {
        autoSaveDrawDataBuilder.setDrawLineCount(autoSaveDrawDataBuilder.getDrawLineCount() + 1);
    }

    public void decreaseDrawLineCount() {
        autoSaveDrawDataBuilder.setDrawLineCount(Math.max(autoSaveDrawDataBuilder.getDrawLineCount() - 1, 0));
    }

    public int getDrawLineCount(SparseIntArray userMap, boolean ifUseAutoSave) {
        if (ifUseAutoSave) {
            int drawLineCount = 0;
            for (Any any : autoSaveDrawDataBuilder.getAllActionsList()) {
                if (isLineAction(any, userMap)) {
                    drawLineCount++;
                }
            }
            for (Any any : autoSaveDrawDataBuilder.getRedoUndoActionsList()) {
                if (isLineAction(any, userMap)) {
                    drawLineCount++;
                }
            }
            return drawLineCount;
        } else return PaintLog.countDrawLines(this);
    }

    public void addBrushInfo(String md5, BrushModel.Brush brush) {
        autoSaveBrushDataBuilder.putBrushInfos(md5, BrushModel.BrushInfo.newBuilder().setBrush(brush).setBrushCount(1).build());
    }


    public void addPaintDataToPDATA(boolean isAutoSave){
        PaintLog.log(StringDecoder.decode("") + isAutoSave);
        DrawModel.DrawData.Builder dataBuilder = isAutoSave ? autoSaveDrawDataBuilder : drawDataBuilder;
        BrushModel.BrushData.Builder brushBuilder = isAutoSave ? autoSaveBrushDataBuilder : brushDataBuilder;
        boolean undoRedoActionDeleted = dataBuilder.hasAfUndoRedo4Reopen();
        int allActionCount = dataBuilder.getAllActionsCount() + (undoRedoActionDeleted ? 0 : dataBuilder.getRedoUndoActionsCount());

        boolean success = true;
        boolean dataChanged = false;
        boolean pdataMoved = false;

        List<Any> allActionBackup = null;
        List<Any> redoActionBackup = null;
        Map<String, BrushModel.BrushInfo> brushBackup = null;

        if ((!isAutoSave && allActionCount > 0) || allActionCount > 5000) {
            allActionBackup = new ArrayList<>(dataBuilder.getAllActionsList());
            if (!undoRedoActionDeleted) {
                redoActionBackup = new ArrayList<>(dataBuilder.getRedoUndoActionsList());
            }
            Map<String, BrushModel.BrushInfo> redoBrushInfoMap = collectBrushInfos(dataBuilder.getRedoUndoActionsList(), brushBuilder, null);
            brushBackup = new HashMap<>(brushBuilder.getBrushInfosMap());

            FileOps.resetFile(getPaintPDATATmpPath());
            PaintPdataFile pdataFile = new PaintPdataFile(getPaintPDATATmpPath());
            PaintLog.log(StringDecoder.decode(""));
            if (pdataFile.copyFrom(getPaintPDATAPath())) {
                PaintLog.log(StringDecoder.decode(""));
                if (pdataFile.openWrite()) {
                    PaintLog.log(StringDecoder.decode(""));
                    boolean packed = true;
                    try {
                        int i = 0;
                        do {
                            DrawModel.PaintPDATA.Builder paintPDataBuilder = DrawModel.PaintPDATA.newBuilder();
                            int need = Math.min(5000, dataBuilder.getAllActionsCount() - i);
                            int next = dataBuilder.getAllActionsCount() - i - need;
                            if (next > 0 && next < 2500) {
                                need += next;
                            }
                            int lineCount = 0;
                            for (int j = i; j < i + need; j++) {
                                Any action = dataBuilder.getAllActions(j);
                                if (isLineAction(action, null)) {
                                    lineCount++;
                                }
                                paintPDataBuilder.addActions(action);
                            }
                            paintPDataBuilder.putAllBrushInfos(collectBrushInfos(paintPDataBuilder.getActionsList(), brushBuilder, null));
                            if ((i + need) >= dataBuilder.getAllActionsCount() && !undoRedoActionDeleted) {
                                paintPDataBuilder.addAllActions(dataBuilder.getRedoUndoActionsList());
                                paintPDataBuilder.putAllBrushInfos(redoBrushInfoMap);
                            }
                            if (!pdataFile.writePage(Any.pack(paintPDataBuilder.build()), paintPDataBuilder.getActionsCount(), lineCount)) {
                                packed = false;
                                break;
                            }
                            i += need;
                        } while (i < dataBuilder.getAllActionsCount());
                    } catch (Exception e) {
                        packed = false;
                        PaintLog.log(StringDecoder.decode("") + e.getMessage());
                    } finally {
                        pdataFile.closeWrite();
                    }
                    System.gc();
                    if (packed) {
                        dataBuilder.clearAllActions();
                        if (!undoRedoActionDeleted) {
                            dataBuilder.clearRedoUndoActions();
                        }
                        brushBuilder.clearBrushInfos();
                        if (undoRedoActionDeleted) brushBuilder.putAllBrushInfos(redoBrushInfoMap);
                        PaintLog.log(StringDecoder.decode(""));
                        dataChanged = true;
                        if (!isAutoSave) {
                            mHasMoveSavedData2PDATA = true;
                        }
                        pdataMoved = true;
                    }
                }
            }
        }
        else if (!undoRedoActionDeleted && dataBuilder.getRedoUndoActionsCount() > 0){
            redoActionBackup = new ArrayList<>(dataBuilder.getRedoUndoActionsList());
            dataBuilder.addAllAllActions(dataBuilder.getRedoUndoActionsList());
            dataBuilder.clearRedoUndoActions();
            PaintLog.log(StringDecoder.decode(""));
            dataChanged = true;
        }

        if (dataChanged) {
            List<Any> restoreAllList = allActionBackup;
            List<Any> restoreRedoActionList = redoActionBackup;
            Map<String, BrushModel.BrushInfo> restoreBrushInfos = brushBackup;
            Application application = AppInfo.application;

            Runnable onSaveFailedRunnable = () -> {
                if (restoreAllList != null) {
                    dataBuilder.clearAllActions();
                    dataBuilder.addAllAllActions(restoreAllList);
                }
                if (!undoRedoActionDeleted && restoreRedoActionList != null) {
                    dataBuilder.clearRedoUndoActions();
                    dataBuilder.addAllRedoUndoActions(restoreRedoActionList);
                }
                if (restoreBrushInfos != null) {
                    brushBuilder.clearBrushInfos();
                    brushBuilder.putAllBrushInfos(restoreBrushInfos);
                }
            };

            if (isAutoSave) {
                try {
                    if (!FileHelper.writeProto(application, getAutoSavePaintDataTmpPath(), dataBuilder.build())
                            || !FileHelper.writeProto(application, getAutoSaveBrushDataTmpPath(), brushBuilder.build())) {
                        PaintLog.log(StringDecoder.decode(""));
                        success = false;
                    } else if (!renameTo(application, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())
                            || !renameTo(application, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())
                            || (pdataMoved && !renameTo(application, getPaintPDATATmpPath(), getPaintPDATAPath()))) {
                        PaintLog.log(StringDecoder.decode(""));
                        success = false;
                    } else {
                        PaintLog.log(StringDecoder.decode(""));
                    }
                } catch (Exception e) {
                    success = false;
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                }
                if (!success) {
                    mHasMoveSavedData2PDATA = false;
                    onSaveFailedRunnable.run();
                    if (FileHelper.writeProto(application, getAutoSavePaintDataTmpPath(), dataBuilder.build())
                            && FileHelper.writeProto(application, getAutoSaveBrushDataTmpPath(), brushBuilder.build())) {
                        if (renameTo(application, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())
                                && renameTo(application, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                            PaintLog.log(StringDecoder.decode(""));
                        } else {
                            PaintLog.log(StringDecoder.decode(""));
                        }
                    } else {
                        PaintLog.log(StringDecoder.decode(""));
                    }
                    FileOps.deleteFile(getAutoSavePaintDataTmpPath());
                    FileOps.deleteFile(getAutoSaveBrushDataTmpPath());
                    if (pdataMoved) {
                        FileOps.deleteFile(getPaintPDATATmpPath());
                    }
                    if (!undoRedoActionDeleted) {
                        dataBuilder.addAllAllActions(dataBuilder.getRedoUndoActionsList());
                        dataBuilder.clearRedoUndoActions();
                    }
                }
            } else {
                try {
                    if (!FileHelper.writeProto(application, getPaintDataTmpPath(), dataBuilder.build())
                            || !FileHelper.writeProto(application, getBrushDataTmpPath(), brushBuilder.build())) {
                        PaintLog.log(StringDecoder.decode(""));
                        success = false;
                    } else if (!renameTo(application, getPaintDataTmpPath(), getPaintDataPath())
                            || !renameTo(application, getBrushDataTmpPath(), getBrushDataPath())
                            || (pdataMoved && !renameTo(application, getPaintPDATATmpPath(), getPaintPDATAPath()))) {
                        PaintLog.log(StringDecoder.decode(""));
                        success = false;
                    } else {
                        PaintLog.log(StringDecoder.decode(""));
                    }
                } catch (Exception e) {
                    success = false;
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                }
                if (!success) {
                    mHasMoveSavedData2PDATA = false;
                    onSaveFailedRunnable.run();
                    if (FileHelper.writeProto(application, getPaintDataTmpPath(), dataBuilder.build())
                            && FileHelper.writeProto(application, getBrushDataTmpPath(), brushBuilder.build())) {
                        if (renameTo(application, getPaintDataTmpPath(), getPaintDataPath())
                                && renameTo(application, getBrushDataTmpPath(), getBrushDataPath())) {
                            PaintLog.log(StringDecoder.decode(""));
                        } else {
                            PaintLog.log(StringDecoder.decode(""));
                        }
                    } else {
                        PaintLog.log(StringDecoder.decode(""));
                    }
                    FileOps.deleteFile(getPaintDataTmpPath());
                    FileOps.deleteFile(getBrushDataTmpPath());
                    if (pdataMoved) {
                        FileOps.deleteFile(getPaintPDATATmpPath());
                    }
                }
            }
        }
        else if (!undoRedoActionDeleted && isAutoSave) {
            dataBuilder.addAllAllActions(dataBuilder.getRedoUndoActionsList());
            dataBuilder.clearRedoUndoActions();
        }
    }

    public void checkIfSaveFailedAndRecovery(Context context) {
        DraftHelpInfo draftHelpInfo = JsonUtils.readFromAppFile(getHelpFilePath(), DraftHelpInfo.class);
        File paintDataTmpFile = new File(getPaintDataTmpPathNotMakeExist());
        File brushDataTmpFile = new File(getBrushDataTmpPathNotMakeExist());
        File paintAutoDataTmpFile = new File(getAutoSavePaintDataTmpPathNotMakeExist());
        File brushAutoDataTmpFile = new File(getAutoSaveBrushDataTmpPathNotMakeExist());
        File draftDataTmpFile = new File(getDraftInfoTmpPathNotMakeExist());
        File animDataTmpFile = new File(getAnimDataTmpPathNotMakeExist());

        if (draftHelpInfo == null || (!draftHelpInfo.isTmpValid() && !draftHelpInfo.isTmpAutoValid())) {
            StorageFileUtils.deleteFileWithSaf(context, paintDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, brushDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, paintAutoDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, brushAutoDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, draftDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, animDataTmpFile);
            return;
        }

        int helpFileVer = draftHelpInfo.getVer();
        //main标记
        boolean recoveryDraftInfo = false;
        if (draftHelpInfo.isTmpValid()) {
            if (paintDataTmpFile.exists() && paintDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getPaintDataTmpPath(), getPaintDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }
            if (brushDataTmpFile.exists() && brushDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getBrushDataTmpPath(), getBrushDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }

            if (animDataTmpFile.exists() && animDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getAnimDataTmpPath(), getAnimDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }

        } else {
            StorageFileUtils.deleteFileWithSaf(context, paintDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, brushDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, animDataTmpFile);
        }

        //auto标记
        if ((helpFileVer == 0 && draftHelpInfo.isTmpValid()) || draftHelpInfo.isTmpAutoValid()) {
            if (paintAutoDataTmpFile.exists() && paintAutoDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }
            if (brushAutoDataTmpFile.exists() && brushAutoDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }

            if (animDataTmpFile.exists() && animDataTmpFile.length() > 0) {
                boolean result = renameTo(context, getAnimDataTmpPath(), getAnimDataPath());
                if (result) {
                    recoveryDraftInfo = true;
                }
            }
        }  else {
            StorageFileUtils.deleteFileWithSaf(context, paintAutoDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, brushAutoDataTmpFile);
            StorageFileUtils.deleteFileWithSaf(context, animDataTmpFile);
        }
        if ((draftHelpInfo.isTmpValid() || draftHelpInfo.isTmpAutoValid()) && draftDataTmpFile.exists() && draftDataTmpFile.length() > 0) {
            boolean result = renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath());
            if (result) {
                recoveryDraftInfo = true;
            }
        }
        if (recoveryDraftInfo) {
            InputStream fis = null;
            try {
                fis = StorageFileUtils.openInputStream2(context, new File(getDraftInfoPath()));
                exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder(ExportDraftInfoModel.ExportDraftInfo.parseFrom(fis));
                engine.AppInfo.getInstance().getDraftManager().updateDraft(this);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        draftHelpInfo.setTmpValid(false);
        draftHelpInfo.setTmpAutoValid(false);

        JsonUtils.saveToFile(context, getHelpFilePath(), draftHelpInfo);
    }

    public void repackPDATA(int newSize) {
        PaintPdataFile pdataFile = new PaintPdataFile(getPaintPDATAPath());
        pdataFile.openRead();
        PaintPdataFile.PageData pageData;
        List<Any> actions = new ArrayList<>();
        Map<String, BrushModel.BrushInfo> brushInfoMap = new HashMap<>();
        do {
            pageData = pdataFile.readPage();
            if (pageData != null) {
                actions.addAll(pageData.getData().getActionsList());
                brushInfoMap.putAll(pageData.getData().getBrushInfosMap());
            }
        } while (pageData != null);
        pdataFile.closeRead();

        actions.removeAll(new ArrayList<>(actions.subList(actions.size() - newSize, actions.size())));
        boolean success = false;
        String targetPDataPath = getPaintPDATATmpPath() + StringDecoder.decode("");

        if (actions.size() > 0) {
            FileOps.resetFile(targetPDataPath);
            pdataFile = new PaintPdataFile(targetPDataPath);
            PaintLog.log(StringDecoder.decode(""));
            if (pdataFile.openWrite()) {
                PaintLog.log(StringDecoder.decode(""));
                success = true;
                try {
                    int i = 0;
                    while (i < actions.size()) {
                        DrawModel.PaintPDATA.Builder paintPDataBuilder = DrawModel.PaintPDATA.newBuilder();
                        int need = Math.min(5000, actions.size() - i);
                        int next = actions.size() - i - need;
                        if (next > 0 && next < 2500) {
                            need += next;
                        }
                        int lineCount = 0;
                        for (int j = i; j < i + need; j++) {
                            Any action = actions.get(j);
                            if (isLineAction(action, null)) {
                                lineCount++;
                            }
                            paintPDataBuilder.addActions(action);
                        }
                        paintPDataBuilder.putAllBrushInfos(collectBrushInfosFromMap(paintPDataBuilder.getActionsList(), brushInfoMap, null));
                        if (!pdataFile.writePage(Any.pack(paintPDataBuilder.build()), paintPDataBuilder.getActionsCount(), lineCount)) {
                            success = false;
                            break;
                        }
                        i += need;
                    }
                } catch (Exception e) {
                    success = false;
                    PaintLog.log(StringDecoder.decode("") + e.getMessage());
                } finally {
                    pdataFile.closeWrite();
                }
                System.gc();
                if (success) {
                    PaintLog.log(StringDecoder.decode(""));
                }
            }
        }
        if (success) {
            Application application = AppInfo.application;
            boolean renamed = true;
            try {
                if (!renameTo(application, targetPDataPath, getPaintPDATAPath())) {
                    PaintLog.log(StringDecoder.decode(""));
                    renamed = false;
                } else {
                    PaintLog.log(StringDecoder.decode(""));
                }
            } catch (Exception e) {
                renamed = false;
                PaintLog.log(StringDecoder.decode("") + e.getMessage());
            }
            if (!renamed) {
                FileOps.deleteFile(targetPDataPath);
            }
        }
    }

    public SaveStorageData saveData(int saveType, ArrayList<ActionFragment> autoSaveList, ArrayList<ActionFragment> normalSaveList,
                                    ArrayDeque<ActionFragment> resentlyFragmentQueue, DrawModel.GifAllFrameData.Builder gifData,
                                    DrawModel.D3Info d3InfoData, SparseArray<List<LayerEntry>> mpLayerData, LayerEntry activeLayerId,
                                    BackgroundPaper backgroundPaper, DrawModel.MirrorInfo.Builder mirrorInfoBuilder, boolean autoSave) {
        DrawModel.DrawData.Builder builder;
        if (!autoSave) {
            builder = drawDataBuilder;
            builder.addAllAllActions(autoSaveDrawDataBuilder.getAllActionsList());
            builder.setBgColor(autoSaveDrawDataBuilder.getBgColor());
            builder.setBgIsHide(autoSaveDrawDataBuilder.getBgIsHide());
            builder.setDevice(autoSaveDrawDataBuilder.getDevice());
            builder.setLayerCount(autoSaveDrawDataBuilder.getLayerCount());
            builder.setCanvasWidth(autoSaveDrawDataBuilder.getCanvasWidth());
            builder.setCanvasHeight(autoSaveDrawDataBuilder.getCanvasHeight());
            builder.setCanvasRateType(autoSaveDrawDataBuilder.getCanvasRateType());
            builder.setActiveLayer(autoSaveDrawDataBuilder.getActiveLayer());
            builder.setMaxLayerCount(autoSaveDrawDataBuilder.getMaxLayerCount());
            builder.setMaxMem(autoSaveDrawDataBuilder.getMaxMem());
            builder.setFinalMem(autoSaveDrawDataBuilder.getFinalMem());
            builder.setInitCanvasWidth(autoSaveDrawDataBuilder.getInitCanvasWidth());
            builder.setInitCanvasHeight(autoSaveDrawDataBuilder.getInitCanvasHeight());
            builder.setInitRateType(autoSaveDrawDataBuilder.getInitRateType());
            builder.setMaxCanvasSize(autoSaveDrawDataBuilder.getMaxCanvasSize());
            builder.setHasSetPicCount(autoSaveDrawDataBuilder.getHasSetPicCount());
            builder.setPicCount(autoSaveDrawDataBuilder.getPicCount());
            builder.putAllUsers(autoSaveDrawDataBuilder.getUsersMap());
            builder.setTransferBeginNumber(autoSaveDrawDataBuilder.getTransferBeginNumber());
            builder.setTransferNumber(autoSaveDrawDataBuilder.getTransferNumber());
            builder.setTransferMarkNumber(autoSaveDrawDataBuilder.getTransferMarkNumber());
            builder.putAllReceiveNumbers(autoSaveDrawDataBuilder.getReceiveNumbersMap());
            builder.setCreateVer(autoSaveDrawDataBuilder.getCreateVer());
            builder.clearOtherReplayActions();
            builder.addAllOtherReplayActions(autoSaveDrawDataBuilder.getOtherReplayActionsList());
            builder.setPpi(autoSaveDrawDataBuilder.getPpi());
            builder.setColorSpace(autoSaveDrawDataBuilder.getColorSpace());
            builder.setTouguangtaiOn(autoSaveDrawDataBuilder.getTouguangtaiOn());
            builder.setTouguangtaiOpacity(autoSaveDrawDataBuilder.getTouguangtaiOpacity());
            builder.setGifAllFrameData(gifData.build());
            builder.clearLayerGroupState();
            builder.putAllLayerGroupState(autoSaveDrawDataBuilder.getLayerGroupStateMap());

            if (d3InfoData != null) {
                builder.setD3Info(d3InfoData);
            }
            builder.setLossProcess(autoSaveDrawDataBuilder.getLossProcess());
            builder.setGifMakeOpen(autoSaveDrawDataBuilder.getGifMakeOpen());
            builder.setPixelCanvas(autoSaveDrawDataBuilder.getPixelCanvas());
            builder.setBgPaperData(BackgroundPaper.toProtoData(backgroundPaper));
            builder.setReferLayerId(autoSaveDrawDataBuilder.getReferLayerId());
            if (mirrorInfoBuilder != null) {
                builder.setMirrorInfo(mirrorInfoBuilder);
            }
            builder.setWigglyDraw(autoSaveDrawDataBuilder.getWigglyDraw());

            autoSaveDrawDataBuilder.clearAllActions();
        } else {
            builder = autoSaveDrawDataBuilder;
            int gifFrameRate = gifData.getFrameRate();
            int frameRate = builder.getGifAllFrameData().getFrameRate();
            if (gifFrameRate > 0 && gifFrameRate != frameRate) {
                builder.setGifAllFrameData(builder.getGifAllFrameDataBuilder().setFrameRate(gifFrameRate).build());
            }
            builder.setBgPaperData(BackgroundPaper.toProtoData(backgroundPaper));
            if (mirrorInfoBuilder != null) {
                builder.setMirrorInfo(mirrorInfoBuilder);
            }
            if (d3InfoData != null) {
                builder.setD3Info(d3InfoData);
            }
        }

        // mp layers
        builder.clearLayers();
        builder.clearMpLayers();
        if (activeLayerId != null) {
            builder.setActiveLayer(activeLayerId.getLayerId());
        } else {
            builder.setActiveLayer("");
        }
        for (int i = 0; i < mpLayerData.size(); i++) {
            int key = mpLayerData.keyAt(i);
            List<LayerEntry> list = mpLayerData.valueAt(i);
            DrawModel.MpLayers.Builder layer = DrawModel.MpLayers.newBuilder();
            for (LayerEntry entry : list) {
                layer.addLayers(entry.toProto());
            }
            builder.putMpLayers(key, layer.build());
        }

        builder.clearRedoUndoActions();
        if (autoSaveList != null && autoSave) {
            for (ActionFragment autoActionFragment : autoSaveList) {
                builder.addRedoUndoActions(autoActionFragment.getAction());
            }
        }

        if (normalSaveList != null && !autoSave) {
            for (ActionFragment normalActionFragment : normalSaveList) {
                builder.addAllActions(normalActionFragment.getAction());
            }
        }

        builder.clearTransferActions();
        if (resentlyFragmentQueue != null && resentlyFragmentQueue.size() > 0) {
            for (ActionFragment fragment : resentlyFragmentQueue) {
                builder.addTransferActions(fragment.getAction());
            }
            builder.setTransferBeginNumber(resentlyFragmentQueue.getFirst().transferNumber);
            builder.setTransferMarkNumber(resentlyFragmentQueue.getLast().transferNumber);
        }

        DrawModel.DrawData drawData = builder.build();
        BrushModel.BrushData brushData;
        if (!autoSave) {
            Map<String, BrushModel.BrushInfo> existBrushInfos = brushDataBuilder.getBrushInfosMap();
            Map<String, BrushModel.BrushInfo> autoSaveBrushInfos = autoSaveBrushDataBuilder.getBrushInfosMap();
            for (String autoSaveBrushMd5 : autoSaveBrushInfos.keySet()) {
                if (existBrushInfos.containsKey(autoSaveBrushMd5)) {
                    BrushModel.BrushInfo.Builder existBrushInfo = existBrushInfos.get(autoSaveBrushMd5).toBuilder();
                    brushDataBuilder.putBrushInfos(autoSaveBrushMd5, existBrushInfo.build());
                } else {
                    brushDataBuilder.putBrushInfos(autoSaveBrushMd5, autoSaveBrushInfos.get(autoSaveBrushMd5));
                }
            }
            autoSaveBrushDataBuilder.clearBrushInfos();
            brushData = brushDataBuilder.build();
        } else {
            brushData = autoSaveBrushDataBuilder.build();
        }

        boolean ifSaveExternal = exportDraftInfo.getIsExternal();
        if (ifSaveExternal) {
            exportDraftInfo.setIsAutoSave(autoSave);
            exportDraftInfo.setModifyTime(System.currentTimeMillis());
            exportDraftInfo.setPaintVer(49);
        }

        SaveStorageData storageFile = new SaveStorageData();
        storageFile.brushData = brushData;
        storageFile.drawData = drawData;
        storageFile.isAutoSave = autoSave;
        storageFile.ifSaveExternal = ifSaveExternal;
        return storageFile;
    }

    public SaveStorageData saveDataV2(int saveType, ArrayList<ActionFragment> autoSaveList, ArrayList<ActionFragment> normalSaveList,
                                    ArrayDeque<ActionFragment> resentlyFragmentQueue, DrawModel.GifAllFrameData.Builder gifData,
                                    DrawModel.D3Info d3InfoData, SparseArray<List<LayerEntry>> mpLayerData, LayerEntry activeLayerId,
                                    BackgroundPaper backgroundPaper, DrawModel.MirrorInfo.Builder mirrorInfoBuilder, ActionFragmentModel.ActionFragmentProtoUndoRedo4Reopen protoUndoRedoDeleted,
                                    boolean autoSave, int undoRedoStepNumberMax, boolean isClick) {
        DrawModel.DrawData.Builder builder = autoSaveDrawDataBuilder;
        builder.setV2Data(true);
        builder.setGifAllFrameData(gifData.build());
        builder.setBgPaperData(BackgroundPaper.toProtoData(backgroundPaper));
        if (mirrorInfoBuilder != null) {
            builder.setMirrorInfo(mirrorInfoBuilder);
        }
        if (d3InfoData != null) {
            builder.setD3Info(d3InfoData);
        }
        if (protoUndoRedoDeleted != null) {
            builder.setAfUndoRedo4Reopen(protoUndoRedoDeleted);
        } else {
            builder.clearAfUndoRedo4Reopen();
        }

        // mp layers
        builder.clearLayers();
        builder.clearMpLayers();
        if (activeLayerId != null) {
            builder.setActiveLayer(activeLayerId.getLayerId());
        } else {
            builder.setActiveLayer("");
        }
        for (int i = 0; i < mpLayerData.size(); i++) {
            int key = mpLayerData.keyAt(i);
            List<LayerEntry> list = mpLayerData.valueAt(i);
            DrawModel.MpLayers.Builder layer = DrawModel.MpLayers.newBuilder();
            for (LayerEntry entry : list) {
                if (entry.isExcluded()) {
                    continue;
                }
                layer.addLayers(entry.toProto());
            }
            builder.putMpLayers(key, layer.build());
        }

        builder.clearRedoUndoActions();
        if (autoSaveList != null) {
            for (ActionFragment autoActionFragment : autoSaveList) {
                builder.addRedoUndoActions(autoActionFragment.getAction());
            }
        }

        builder.clearTransferActions();
        if (resentlyFragmentQueue != null && resentlyFragmentQueue.size() > 0) {
            for (ActionFragment fragment : resentlyFragmentQueue) {
                builder.addTransferActions(fragment.getAction());
            }
            builder.setTransferBeginNumber(resentlyFragmentQueue.getFirst().transferNumber);
            builder.setTransferMarkNumber(resentlyFragmentQueue.getLast().transferNumber);
        }
        DrawModel.DrawData drawData = autoSaveDrawDataBuilder.build();
        BrushModel.BrushData brushData = autoSaveBrushDataBuilder.build();
        exportDraftInfo.setIsAutoSave(false);
        boolean ifSaveExternal = exportDraftInfo.getIsExternal();
        //未记录修改时间或点击保存时更新修改时间
        if (exportDraftInfo.getModifyTime() == 0 || isClick) {
            exportDraftInfo.setModifyTime(System.currentTimeMillis());
        }
        exportDraftInfo.setPaintVer(49);
        exportDraftInfo.setCompressLayerData(true);
        exportDraftInfo.setCompressLayerType(2);

        SaveStorageData storageFile = new SaveStorageData();
        storageFile.brushData = brushData;
        storageFile.drawData = drawData;
        storageFile.isAutoSave = autoSave;
        storageFile.ifSaveExternal = ifSaveExternal;
        return storageFile;
    }

    public boolean saveExportDraftInfo(Context context) {
        boolean result = FileHelper.writeProto(context, getDraftInfoTmpPath(), exportDraftInfo.build());
        if (!result) {
            return false;
        }

        result = renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath());
        if (!result) {
            return false;
        }
        return true;
    }

    public boolean savePersonalDraftInfo(Context context) {
        boolean result = FileHelper.writeProto(context, getPersonalDataTmpPath(), personalInfoBuilder.build());
        if (!result) {
            return false;
        }
        result = renameTo(context, getPersonalDataTmpPath(), getPersonalDataPath());
        if (!result) {
            return false;
        }
        return true;
    }

    public DrawInfo saveTo(String newFolderName, String canvasName) {
        String oldFolderPath = getFolderPath();
        ExportDraftInfoModel.ExportDraftInfo.Builder newEditDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo.build());
        newEditDraftInfo.setFolderName(newFolderName);
        newEditDraftInfo.setTitle(canvasName);
        newEditDraftInfo.setParentFolderId(exportDraftInfo.getParentFolderId());
        String storageId = AppInfo.getInstance().getStorageHelper().getCurrentStorage().uuid;
        newEditDraftInfo.setStorageId(storageId);
        newEditDraftInfo.setUserId(AppInfo.getInstance().getStorageHelper().getUserId());
        String newFolderPath = AppInfo.getInstance().getStorageHelper().getDraftFolderPath(newEditDraftInfo.getFolderName(), false, newEditDraftInfo.getIsExternal(), storageId, newEditDraftInfo.getUserId());
        FileOps.removeDir(new File(newFolderPath));
        String doingFilePath = newFolderPath + File.separator + DRAFT_INFO_DATA_NAME;
        String doingFileBakPath = doingFilePath + StringDecoder.decode("");
        File file = new File(doingFilePath);
        File bakFile = new File(doingFileBakPath);
        FileOps.removeFile(bakFile);
        boolean result = false;
        try {
            if (FileOps.move(oldFolderPath, newFolderPath) &&
                    FileOps.move(file.getAbsolutePath(), bakFile.getAbsolutePath()) &&
                    FileHelper.saveProto(newFolderPath + File.separator + DRAFT_INFO_DATA_NAME, newEditDraftInfo.build()) &&
                    engine.AppInfo.getInstance().getDraftManager().insertDraft(newEditDraftInfo)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            return engine.AppInfo.getInstance().getDraftManager().loadDraft(newFolderName, true, -1);
        }
        if (bakFile.exists()) {
            FileOps.move(bakFile.getAbsolutePath(), file.getAbsolutePath());
        }
        FileOps.move(newFolderPath, oldFolderPath);
        return null;
    }

    public AnimController createAnimController(PaintView paintView, int width, int height, int frameWidth, float ratio) {
        animController = new AnimController(paintView);
        animController.setWidth(width);
        animController.setHeight(height);
        animController.setFrameRatio(ratio, frameWidth);
        return animController;
    }

    public AnimController restoreAnimData(PaintView paintView) {
        animController = net.evretro.paintlib.manager.AnimStorage.Codec.restore(getAnimDataPath(), paintView) ;
        return animController;
    }

    public AnimController restoreAnimDataBaseInfo(PaintView paintView) {
        animController = net.evretro.paintlib.manager.AnimStorage.Codec.restoreBaseInfo(getAnimDataPath(), paintView) ;
        return animController;
    }

    public void deleteFolder() {
        if (!TextUtils.isEmpty(getFolderName())) {
            FileHelper.delete(getFolderPath());
        }
    }

    public void deletePData() {
        if (!TextUtils.isEmpty(getFolderName())) {
            File file = new File(getPaintPDATAPath());
            FileOps.removeFile(file);
        }
    }

    public String getFolderName() {
        return exportDraftInfo.getFolderName();
    }

    public String getFolderPath() {
        if (TextUtils.isEmpty(mFolderPath)) {
            mFolderPath = AppInfo.getInstance().getStorageHelper().getDraftFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
        }
        return mFolderPath;
    }

    public String getFolderPathNotMakeExist() {
        if (TextUtils.isEmpty(mFolderNoMakeExistPath)) {
            mFolderNoMakeExistPath = AppInfo.getInstance().getStorageHelper().getDraftFolderPathNotMakeExist(exportDraftInfo.getFolderName(), exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
        }
        return mFolderNoMakeExistPath;
    }

    public boolean isCoverSaved() {
        return autoSaveDrawDataBuilder != null && autoSaveDrawDataBuilder.getCoverSaved();
    }


    public void setCanvasInfo(int width, int height, int coverWidth, int coverHeight, int rateType, boolean ifInit, boolean pixelCanvas) {
        DrawModel.DrawData.CanvasRateType canvasRateType = DrawModel.DrawData.CanvasRateType.forNumber(rateType);
        autoSaveDrawDataBuilder.setCanvasRateType(canvasRateType).setCanvasWidth(width).setCanvasHeight(height);

        if (ifInit) {
            exportDraftInfo.setInitCanvasWidth(width).setInitCanvasHeight(height).setInitRateType(rateType).setCoverWidth(coverWidth)
                    .setCoverHeight(coverHeight).setCanvasWidth(width).setCanvasHeight(height).setRateType(rateType);
            autoSaveDrawDataBuilder.setInitCanvasWidth(width).setInitCanvasHeight(height).setInitRateType(canvasRateType).setPixelCanvas(pixelCanvas);
        }
    }

    public void setCoverSaved(boolean saved) {
        if (autoSaveDrawDataBuilder != null) {
            autoSaveDrawDataBuilder.setCoverSaved(saved);
        }
    }

    public void setDataFromExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo ex) {
        if (ex == null) {
            return;
        }
        exportDraftInfo.setTitle(ex.getTitle());
        exportDraftInfo.setActiveName(ex.getActiveName());
        exportDraftInfo.setActiveId(ex.getActiveId());
        exportDraftInfo.setIsAutoSave(ex.getIsAutoSave());
        exportDraftInfo.setCompressLayerData(ex.getCompressLayerData());
        exportDraftInfo.setCompressLayerType(ex.getCompressLayerType());
        exportDraftInfo.setCoverWidth(ex.getCoverWidth());
        exportDraftInfo.setCoverHeight(ex.getCoverHeight());
        exportDraftInfo.setRateType(ex.getRateType());
        exportDraftInfo.setCanvasWidth(ex.getCanvasWidth());
        exportDraftInfo.setCanvasHeight(ex.getCanvasHeight());
        exportDraftInfo.setPaintVer(ex.getPaintVer());
        exportDraftInfo.setFullScreen(ex.getFullScreen());
        exportDraftInfo.setScreenWidth(ex.getScreenWidth());
        exportDraftInfo.setScreenHeight(ex.getScreenHeight());
        exportDraftInfo.setMaxLayerCount(ex.getMaxLayerCount());
        exportDraftInfo.setLayerCount(ex.getLayerCount());
        exportDraftInfo.setMaxMem(ex.getMaxMem());
        exportDraftInfo.setFinalMem(ex.getFinalMem());
        exportDraftInfo.setInitCanvasWidth(ex.getInitCanvasWidth());
        exportDraftInfo.setInitCanvasHeight(ex.getInitCanvasHeight());
        exportDraftInfo.setInitRateType(ex.getInitRateType());
        exportDraftInfo.setMaxCanvasSize(ex.getMaxCanvasSize());
        exportDraftInfo.setHasSetPicCount(ex.getHasSetPicCount());
        exportDraftInfo.setPicCount(ex.getPicCount());
        exportDraftInfo.setRoomId(ex.getRoomId());
        exportDraftInfo.setSyncPos(ex.getSyncPos());
        exportDraftInfo.setLastSaveSynPos(ex.getLastSaveSynPos());
        exportDraftInfo.setMpVer(ex.getMpVer());
        exportDraftInfo.setPaintTime(ex.getPaintTime());
        exportDraftInfo.setIsOpenCopyrightProtection(ex.getIsOpenCopyrightProtection());
        exportDraftInfo.setOwnerId(ex.getOwnerId());
        exportDraftInfo.setMarketSellerId(ex.getMarketSellerId());
        exportDraftInfo.setMarketSellerNick(ex.getMarketSellerNick());
        exportDraftInfo.setWigglyDraw(ex.getWigglyDraw());
    }

    public void syncDrawData(DrawModel.DrawData.Builder source, DrawModel.DrawData.Builder target) {
        target.setBgColor(source.getBgColor());
        target.setBgPaperData(DrawModel.BgPaperData.newBuilder(source.getBgPaperData()).build());
        target.setBgIsHide(source.getBgIsHide());
        target.setDevice(source.getDevice());
        target.setLayerCount(source.getLayerCount());
        target.setActiveLayer(source.getActiveLayer());
        target.setMaxLayerCount(source.getMaxLayerCount());
        target.setMaxMem(source.getMaxMem());
        target.setFinalMem(source.getFinalMem());
        target.setCanvasWidth(source.getCanvasWidth());
        target.setCanvasHeight(source.getCanvasHeight());
        target.setCanvasRateType(source.getCanvasRateType());
        target.setInitCanvasWidth(source.getInitCanvasWidth());
        target.setInitCanvasHeight(source.getInitCanvasHeight());
        target.setInitRateType(source.getInitRateType());
        target.setMaxCanvasSize(source.getMaxCanvasSize());
        target.setHasSetPicCount(source.getHasSetPicCount());
        target.setPicCount(source.getPicCount());
        target.putAllUsers(source.getUsersMap());
        target.putAllMpLayers(source.getMpLayersMap());
        target.clearTransferActions();
        target.addAllTransferActions(source.getTransferActionsList());
        target.setTransferNumber(source.getTransferNumber());
        target.setTransferBeginNumber(source.getTransferBeginNumber());
        target.setTransferMarkNumber(source.getTransferMarkNumber());
        target.putAllReceiveNumbers(source.getReceiveNumbersMap());
        target.setCreateVer(source.getCreateVer());
        target.setPpi(source.getPpi());
        target.setColorSpace(source.getColorSpace());
        target.clearOtherReplayActions();
        target.addAllOtherReplayActions(source.getOtherReplayActionsList());
        target.setTouguangtaiOn(source.getTouguangtaiOn());
        target.setTouguangtaiOpacity(source.getTouguangtaiOpacity());
        target.setLossProcess(source.getLossProcess());
        target.setGifMakeOpen(source.getGifMakeOpen());
        target.setPixelCanvas(source.getPixelCanvas());
        target.setD3Info(DrawModel.D3Info.newBuilder(source.getD3Info()).build());
        target.clearLayerGroupState();
        target.putAllLayerGroupState(source.getLayerGroupStateMap());
        target.setReferLayerId(source.getReferLayerId());
        if (source.hasMirrorInfo()) {
            target.setMirrorInfo(source.getMirrorInfo());
        }
        target.setWigglyDraw(source.getWigglyDraw());
    }

    private String textureFolderPath = null;

    public static class SaveStorageData {
        public boolean isAutoSave;
        public DrawModel.DrawData drawData;
        public BrushModel.BrushData brushData;
        public boolean ifSaveExternal;
    }

    public String getLogsFolderPath() {
        return getFolderPath() + File.separator + LOG_FOLDER_NAME;
    }

    public boolean isEmpty () {
        return (drawDataBuilder.getAllActionsCount() == 0) && (autoSaveDrawDataBuilder.getAllActionsCount() == 0);
    }

    public boolean isExternalReplay() {
        return externalReplay;
    }

    public String getDraftFilesInfoStr() {
        String folderPathNotMakeExist = getFolderPathNotMakeExist();
        if (TextUtils.isEmpty(folderPathNotMakeExist)) return "";
        File folder = new File(folderPathNotMakeExist);
        String result = "";
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (File file : files) {
                    if (file.isFile()) {
                        sb.append(file.getName()).append(StringDecoder.decode(""));
                    }
                }
                result = sb.toString();
                if (result.length() > 0) {
                    BadDraftInfo badDraftInfo = new BadDraftInfo();
                    badDraftInfo.setFiles(result);
                    result = JsonUtils.toJson(badDraftInfo);
                }
            }
        }
        return result;
    }
    public String getUploadDraftFilesInfoStr() {
        String result = "" + getDraftFilesInfoStr();
        if (exportDraftInfo != null) {
            result += StringDecoder.decode("")
                    + exportDraftInfo.getPaintVer()
                    + StringDecoder.decode("")
                    + exportDraftInfo.getCreateTime();
        }
        return result;
    }

    public Map<String, String> getAnimFrameLayerAndRootIds() {
        return net.evretro.paintlib.manager.AnimStorage.Codec.readFrameLayerAndRootIds(getAnimDataPath());
    }

    public boolean isAnim() {
        return animController != null;
    }

    public boolean isHasMoveSavedData2PDATA() {
        return mHasMoveSavedData2PDATA;
    }

}
