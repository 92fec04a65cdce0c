/*
 * Converts brush settings between representations: copyBrush copies the settings of one protobuf
 * Brush builder into another, fromJson builds a fresh builder from a BrushJson object, and three
 * predicates decide whether a brush's mask or texture path names a custom image. Both converters
 * map each setting by the same name, so a setting added to the model has to be added to both
 * methods to survive a copy or an import. The predicates share one test: a path counts as custom
 * only when it is non-empty and begins with none of three prefixes that StringDecryptor yields at
 * run time.
 */
package net.evretro.hsjpro.paint;

import android.text.TextUtils;

import com.google.protobuf.BoolValue;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.model.BrushJson;
import net.evretro.paintlib.model.BrushModel;

public class BrushConverter {

    /**
     * Copies into builder, the destination, the settings read from builder2, the source, which is
     * only read. Each line overwrites the destination's earlier value for that field, while fields
     * of the destination that no line below sets keep what they had.
     */
    public static void copyBrush(BrushModel.Brush.Builder builder, BrushModel.Brush.Builder builder2) {
        builder.setId(builder2.getId());
        builder.setPkgId(builder2.getPkgId());
        builder.setName(builder2.getName());
        builder.setIconPath(builder2.getIconPath());
        builder.setTexPath(builder2.getTexPath());
        builder.setMaskTexPath(builder2.getMaskTexPath());
        builder.setIsVisible(builder2.getIsVisible());
        builder.setWidth(builder2.getWidth());
        builder.setSmallWidth(builder2.getSmallWidth());
        builder.setDynamicWidth(builder2.getDynamicWidth());
        builder.setAlpha(builder2.getAlpha());
        builder.setSmallAlpha(builder2.getSmallAlpha());
        builder.setDynamicAlpha(builder2.getDynamicAlpha());
        builder.setColor(builder2.getColor());
        builder.setSpacing(builder2.getSpacing());
        builder.setDynamicSpa(builder2.getDynamicSpa());
        builder.setRotFlowFinger(builder2.getRotFlowFinger());
        builder.setRotation(builder2.getRotation());
        builder.setDynamicRot(builder2.getDynamicRot());
        builder.setRoundness(builder2.getRoundness());
        builder.setHardness(builder2.getHardness());
        builder.setTexScale(builder2.getTexScale());
        builder.setBrushFlow(builder2.getBrushFlow());
        builder.setDynamicBrushFlow(builder2.getDynamicBrushFlow());
        builder.setUseTex(builder2.getUseTex());
        builder.setReverseTex(builder2.getReverseTex());
        builder.setUseTexOffset(builder2.getUseTexOffset());
        builder.setUseShape(builder2.getUseShape());
        builder.setReverseShape(builder2.getReverseShape());
        builder.setContrast(builder2.getContrast());
        builder.setEraser(builder2.getEraser());
        builder.setDepth(builder2.getDepth());
        builder.setSmallBrushFlow(builder2.getSmallBrushFlow());
        builder.setMinWidth(builder2.getMinWidth());
        builder.setMaxWidth(builder2.getMaxWidth());
        builder.setSupportPressure(builder2.getSupportPressure());
        builder.setVer(builder2.getVer());
        builder.setShapeColor(builder2.getShapeColor());
        builder.setPixelPen(builder2.getPixelPen());
        builder.setBuildIn(builder2.getBuildIn());
        builder.setSquare(builder2.getSquare());
        // rgbToAlpha is a BoolValue wrapper message rather than a plain bool, so the whole wrapper
        // is copied; a wrapper field can tell an unset value apart from false, which a plain bool
        // field cannot.
        builder.setRgbToAlpha(builder2.getRgbToAlpha());
        builder.setSpeedPress(builder2.getSpeedPress());
        builder.setHollowVal(builder2.getHollowVal());
        builder.setTransmit(builder2.getTransmit());
        builder.setPressReverse(builder2.getPressReverse());
        builder.setPressUsePercent(builder2.getPressUsePercent());
        builder.setSmallBrushFlowPercent(builder2.getSmallBrushFlowPercent());
        builder.setSmallWidthPercent(builder2.getSmallWidthPercent());
        builder.setSmearStrength(builder2.getSmearStrength());
        builder.setUserId(builder.getUserId());
        builder.setCreator(builder.getCreator());
        builder.setSpread(builder2.getSpread());
        builder.setSpreadVal(builder2.getSpreadVal());
        builder.setSpreadXY(builder2.getSpreadXY());
        builder.setSpreadPoints(builder2.getSpreadPoints());
        builder.setDynamicSpreadPoints(builder2.getDynamicSpreadPoints());
        builder.setOpenColorRand(builder2.getOpenColorRand());
        builder.setColorRandH(builder2.getColorRandH());
        builder.setColorRandS(builder2.getColorRandS());
        builder.setColorRandV(builder2.getColorRandV());
        builder.setAllBrushRect(builder2.getAllBrushRect());
        builder.setRoundNessHori(builder2.getRoundNessHori());
        builder.setBrushFlowSmooth(builder2.getBrushFlowSmooth());
    }

