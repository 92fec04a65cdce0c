package net.evretro.hsjpro.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.protobuf.BoolValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.DraftFolderModel;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.TokenInfo;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.model.result.user.HHUser;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.BrushPackage;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.IdGenerator;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.views.DraftInfo;

public class LocalDatabaseManager {

    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;
    private ArrayList<DraftFolderModel> draftFolders;
    private ArrayList<String> draftFolderIds;
    private static volatile LocalDatabaseManager instance;


    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private BrushModel.Brush.Builder buildBrushFromCursor(Cursor cursor) {
        BrushModel.Brush.Builder builder = BrushModel.Brush.newBuilder();
        builder.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setPkgId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setIconPath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setIsVisible(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setTexPath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setMaskTexPath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setWidth(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSmallWidth(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicWidth(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setMinWidth(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setMaxWidth(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setAlpha(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSmallAlpha(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicAlpha(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setColor(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSpacing(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicSpa(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setRotFlowFinger(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setRotation(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicRot(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setRoundness(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setHardness(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setTexScale(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSmallBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicBrushFlow(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setBrushFlowSmooth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setUseTex(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setReverseTex(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setUseTexOffset(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setUseShape(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setReverseShape(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setContrast(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setEraser(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setDepth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSupportPressure(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setVer(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setShapeColor(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setPixelPen(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setBuildIn(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setSquare(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setRgbToAlpha(BoolValue.newBuilder().setValue(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1));
        builder.setSpeedPress(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setHollowVal(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setTransmit(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setPressReverse(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setPressUsePercent(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setSmallBrushFlowPercent(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSmallWidthPercent(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSmearStrength(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSpread(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setSpreadVal(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSpreadXY(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setSpreadPoints(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setDynamicSpreadPoints(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setOpenColorRand(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setColorRandH(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setColorRandS(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setColorRandV(cursor.getFloat(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setAllBrushRect(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        builder.setUserId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setCreator(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setSortIndex(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        builder.setRoundNessHori(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        return builder;
    }

    private ContentValues brushChangedValues(BrushModel.Brush.Builder newBrush, BrushModel.Brush.Builder oldBrush) {
        ContentValues values = new ContentValues();
        if (oldBrush == null || !newBrush.getId().equals(oldBrush.getId())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getId());
        }

        if (oldBrush == null || !newBrush.getPkgId().equals(oldBrush.getPkgId())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getPkgId());
        }

        if (oldBrush == null || !newBrush.getName().equals(oldBrush.getName())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getName());
        }

        if (oldBrush == null || !newBrush.getIconPath().equals(oldBrush.getIconPath())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getIconPath());
        }

        if (oldBrush == null || newBrush.getIsVisible() != oldBrush.getIsVisible()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getIsVisible() ? 1 : 0);
        }

        if (oldBrush == null || !newBrush.getTexPath().equals(oldBrush.getTexPath())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getTexPath());
        }

        if (oldBrush == null || !newBrush.getMaskTexPath().equals(oldBrush.getMaskTexPath())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getMaskTexPath());
        }

        if (oldBrush == null || newBrush.getWidth() != oldBrush.getWidth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getWidth());
        }

        if (oldBrush == null || newBrush.getSmallWidth() != oldBrush.getSmallWidth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmallWidth());
        }

        if (oldBrush == null || newBrush.getDynamicWidth() != oldBrush.getDynamicWidth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicWidth());
        }

        if (oldBrush == null || newBrush.getMinWidth() != oldBrush.getMinWidth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getMinWidth());
        }

        if (oldBrush == null || newBrush.getMaxWidth() != oldBrush.getMaxWidth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getMaxWidth());
        }

        if (oldBrush == null || newBrush.getAlpha() != oldBrush.getAlpha()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getAlpha());
        }

        if (oldBrush == null || newBrush.getSmallAlpha() != oldBrush.getSmallAlpha()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmallAlpha());
        }

        if (oldBrush == null || newBrush.getDynamicAlpha() != oldBrush.getDynamicAlpha()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicAlpha());
        }

        if (oldBrush == null || newBrush.getColor() != oldBrush.getColor()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getColor());
        }

        if (oldBrush == null || newBrush.getSpacing() != oldBrush.getSpacing()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpacing());
        }

        if (oldBrush == null || newBrush.getDynamicSpa() != oldBrush.getDynamicSpa()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicSpa());
        }

        if (oldBrush == null || newBrush.getRotFlowFinger() != oldBrush.getRotFlowFinger()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getRotFlowFinger() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getRotation() != oldBrush.getRotation()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getRotation());
        }

        if (oldBrush == null || newBrush.getDynamicRot() != oldBrush.getDynamicRot()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicRot());
        }

        if (oldBrush == null || newBrush.getRoundness() != oldBrush.getRoundness()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getRoundness());
        }

        if (oldBrush == null || newBrush.getHardness() != oldBrush.getHardness()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getHardness());
        }

        if (oldBrush == null || newBrush.getTexScale() != oldBrush.getTexScale()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getTexScale());
        }

        if (oldBrush == null || newBrush.getBrushFlow() != oldBrush.getBrushFlow()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getBrushFlow());
        }

        if (oldBrush == null || newBrush.getSmallBrushFlow() != oldBrush.getSmallBrushFlow()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmallBrushFlow());
        }

        if (oldBrush == null || newBrush.getDynamicBrushFlow() != oldBrush.getDynamicBrushFlow()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicBrushFlow());
        }

        if (oldBrush == null || newBrush.getBrushFlowSmooth() != oldBrush.getBrushFlowSmooth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getBrushFlowSmooth());
        }

        if (oldBrush == null || newBrush.getUseTex() != oldBrush.getUseTex()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getUseTex() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getReverseTex() != oldBrush.getReverseTex()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getReverseTex() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getUseTexOffset() != oldBrush.getUseTexOffset()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getUseTexOffset() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getUseShape() != oldBrush.getUseShape()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getUseShape() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getReverseShape() != oldBrush.getReverseShape()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getReverseShape() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getContrast() != oldBrush.getContrast()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getContrast());
        }

        if (oldBrush == null || newBrush.getEraser() != oldBrush.getEraser()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getEraser() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getDepth() != oldBrush.getDepth()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDepth());
        }

        if (oldBrush == null || newBrush.getSupportPressure() != oldBrush.getSupportPressure()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSupportPressure() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getVer() != oldBrush.getVer()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getVer());
        }

        if (oldBrush == null || newBrush.getShapeColor() != oldBrush.getShapeColor()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getShapeColor() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getPixelPen() != oldBrush.getPixelPen()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getPixelPen() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getBuildIn() != oldBrush.getBuildIn()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getBuildIn() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getSquare() != oldBrush.getSquare()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSquare() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getRgbToAlpha().getValue() != oldBrush.getRgbToAlpha().getValue()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getRgbToAlpha().getValue() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getSpeedPress() != oldBrush.getSpeedPress()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpeedPress() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getHollowVal() != oldBrush.getHollowVal()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getHollowVal());
        }

        if (oldBrush == null || newBrush.getTransmit() != oldBrush.getTransmit()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getTransmit() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getPressReverse() != oldBrush.getPressReverse()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getPressReverse() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getPressUsePercent() != oldBrush.getPressUsePercent()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getPressUsePercent() ? 1 : 0);
        }

        if (oldBrush == null || newBrush.getSmallBrushFlowPercent() != oldBrush.getSmallBrushFlowPercent()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmallBrushFlowPercent());
        }

        if (oldBrush == null || newBrush.getSmallWidthPercent() != oldBrush.getSmallWidthPercent()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmallWidthPercent());
        }

        if (oldBrush == null || newBrush.getSmearStrength() != oldBrush.getSmearStrength()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSmearStrength());
        }

        if (oldBrush == null || newBrush.getSpread() != oldBrush.getSpread()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpread());
        }

        if (oldBrush == null || newBrush.getSpreadVal() != oldBrush.getSpreadVal()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpreadVal());
        }

        if (oldBrush == null || newBrush.getSpreadXY() != oldBrush.getSpreadXY()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpreadXY());
        }

        if (oldBrush == null || newBrush.getSpreadPoints() != oldBrush.getSpreadPoints()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSpreadPoints());
        }

        if (oldBrush == null || newBrush.getDynamicSpreadPoints() != oldBrush.getDynamicSpreadPoints()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getDynamicSpreadPoints());
        }

        if (oldBrush == null || newBrush.getOpenColorRand() != oldBrush.getOpenColorRand()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getOpenColorRand());
        }

        if (oldBrush == null || newBrush.getColorRandH() != oldBrush.getColorRandH()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getColorRandH());
        }

        if (oldBrush == null || newBrush.getColorRandS() != oldBrush.getColorRandS()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getColorRandS());
        }

        if (oldBrush == null || newBrush.getColorRandV() != oldBrush.getColorRandV()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getColorRandV());
        }

        if (oldBrush == null || newBrush.getAllBrushRect() != oldBrush.getAllBrushRect()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getAllBrushRect());
        }

        if (oldBrush == null || !newBrush.getUserId().equals(oldBrush.getUserId())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getUserId());
        }

        if (oldBrush == null || !newBrush.getCreator().equals(oldBrush.getCreator())) {
            values.put(StringDecryptor.decrypt(""), newBrush.getCreator());
        }

        if (oldBrush == null || newBrush.getSortIndex() != oldBrush.getSortIndex()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getSortIndex());
        }

        if (oldBrush == null || newBrush.getRoundNessHori() != oldBrush.getRoundNessHori()) {
            values.put(StringDecryptor.decrypt(""), newBrush.getRoundNessHori());
        }

        return values;
    }

    private ContentValues buildUserValues(LoginUser user, int draftCount) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt(""), user.getId());
        values.put(StringDecryptor.decrypt(""), user.getSrcType());
        values.put(StringDecryptor.decrypt(""), user.getNick());
        values.put(StringDecryptor.decrypt(""), user.getRealName());
        values.put(StringDecryptor.decrypt(""), user.getCreateTime());
        values.put(StringDecryptor.decrypt(""), user.getTokeninfo().getToken());
        values.put(StringDecryptor.decrypt(""), user.getAvatar());
        values.put(StringDecryptor.decrypt(""), user.getSex());
        values.put(StringDecryptor.decrypt(""), user.getInstruction());
        values.put(StringDecryptor.decrypt(""), user.getAddr());
        values.put(StringDecryptor.decrypt(""), user.getPhone());
        values.put(StringDecryptor.decrypt(""), user.getAttentionCount());
        values.put(StringDecryptor.decrypt(""), user.getFansCount());
        values.put(StringDecryptor.decrypt(""), user.getWorksCount());
        values.put(StringDecryptor.decrypt(""), user.getFactionCount());
        values.put(StringDecryptor.decrypt(""), draftCount);
        values.put(StringDecryptor.decrypt(""), user.getPaintAlbumCount());
        values.put(StringDecryptor.decrypt(""), user.getVipId());
        values.put(StringDecryptor.decrypt(""), user.getVipLevel());
        values.put(StringDecryptor.decrypt(""), user.getVipStartTime());
        values.put(StringDecryptor.decrypt(""), user.getVipExpireTime());
        values.put(StringDecryptor.decrypt(""), TextUtils.isEmpty(user.getBackgroundUrl()) ? "" : user.getBackgroundUrl());
        values.put(StringDecryptor.decrypt(""), user.getTokeninfo().getLoginType());
        values.put(StringDecryptor.decrypt(""), user.getZone());

        ArrayList<HHUser.UserPrivateItem> profileItems = user.getProfile();
        if (profileItems != null) {
            for (HHUser.UserPrivateItem item : profileItems) {
                if (item != null && item.getType() == 17) {
                    values.put(StringDecryptor.decrypt(""), Integer.parseInt(item.getVal()));
                }
            }
        }

        return values;
    }

    private DraftFolderModel readDraftFolder(Cursor cursor) {
        DraftFolderModel model = new DraftFolderModel();
        model.setModifyTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setCreateTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setParentId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setUserId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setRecycleTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setRecycleId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        model.setShow(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        return model;
    }

    private DrawInfo readDrawInfo(Cursor cursor) {
        DrawInfo info = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder draftInfo = info.getExportDraftInfo();
        draftInfo.setFolderName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCoverWidth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCoverHeight(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setRateType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setIsAutoSave(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        draftInfo.setUserId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCompressLayerData(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        draftInfo.setCompressLayerType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setTitle(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setActiveId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setActiveName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCanvasWidth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setCanvasHeight(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setPaintTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setIsExternal(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        draftInfo.setPaintVer(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setFullScreen(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        draftInfo.setScreenWidth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setScreenHeight(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setMaxLayerCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setLayerCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setMaxMem(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setFinalMem(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setInitCanvasWidth(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setInitCanvasHeight(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setInitRateType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setMaxCanvasSize(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setHasSetPicCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
        draftInfo.setPicCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setSyncPos(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setLastSaveSynPos(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setRoomId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setMpVer(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));

        long modifyTime = cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt("")));
        if (modifyTime == 0L) {
            // Fall back to the creation time when no modification time was stored.
            try {
                String createTime = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                modifyTime = Long.valueOf(createTime);
            } catch (NumberFormatException ignored) {
            }
        }
        draftInfo.setModifyTime(modifyTime);
        draftInfo.setParentFolderId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        draftInfo.setRecycleTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
        return info;
    }

    private ContentValues buildFolderValues(DraftFolderModel model) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt(""), model.getId());
        values.put(StringDecryptor.decrypt(""), model.getParentId());
        values.put(StringDecryptor.decrypt(""), model.getName());
        values.put(StringDecryptor.decrypt(""), model.getCreateTime());
        values.put(StringDecryptor.decrypt(""), model.getModifyTime());
        values.put(StringDecryptor.decrypt(""), model.getUserId());
        return values;
    }

    public static LocalDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (LocalDatabaseManager.class) {
                if (instance == null) {
                    instance = new LocalDatabaseManager();
                }
            }
        }
        return instance;
    }

    private void touchFolderTimestamp(String folderId, ArrayList<String> touchedFolders) {
        if (touchedFolders.contains(folderId)) {
            return;
        }
        touchedFolders.add(folderId);
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{folderId});
    }

    private void setFolderRecycleState(DraftFolderModel model, String recycleId, boolean isOriginalFolder, long recycleTime) {
        if (model == null) {
            return;
        }
        String folderId = model.getId();
        int userId = model.getUserId();

        ContentValues folderValues = new ContentValues();
        folderValues.put(StringDecryptor.decrypt(""), recycleId);
        folderValues.put(StringDecryptor.decrypt(""), recycleTime);
        folderValues.put(StringDecryptor.decrypt(""), 0);
        folderValues.put(StringDecryptor.decrypt(""), isOriginalFolder ? 1 : 0);
        database.update(StringDecryptor.decrypt(""), folderValues, StringDecryptor.decrypt(""), new String[]{folderId});

        List<DraftFolderModel> childFolders = queryDraftFolders(userId, true, folderId);
        if (childFolders != null) {
            for (DraftFolderModel child : childFolders) {
                setFolderRecycleState(child, recycleId, false, recycleTime);
            }
        }

        List<DrawInfo> draws = queryDrawInfos(userId, true, false, folderId);
        if (draws != null) {
            for (DrawInfo info : draws) {
                if (info != null) {
                    ContentValues drawValues = new ContentValues();
                    drawValues.put(StringDecryptor.decrypt(""), recycleId);
                    drawValues.put(StringDecryptor.decrypt(""), recycleTime);
                    drawValues.put(StringDecryptor.decrypt(""), 0);
                    database.update(StringDecryptor.decrypt(""), drawValues, StringDecryptor.decrypt(""), new String[]{info.getExportDraftInfo().getFolderName()});
                }
            }
        }
    }

    private void restoreFolderFromRecycle(DraftFolderModel model) {
        String recycleId = model.getRecycleId();
        String parentFolderId = model.getParentId();

        ContentValues folderValues = new ContentValues();
        folderValues.put(StringDecryptor.decrypt(""), "");
        folderValues.put(StringDecryptor.decrypt(""), 0);
        folderValues.put(StringDecryptor.decrypt(""), 0);
        folderValues.put(StringDecryptor.decrypt(""), 1);
        database.update(StringDecryptor.decrypt(""), folderValues, StringDecryptor.decrypt(""), new String[]{recycleId});

        ContentValues drawValues = new ContentValues();
        drawValues.put(StringDecryptor.decrypt(""), "");
        drawValues.put(StringDecryptor.decrypt(""), 0);
        drawValues.put(StringDecryptor.decrypt(""), 0);
        database.update(StringDecryptor.decrypt(""), drawValues, StringDecryptor.decrypt(""), new String[]{recycleId});

        showParentFolders(parentFolderId);
    }

    // Walks up the parent chain and makes hidden recycled ancestors visible again.
    private void showParentFolders(String parentFolderId) {
        String query = StringDecryptor.decrypt("");
        Cursor cursor = database.rawQuery(query, new String[]{parentFolderId});

        while (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            int isShow = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
            String recycleId = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));

            if (TextUtils.isEmpty(recycleId) || isShow == 1) {
                break;
            }

            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), 1);
            database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{parentFolderId});

            parentFolderId = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
            closeCursor(cursor);
            cursor = database.rawQuery(query, new String[]{parentFolderId});
        }
        closeCursor(cursor);
    }

    private void ensureCaches() {
        if (draftFolders == null) {
            draftFolders = new ArrayList<>();
        }
        if (draftFolderIds == null) {
            draftFolderIds = new ArrayList<>();
        }
    }

    public long saveUser(LoginUser user, int draftCount) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), new String[]{String.valueOf(user.getId())});
            ContentValues values = buildUserValues(user, draftCount);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{String.valueOf(user.getId())});
            }
            return database.insert(StringDecryptor.decrypt(""), null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveBrush(BrushModel.Brush.Builder newBrush, ArrayList<BrushModel.Brush.Builder> savedBrushes, int pkgValue) {
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{newBrush.getId()};

            switch (pkgValue) {
                case 1: {
                    cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);
                    ContentValues values;
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        BrushModel.Brush.Builder oldBrush = buildBrushFromCursor(cursor);
                        values = brushChangedValues(newBrush, oldBrush);
                        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                    } else {
                        values = brushChangedValues(newBrush, null);
                        database.insert(StringDecryptor.decrypt(""), null, values);
                    }

                    closeCursor(cursor);
                    cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                    } else {
                        database.insert(StringDecryptor.decrypt(""), null, brushChangedValues(newBrush, null));
                        if (savedBrushes != null) {
                            savedBrushes.add(newBrush);
                        }
                    }
                    break;
                }
                case 2: {
                    ContentValues values = brushChangedValues(newBrush, null);
                    cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);
                    if (cursor != null && cursor.getCount() > 0) {
                        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                    }
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean updateBrushSortOrder(ArrayList<BrushModel.Brush.Builder> brushes) {
        try {
            database.beginTransaction();

            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder brush = brushes.get(i);
                String[] whereArgs = new String[]{brush.getId()};

                Cursor cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int sortIndex = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                        String pkgId = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                        if (brush.getSortIndex() == sortIndex && pkgId.equals(brush.getPkgId())) {
                            continue;
                        }

                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decrypt(""), brush.getSortIndex());
                        values.put(StringDecryptor.decrypt(""), brush.getPkgId());
                        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                    }
                    closeCursor(cursor);
                }

                cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int sortIndex = cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                        String pkgId = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("")));
                        if (brush.getSortIndex() == sortIndex && pkgId.equals(brush.getPkgId())) {
                            continue;
                        }

                        ContentValues values = new ContentValues();
                        values.put(StringDecryptor.decrypt(""), brush.getSortIndex());
                        values.put(StringDecryptor.decrypt(""), brush.getPkgId());
                        database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                    }
                    closeCursor(cursor);
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean saveBrushPackage(BrushPackage pkg) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), new String[]{pkg.getId()});

            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), pkg.getId());
            values.put(StringDecryptor.decrypt(""), pkg.getFolderName());
            values.put(StringDecryptor.decrypt(""), pkg.getName());
            values.put(StringDecryptor.decrypt(""), pkg.getVersion());
            values.put(StringDecryptor.decrypt(""), pkg.isBuildin() ? 1 : 0);
            values.put(StringDecryptor.decrypt(""), pkg.isExpand() ? 1 : 0);

            if (cursor != null && cursor.getCount() > 0) {
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{pkg.getId()});
            } else {
                database.insert(StringDecryptor.decrypt(""), null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveBrushes(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<BrushModel.Brush.Builder> savedBrushes, int pkgValue) {
        if (brushes == null || brushes.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            boolean allSaved = true;

            for (int i = 0; i < brushes.size(); i++) {
                if (!saveBrush(brushes.get(i), savedBrushes, pkgValue)) {
                    allSaved = false;
                }
            }

            database.setTransactionSuccessful();
            return allSaved;
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public void saveFont(FontsResult.FontResult font, boolean overwrite) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), font.getId());
            values.put(StringDecryptor.decrypt(""), font.getName());
            values.put(StringDecryptor.decrypt(""), font.getFilePath());
            values.put(StringDecryptor.decrypt(""), font.getFileSize());
            values.put(StringDecryptor.decrypt(""), font.getDownloadState());
            values.put(StringDecryptor.decrypt(""), font.getLocalPath());

            String[] whereArgs = new String[]{font.getId()};
            cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);

            if (cursor != null && cursor.getCount() > 0) {
                if (!overwrite) {
                    database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                }
            } else {
                if (overwrite && !font.getId().equals(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), 0);
                }
                database.insert(StringDecryptor.decrypt(""), null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveFolder(DraftFolderModel model) {
        Cursor cursor = null;
        try {
            touchFolderTimestamp(model.getParentId(), new ArrayList<>());
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, new String[]{model.getId()});
            ContentValues values = buildFolderValues(model);

            if (cursor.getCount() > 0) {
                return database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{model.getId()}) > 0;
            }
            return database.insert(StringDecryptor.decrypt(""), null, values) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }


    public void saveFonts(List<FontsResult.FontResult> fonts, boolean overwrite) {
        for (FontsResult.FontResult font : fonts) {
            saveFont(font, overwrite);
        }
    }

    public void saveDraftInfo(DraftInfo info) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), new String[]{info.getContent()});

            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), info.getTitle());
            values.put(StringDecryptor.decrypt(""), info.getContent());
            values.put(StringDecryptor.decrypt(""), info.getTime());

            if (cursor != null && cursor.getCount() > 0) {
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{info.getContent()});
            } else {
                database.insert(StringDecryptor.decrypt(""), null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean moveItemsToFolder(List<DraftFolderModel> folders, List<DrawInfo> drafts, String targetFolderId) {
        if ((folders == null || folders.isEmpty()) && (drafts == null || drafts.isEmpty())) {
            return false;
        }
        try {
            database.beginTransaction();
            ArrayList<String> touchedFolders = new ArrayList<>();
            touchFolderTimestamp(targetFolderId, touchedFolders);

            if (drafts != null) {
                for (DrawInfo draft : drafts) {
                    ContentValues values = new ContentValues();
                    values.put(StringDecryptor.decrypt(""), targetFolderId);
                    database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{draft.getExportDraftInfo().getFolderName()});
                    touchFolderTimestamp(draft.getExportDraftInfo().getParentFolderId(), touchedFolders);
                }
            }

            if (folders != null) {
                for (DraftFolderModel folder : folders) {
                    ContentValues values = new ContentValues();
                    values.put(StringDecryptor.decrypt(""), targetFolderId);
                    database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{folder.getId()});
                    touchFolderTimestamp(folder.getParentId(), touchedFolders);
                }
            }

            if (drafts != null || folders != null) {
                loadDraftFolders();
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean deleteBrush(String brushId) {
        boolean success = false;
        try {
            String[] whereArgs = new String[]{brushId};
            if (database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), whereArgs) > 0
                    && database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), whereArgs) > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean deleteDraftByName(String folderName) {
        int deleted = 0;
        try {
            deleted = database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{folderName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted >= 1;
    }

    public boolean deleteBrushPackage(BrushPackage pkg) {
        if (pkg == null || pkg.getBrushesUser() == null) {
            return false;
        }

        try {
            database.beginTransaction();
            String[] whereArgs = new String[1];

            for (BrushModel.Brush.Builder brush : pkg.getBrushesUser()) {
                whereArgs[0] = brush.getId();
                database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), whereArgs);
                database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), whereArgs);
            }

            whereArgs[0] = pkg.getId();
            database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), whereArgs);

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public void restoreOrDeleteFolders(List<DraftFolderModel> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }

        try {
            database.beginTransaction();

            for (DraftFolderModel folder : folders) {
                String folderId = folder.getId();
                if (folder.isShow()) {
                    ContentValues values = new ContentValues();
                    values.put(StringDecryptor.decrypt(""), "");
                    values.put(StringDecryptor.decrypt(""), 0);
                    values.put(StringDecryptor.decrypt(""), 0);
                    values.put(StringDecryptor.decrypt(""), 0);
                    database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{folderId});
                } else {
                    database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{folderId});
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public boolean deleteDrafts(List<DrawInfo> drafts) {
        if (drafts == null || drafts.isEmpty()) {
            return false;
        }

        try {
            database.beginTransaction();

            for (DrawInfo draft : drafts) {
                database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{draft.getExportDraftInfo().getFolderName()});
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public void deleteDraftInfo(DraftInfo info) {
        try {
            database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{info.getContent()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteFont(String fontId) {
        int deleted = 0;
        try {
            deleted = database.delete(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), new String[]{fontId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted > 0;
    }

    public List<DrawInfo> queryDrawInfos(int userId, boolean includeAllUsers, boolean inactiveOnly, String folderId) {
        boolean queryAll = (userId == -1) || includeAllUsers;
        ArrayList<DrawInfo> drafts = null;
        Cursor cursor = null;

        try {
            String query = StringDecryptor.decrypt("");
            if (inactiveOnly) {
                query += StringDecryptor.decrypt("");
            } else {
                query += StringDecryptor.decrypt("");
            }
            query += StringDecryptor.decrypt("");

            if (folderId != null) {
                query += StringDecryptor.decrypt("");
            }

            if (queryAll) {
                String[] args = folderId == null ? null : new String[]{folderId};
                cursor = database.rawQuery(query, args);
            } else {
                query += StringDecryptor.decrypt("");
                String[] args = folderId == null ? new String[]{userId + ""} : new String[]{folderId, userId + ""};
                cursor = database.rawQuery(query, args);
            }

            if (cursor != null && cursor.getCount() > 0) {
                drafts = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DrawInfo info = readDrawInfo(cursor);
                    drafts.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return drafts;
    }

    public ArrayList<BrushPackage> queryBrushPackagesByUser(String packageId) {
        ArrayList<BrushPackage> packages = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), new String[]{packageId});

            if (cursor != null && cursor.getCount() > 0) {
                packages = new ArrayList<>();

                while (cursor.moveToNext()) {
                    BrushPackage pkg = new BrushPackage();
                    pkg.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setFolderName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setVersion(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setBuildin(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
                    pkg.setExpand(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
                    packages.add(pkg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return packages;
    }

    public List<DraftFolderModel> queryDraftFolders(int userId, boolean includeAllUsers, String parentId) {
        boolean queryAll = (userId == -1) || includeAllUsers;
        ArrayList<DraftFolderModel> folders = null;
        Cursor cursor = null;

        try {
            String query = StringDecryptor.decrypt("")
                    + StringDecryptor.decrypt("");

            if (queryAll) {
                cursor = database.rawQuery(query, new String[]{parentId});
            } else {
                query += StringDecryptor.decrypt("");
                cursor = database.rawQuery(query, new String[]{parentId, userId + ""});
            }

            if (cursor != null && cursor.getCount() > 0) {
                folders = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readDraftFolder(cursor);
                    folders.add(folder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DraftFolderModel> loadDraftFolders() {
        ensureCaches();
        draftFolders.clear();
        draftFolderIds.clear();

        ArrayList<DraftFolderModel> folders = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readDraftFolder(cursor);
                    folders.add(folder);
                    draftFolders.add(folder);
                    draftFolderIds.add(folder.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        saveFolderListToFile(draftFolders);
        return folders;
    }

    public ArrayList<DraftInfo> queryRecycleItems() {
        ArrayList<DraftInfo> items = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftInfo info = new DraftInfo();
                    info.setTitle(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    info.setContent(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    info.setTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    items.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    public ArrayList<BrushPackage> queryAllBrushPackages() {
        ArrayList<BrushPackage> packages = null;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), null);

            if (cursor != null && cursor.getCount() > 0) {
                packages = new ArrayList<>();

                while (cursor.moveToNext()) {
                    BrushPackage pkg = new BrushPackage();
                    pkg.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setFolderName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setVersion(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    pkg.setBuildin(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
                    pkg.setExpand(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))) == 1);
                    packages.add(pkg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return packages;
    }

    public int countDrafts(String userId, boolean inactiveOnly, boolean draftsOnly) {
        int count = 0;
        Cursor cursor = null;

        try {
            String status = draftsOnly ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
            String[] args = new String[]{userId, status};

            if (inactiveOnly) {
                cursor = database.rawQuery(StringDecryptor.decrypt(""), args);
            } else {
                cursor = database.rawQuery(StringDecryptor.decrypt(""), args);
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    public ArrayList<BrushModel.Brush.Builder> queryBrushes(String pkgId, boolean includeUser) {
        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        Cursor cursor = null;

        try {
            String[] whereArgs = new String[]{pkgId};
            String query;

            if (includeUser) {
                query = StringDecryptor.decrypt("");
                cursor = database.rawQuery(query, whereArgs);
            } else {
                query = StringDecryptor.decrypt("");
                cursor = database.rawQuery(query, whereArgs);
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BrushModel.Brush.Builder brush = buildBrushFromCursor(cursor);
                    brushes.add(brush);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return brushes;
    }

    public DrawInfo queryDrawInfo(String folderName, boolean includeAllUsers, int userId) {
        Cursor cursor = null;
        try {
            String query = StringDecryptor.decrypt("");
            String[] whereArgs;

            if (includeAllUsers) {
                whereArgs = new String[]{folderName};
            } else {
                query += StringDecryptor.decrypt("");
                whereArgs = new String[]{folderName, userId + ""};
            }

            cursor = database.rawQuery(query, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                return readDrawInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public List<DraftFolderModel> queryFolderList(int userId, long syncTime) {
        return queryFoldersByUser(userId, false, syncTime);
    }

    public ArrayList<String> getDraftFolderIds() {
        ensureCaches();
        return draftFolderIds;
    }

    public int countItems(int userId, boolean includeAllUsers, boolean inactiveOnly, String parentId) {
        boolean queryAll = (userId == -1) || includeAllUsers;
        int folderCount;
        int drawCount;
        Cursor folderCursor = null;
        Cursor drawCursor = null;

        try {
            String folderQuery;
            String drawQuery;

            if (queryAll) {
                folderQuery = StringDecryptor.decrypt("");
                if (!inactiveOnly) {
                    folderQuery += StringDecryptor.decrypt("");
                }
                folderCursor = database.rawQuery(folderQuery, new String[]{parentId});

                drawQuery = StringDecryptor.decrypt("");
                drawCursor = database.rawQuery(drawQuery, new String[]{parentId});
            } else {
                folderQuery = StringDecryptor.decrypt("");
                if (!inactiveOnly) {
                    folderQuery += StringDecryptor.decrypt("");
                }
                folderCursor = database.rawQuery(folderQuery, new String[]{parentId, userId + ""});

                drawQuery = StringDecryptor.decrypt("");
                drawCursor = database.rawQuery(drawQuery, new String[]{parentId, userId + ""});
            }

            folderCursor.moveToFirst();
            drawCursor.moveToFirst();
            folderCount = folderCursor.getInt(0);
            drawCount = drawCursor.getInt(0);
            return folderCount + drawCount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(folderCursor);
            closeCursor(drawCursor);
        }
        return 0;
    }


    public FontsResult.FontResult queryFont(String fontId) {
        Cursor cursor = null;
        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, new String[]{fontId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                FontsResult.FontResult font = new FontsResult.FontResult();
                font.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                font.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                font.setFilePath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                font.setFileSize(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                return font;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public List<FontsResult.FontResult> queryAllFonts() {
        List<FontsResult.FontResult> allFonts = new ArrayList<>();
        List<FontsResult.FontResult> defaultFonts = new ArrayList<>();
        List<FontsResult.FontResult> customFonts = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FontsResult.FontResult font = new FontsResult.FontResult();
                    font.setId(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    font.setName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    font.setFilePath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    font.setFileSize(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                    font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));

                    if (StringDecryptor.decrypt("").equals(font.getId())) {
                        defaultFonts.add(font);
                    } else {
                        customFonts.add(font);
                    }
                }

                allFonts.addAll(defaultFonts);
                allFonts.addAll(customFonts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return allFonts;
    }

    public LoginUser queryLoginUser() {
        Cursor cursor = null;
        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                LoginUser user = new LoginUser();
                user.setId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setSrcType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setNick(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setRealName(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setCreateTime(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setAvatar(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setSex(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setAddr(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setInstruction(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setFansCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setAttentionCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setWorksCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setFactionCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setPhone(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setPaintAlbumCount(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setVipId(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setVipLevel(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setVipStartTime(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setVipExpireTime(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setZone(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));

                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setToken(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                tokenInfo.setLoginType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                user.setTokeninfo(tokenInfo);

                ArrayList<HHUser.UserPrivateItem> profileItems = new ArrayList<>();
                HHUser.UserPrivateItem item = new HHUser.UserPrivateItem();
                item.setType(17);
                item.setVal(String.valueOf(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt("")))));
                profileItems.add(item);
                user.setProfile(profileItems);

                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public List<DrawInfo> queryDrawInfoList(int userId, long syncTime) {
        return queryDrawInfoListByFlag(userId, false, syncTime);
    }

    public List<DrawInfo> queryDrawInfoListByFlag(int userId, boolean includeAllUsers, long syncTime) {
        List<DrawInfo> drafts = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query;
            String[] whereArgs;

            if (includeAllUsers) {
                query = StringDecryptor.decrypt("");
                if (syncTime > 0) {
                    query += StringDecryptor.decrypt("");
                    whereArgs = new String[]{String.valueOf(syncTime)};
                } else {
                    whereArgs = null;
                }
            } else {
                query = StringDecryptor.decrypt("");
                if (syncTime > 0) {
                    query += StringDecryptor.decrypt("");
                    whereArgs = new String[]{userId + "", syncTime + ""};
                } else {
                    whereArgs = new String[]{userId + ""};
                }
            }
            cursor = database.rawQuery(query, whereArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DrawInfo info = readDrawInfo(cursor);
                    drafts.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return drafts;
    }


    public DraftInfo queryRecycleItem(String title) {
        Cursor cursor = null;
        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, new String[]{title});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                DraftInfo info = new DraftInfo();
                info.setTitle(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                info.setContent(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                info.setTime(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public List<DraftFolderModel> queryFoldersByParent(String parentId) {
        List<DraftFolderModel> folders = null;
        Cursor cursor = null;

        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, new String[]{parentId});

            if (cursor == null || cursor.getCount() <= 0) {
                return folders;
            }

            folders = new ArrayList<>();
            while (cursor.moveToNext()) {
                DraftFolderModel folder = readDraftFolder(cursor);
                folders.add(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DraftFolderModel> queryFoldersByUser(int userId, boolean includeAllUsers, long syncTime) {
        ArrayList<DraftFolderModel> folders = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query;
            String[] whereArgs;

            if (includeAllUsers) {
                query = StringDecryptor.decrypt("");
                if (syncTime > 0) {
                    query += StringDecryptor.decrypt("");
                    whereArgs = new String[]{String.valueOf(syncTime)};
                } else {
                    whereArgs = null;
                }
            } else {
                query = StringDecryptor.decrypt("");
                if (syncTime > 0) {
                    query += StringDecryptor.decrypt("");
                    whereArgs = new String[]{userId + "", syncTime + ""};
                } else {
                    whereArgs = new String[]{userId + ""};
                }
            }

            cursor = database.rawQuery(query, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftFolderModel model = readDraftFolder(cursor);
                    folders.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DrawInfo> queryDrawsByFolder(String parentId) {
        List<DrawInfo> draws = null;
        Cursor cursor = null;
        try {
            String query = StringDecryptor.decrypt("");
            cursor = database.rawQuery(query, new String[]{parentId});
            if (cursor != null && cursor.getCount() > 0) {
                draws = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DrawInfo info = readDrawInfo(cursor);
                    draws.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return draws;
    }

    public void initDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        database.enableWriteAheadLogging();
    }

    public boolean touchDrafts(List<DrawInfo> drafts) {
        if (drafts == null || drafts.isEmpty()) {
            return false;
        }
        try {
            long timestamp = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> touchedFolders = new ArrayList<>();

            for (DrawInfo draft : drafts) {
                if (draft == null) {
                    continue;
                }

                String recycleId = IdGenerator.generateId();
                ContentValues values = new ContentValues();
                values.put(StringDecryptor.decrypt(""), recycleId);
                values.put(StringDecryptor.decrypt(""), timestamp);
                values.put(StringDecryptor.decrypt(""), 1);
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{draft.getExportDraftInfo().getFolderName()});
                touchFolderTimestamp(draft.getExportDraftInfo().getParentFolderId(), touchedFolders);
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean touchFolders(List<DraftFolderModel> folders) {
        if (folders == null || folders.isEmpty()) {
            return false;
        }
        try {
            long timestamp = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> touchedFolders = new ArrayList<>();

            for (DraftFolderModel folder : folders) {
                String recycleId = IdGenerator.generateId();
                setFolderRecycleState(folder, recycleId, true, timestamp);
                touchFolderTimestamp(folder.getParentId(), touchedFolders);
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean migrateFoldersFromFile() {
        File legacyFile = new File(FileHelper.getFolderListPath());
        if (!legacyFile.exists()) {
            saveFolderListToFile(null);
            return false;
        }

        String json = com.vondear.rxtools.RxFileTool.readFile2String(legacyFile, StringDecryptor.decrypt(""));
        ArrayList<DraftFolderModel> folders = null;
        if (!TextUtils.isEmpty(json)) {
            folders = JsonUtils.parseList(json, DraftFolderModel.class);
        }

        if (folders != null && folders.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                DraftFolderModel folder = folders.get(i);
                folder.setRecycleId("");
                folder.setRecycleTime(0L);
                if (!TextUtils.isEmpty(AppState.currentLayer.uuid)) {
                    folder.setStorageId(AppState.currentLayer.uuid);
                }
                saveFolder(folder);
            }
            loadDraftFolders();
        }
        return true;
    }

    public void renameBrushPackage(BrushPackage pkg, String newName) {
        if (pkg == null || TextUtils.isEmpty(newName)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), newName);
            database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{pkg.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean restoreFolders(List<DraftFolderModel> folders) {
        if (folders == null || folders.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DraftFolderModel folder : folders) {
                if (folder != null) {
                    restoreFolderFromRecycle(folder);
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean restoreDrafts(List<DrawInfo> drafts) {
        if (drafts == null || drafts.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DrawInfo draft : drafts) {
                ContentValues values = new ContentValues();
                values.put(StringDecryptor.decrypt(""), "");
                values.put(StringDecryptor.decrypt(""), 0);
                values.put(StringDecryptor.decrypt(""), 0);

                ExportDraftInfoModel.ExportDraftInfo.Builder info = draft.getExportDraftInfo();
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{info.getFolderName()});
                showParentFolders(info.getParentFolderId());
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public boolean saveDrawInfo(DrawInfo drawInfo) {
        return saveDrawInfoRecord(drawInfo.getExportDraftInfo());
    }

    public synchronized void saveFolderListToFile(List<DraftFolderModel> folders) {
        if (folders == null) {
            folders = new ArrayList<>();
        }
        String json = JsonUtils.toJson(folders);
        try {
            com.vondear.rxtools.RxFileTool.writeFileFromString(FileHelper.getFolderListPath(), json, Boolean.FALSE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean saveDrawInfoRecord(ExportDraftInfoModel.ExportDraftInfo.Builder draftInfo) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecryptor.decrypt(""), new String[]{draftInfo.getFolderName()});

            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(""), draftInfo.getCreateTime());
            values.put(StringDecryptor.decrypt(""), draftInfo.getFolderName());
            values.put(StringDecryptor.decrypt(""), draftInfo.getCoverWidth());
            values.put(StringDecryptor.decrypt(""), draftInfo.getCoverHeight());
            values.put(StringDecryptor.decrypt(""), draftInfo.getRateType());
            values.put(StringDecryptor.decrypt(""), draftInfo.getIsAutoSave() ? 1 : 0);
            values.put(StringDecryptor.decrypt(""), draftInfo.getUserId());
            values.put(StringDecryptor.decrypt(""), draftInfo.getCompressLayerData() ? 1 : 0);
            values.put(StringDecryptor.decrypt(""), draftInfo.getCompressLayerType());
            values.put(StringDecryptor.decrypt(""), draftInfo.getTitle());
            values.put(StringDecryptor.decrypt(""), draftInfo.getActiveId());

            String activeName = draftInfo.getActiveName();
            values.put(StringDecryptor.decrypt(""), activeName == null ? "" : draftInfo.getActiveName());
            values.put(StringDecryptor.decrypt(""), draftInfo.getCanvasWidth());
            values.put(StringDecryptor.decrypt(""), draftInfo.getCanvasHeight());
            values.put(StringDecryptor.decrypt(""), draftInfo.getPaintTime());
            values.put(StringDecryptor.decrypt(""), draftInfo.getIsExternal() ? 1 : 0);
            values.put(StringDecryptor.decrypt(""), draftInfo.getModifyTime());
            values.put(StringDecryptor.decrypt(""), draftInfo.getPaintVer());
            values.put(StringDecryptor.decrypt(""), draftInfo.getFullScreen() ? 1 : 0);
            values.put(StringDecryptor.decrypt(""), draftInfo.getScreenWidth());
            values.put(StringDecryptor.decrypt(""), draftInfo.getScreenHeight());
            values.put(StringDecryptor.decrypt(""), draftInfo.getMaxLayerCount());
            values.put(StringDecryptor.decrypt(""), draftInfo.getLayerCount());
            values.put(StringDecryptor.decrypt(""), draftInfo.getMaxMem());
            values.put(StringDecryptor.decrypt(""), draftInfo.getFinalMem());
            values.put(StringDecryptor.decrypt(""), draftInfo.getInitCanvasWidth());
            values.put(StringDecryptor.decrypt(""), draftInfo.getInitCanvasHeight());
            values.put(StringDecryptor.decrypt(""), draftInfo.getInitRateType());
            values.put(StringDecryptor.decrypt(""), draftInfo.getMaxCanvasSize());
            values.put(StringDecryptor.decrypt(""), draftInfo.getHasSetPicCount());
            values.put(StringDecryptor.decrypt(""), draftInfo.getPicCount());
            values.put(StringDecryptor.decrypt(""), draftInfo.getSyncPos());
            values.put(StringDecryptor.decrypt(""), draftInfo.getLastSaveSynPos());
            values.put(StringDecryptor.decrypt(""), draftInfo.getRoomId());
            values.put(StringDecryptor.decrypt(""), draftInfo.getMpVer());

            if (!TextUtils.isEmpty(draftInfo.getParentFolderId())) {
                values.put(StringDecryptor.decrypt(""), draftInfo.getParentFolderId());
            } else {
                values.put(StringDecryptor.decrypt(""), "");
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), new String[]{draftInfo.getFolderName()});
            } else {
                database.insert(StringDecryptor.decrypt(""), null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean updateBrushPkgId(BrushModel.Brush.Builder brush) {
        Cursor cursor = null;
        boolean success = false;

        try {
            String[] whereArgs = new String[]{brush.getId()};
            cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);

            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(StringDecryptor.decrypt(""), brush.getPkgId());
                if (database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs) >= 1) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return success;
    }

    public boolean updateBrushValues(BrushModel.Brush.Builder brush) {
        Cursor cursor = null;
        boolean success = false;

        try {
            String[] whereArgs = new String[]{brush.getId()};
            cursor = database.rawQuery(StringDecryptor.decrypt(""), whereArgs);

            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = brushChangedValues(brush, null);
                if (database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs) >= 1) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return success;
    }

    public boolean updateBrushFields(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<ArrayList<String>> changedFields) {
        if (brushes == null || changedFields == null || brushes.size() != changedFields.size()) {
            return false;
        }

        try {
            database.beginTransaction();

            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder brush = brushes.get(i);
                ArrayList<String> fields = changedFields.get(i);
                ContentValues values = new ContentValues();

                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getMinWidth());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getMaxWidth());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getSmallWidth());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getVer());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getContrast());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getDepth());
                }
                if (fields.contains(StringDecryptor.decrypt(""))) {
                    values.put(StringDecryptor.decrypt(""), brush.getUseTexOffset() ? 1 : 0);
                }

                String[] whereArgs = new String[]{brush.getId()};
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
                database.update(StringDecryptor.decrypt(""), values, StringDecryptor.decrypt(""), whereArgs);
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }
}