    /**
     * Builds a new Brush builder from a parsed BrushJson, reading booleans through the is-prefixed
     * getters and the other settings through the get-prefixed ones. The result is returned
     * unbuilt, so a caller can still adjust it or pass it to copyBrush as the source before
     * calling build().
     */
    public static BrushModel.Brush.Builder fromJson(BrushJson brushJson) {
        BrushModel.Brush.Builder newBuilder = BrushModel.Brush.newBuilder();
        newBuilder.setId(brushJson.getId());
        newBuilder.setPkgId(brushJson.getPkgId());
        // Generated protobuf string setters throw NullPointerException on null, so a BrushJson
        // whose name or paths are null makes these calls throw rather than store an empty string.
        newBuilder.setName(brushJson.getName());
        newBuilder.setIconPath(brushJson.getIconPath());
        newBuilder.setTexPath(brushJson.getTexPath());
        newBuilder.setMaskTexPath(brushJson.getMaskTexPath());
        newBuilder.setIsVisible(brushJson.isVisible());
        newBuilder.setWidth(brushJson.getWidth());
        newBuilder.setSmallWidth(brushJson.getSmallWidth());
        newBuilder.setDynamicWidth(brushJson.getDynamicWidth());
        newBuilder.setAlpha(brushJson.getAlpha());
        newBuilder.setSmallAlpha(brushJson.getSmallAlpha());
        newBuilder.setDynamicAlpha(brushJson.getDynamicAlpha());
        newBuilder.setColor(brushJson.getColor());
        newBuilder.setSpacing(brushJson.getSpacing());
        newBuilder.setDynamicSpa(brushJson.getDynamicSpa());
        newBuilder.setRotFlowFinger(brushJson.isRotFlowFinger());
        newBuilder.setRotation(brushJson.getRotation());
        newBuilder.setDynamicRot(brushJson.getDynamicRot());
        newBuilder.setRoundness(brushJson.getRoundness());
        newBuilder.setHardness(brushJson.getHardness());
        newBuilder.setTexScale(brushJson.getTexScale());
        newBuilder.setBrushFlow(brushJson.getBrushFlow());
        newBuilder.setDynamicBrushFlow(brushJson.getDynamicBrushFlow());
        newBuilder.setUseTex(brushJson.isUseTex());
        newBuilder.setReverseTex(brushJson.isReverseTex());
        newBuilder.setUseTexOffset(brushJson.isUseTexOffset());
        newBuilder.setUseShape(brushJson.isUseShape());
        newBuilder.setReverseShape(brushJson.isReverseShape());
        newBuilder.setContrast(brushJson.getContrast());
        newBuilder.setEraser(brushJson.isEraser());
        newBuilder.setDepth(brushJson.getDepth());
        newBuilder.setSmallBrushFlow(brushJson.getSmallBrushFlow());
        newBuilder.setMinWidth(brushJson.getMinWidth());
        newBuilder.setMaxWidth(brushJson.getMaxWidth());
        newBuilder.setSupportPressure(brushJson.isSupportPressure());
        newBuilder.setVer(brushJson.getVer());
        newBuilder.setShapeColor(brushJson.isShapeColor());
        newBuilder.setPixelPen(brushJson.isPixelpen());
        newBuilder.setBuildIn(brushJson.isBuildin());
        newBuilder.setSquare(brushJson.isSquare());
        // This is the only value that gets wrapped: the model's rgbToAlpha is a BoolValue message,
        // so the JSON boolean goes into a new BoolValue builder, which marks the field as set even
        // when the value is false.
        newBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(brushJson.isRgbToAlpha()));
        newBuilder.setSpeedPress(brushJson.isSpeedPress());
        newBuilder.setHollowVal(brushJson.getHollowVal());
        newBuilder.setTransmit(brushJson.isTransmit());
        newBuilder.setPressReverse(brushJson.isPressReverse());
        newBuilder.setPressUsePercent(brushJson.isPressUsePercent());
        newBuilder.setSmallWidthPercent(brushJson.getSmallWidthPercent());
        newBuilder.setSmallBrushFlowPercent(brushJson.getSmallBrushFlowPercent());
        newBuilder.setSmearStrength(brushJson.getSmearStrength());
        newBuilder.setSpread(brushJson.isSpread());
        newBuilder.setSpreadVal(brushJson.getSpreadVal());
        newBuilder.setSpreadXY(brushJson.getSpreadXY());
        newBuilder.setSpreadPoints(brushJson.getSpreadPoints());
        newBuilder.setDynamicSpreadPoints(brushJson.getDynamicSpreadPoints());
        newBuilder.setOpenColorRand(brushJson.isOpenColorRand());
        newBuilder.setColorRandH(brushJson.getColorRandH());
        newBuilder.setColorRandS(brushJson.getColorRandS());
        newBuilder.setColorRandV(brushJson.getColorRandV());
        newBuilder.setAllBrushRect(brushJson.isAllBrushRect());
        newBuilder.setRoundNessHori(brushJson.isRoundnessHori());
        newBuilder.setBrushFlowSmooth(brushJson.isBrushFlowSmooth());
        return newBuilder;
    }

    /**
     * Returns true only when the builder's mask texture path names a custom image.
     * TextUtils.isEmpty treats null and "" alike and yields false; otherwise false comes back when
     * the path starts with any of the three decrypted prefixes, and true when it starts with none.
     * For example, an empty mask path returns false without any prefix being checked, because the
     * || chain stops at the first true test.
     */
    public static boolean isCustomMask(BrushModel.Brush.Builder builder) {
        String maskTexPath = builder.getMaskTexPath();
        return (TextUtils.isEmpty(maskTexPath) || maskTexPath.startsWith(StringDecryptor.decrypt("HBYSBAcdBAM=")) || maskTexPath.startsWith(StringDecryptor.decrypt("GAA=")) || maskTexPath.startsWith(StringDecryptor.decrypt("GAc="))) ? false : true;
    }

    /**
     * Applies the same test as isCustomMask to a built, immutable Brush instead of a builder, so
     * callers holding either form get the same answer for the same path.
     */
    public static boolean isCustomMaskBrush(BrushModel.Brush brush) {
        String maskTexPath = brush.getMaskTexPath();
        return (TextUtils.isEmpty(maskTexPath) || maskTexPath.startsWith(StringDecryptor.decrypt("HBYSBAcdBAM=")) || maskTexPath.startsWith(StringDecryptor.decrypt("GAA=")) || maskTexPath.startsWith(StringDecryptor.decrypt("GAc="))) ? false : true;
    }

    /**
     * Runs the same prefix test on the texture path rather than the mask path; the two paths are
     * tested independently, so one can be custom while the other is not.
     */
    public static boolean isCustomTex(BrushModel.Brush.Builder builder) {
        String texPath = builder.getTexPath();
        return (TextUtils.isEmpty(texPath) || texPath.startsWith(StringDecryptor.decrypt("HBYSBAcdBAM=")) || texPath.startsWith(StringDecryptor.decrypt("GAA=")) || texPath.startsWith(StringDecryptor.decrypt("GAc="))) ? false : true;
    }
}
