/*
 * Holds one brush's settings as a flat, mutable bean that Jackson can bind from JSON and write
 * back to JSON. Jackson creates it through the implicit no-argument constructor, then calls the
 * matching setter for each key that is present. The fields fall into two blocks. The first block
 * has no initializers, so missing keys leave Java defaults. The second block carries explicit
 * starting values that survive a missing key. Each accessor is a plain read or write of one field,
 * so no range check and no rule linking related settings is enforced here; the code that consumes
 * the object must handle that.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Makes Jackson skip JSON keys that match no property here instead of failing, so a brush file
 * carrying undeclared keys still binds. The skipped values are dropped, though, and do not appear
 * again when the object is written back to JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrushJson {
    /**
     * Fields from here through widthPressFun have no initializer. When their key is absent from
     * the JSON they keep Java's defaults: 0 for numbers, false for booleans and null for strings.
     * A caller therefore cannot tell an explicit 0 or false in the file from a missing key.
     */
    private float alpha;
    private boolean assistBrush;
    private int blurSize;//模糊的范围
    private int blurStep;
    private float bruWMaxScale;//笔刷边处理上限
    private float bruWScale;//笔刷边处理
    private boolean buildin;
    private float colPreMinP;//颜色预测比
    /**
     * Held as a signed int, so a 32-bit colour whose top bit is set reads back as a negative
     * number. The JSON number must fit the int range, or Jackson rejects it during binding.
     */
    private int color;
    private int comFrom;
    /**
     * Stays null unless the JSON supplies it. Nothing in this class requires a value when
     * useDualBrush is true, so readers of getDualBrushId must handle null themselves.
     */
    private String dualBrushId;
    private float dynamicAlpha;
    private float dynamicRot;
    private float dynamicSpa;
    private float dynamicWidth;//动笔锋尖锐度
    private int engineVer;
    private float fillAlpha;
    private boolean fingerPressureFade;//手指涂抹压感渐变
    private float flowPressFun;
    private float hollowVal;
    /**
     * The seven public fields (iconPath, id, maskTexPath, name, pkgId, texPath, visible) can be
     * assigned directly as well as through their setters. Each setter only assigns, so both routes
     * leave the same state.
     */
    public String iconPath;
    public String id;
    public String maskTexPath;
    /**
     * maxWidth and minWidth are independent floats, both 0 when absent. No code here keeps
     * minWidth at or below maxWidth, or keeps width between them.
     */
    private float maxWidth;
    private float minWidth;
    public String name;
    private boolean noUseStroke;
    private int ownerId;
    private boolean pixelpen;
    public String pkgId;
    private boolean pressReverse;//笔压方向
    private boolean pressUsePercent;
    private boolean protectCopyRight;//是否保护版权
    private boolean rgbAssiColScal;
    private boolean rgbToAlpha;
    private boolean ribbon;//水粉丝带笔刷(一条边不拉伸)
    private boolean rotFlowFinger;
    private float rotation;
    private float roundnessDynamic;//动扁度
    private float roundnessMin;//扁平度最小值
    private int sellerId;
    private boolean shapeColor;
    private boolean shapeDynFlipX;
    private boolean shapeDynFlipY;
    private float smallAlpha;
    private float smallBrushFlowPercent;
    private float smallWidth;
    private float smallWidthPercent;
    private float spacing;
    private boolean speedPress;//速度影响笔压
    private boolean square;
    private boolean strokeBru;//逐帧叠加
    /**
     * Stays null unless given, and it is stored independently of the strokeBru flag above it, so
     * either can be set without the other.
     */
    private String strokeBrushId;//逐帧叠加笔刷Id
    private boolean strokeColorInd;
    private float strokeWidth;
    private boolean supportPressure;
    private float texDragOffset;//拖动时纹理随机偏移
    private boolean texOffsetLineRand;
    private boolean texOffsetType;
    private float texOffsetVal;
    public String texPath;
    private float texRotAngle;
    private boolean texSampCenter;
    private boolean transmit;
    private boolean useDualBrush;//是否开启双笔刷
    private boolean useTexColor;
    private int ver;
    /**
     * Starts false when the key is missing, so isVisible() returns false for a file that omits
     * "visible".
     */
    public boolean visible;
    private float waterBorderDepth;
    private float width;
    private float widthPressFun;
    /**
     * From here on each field has an explicit starting value. Jackson keeps that value whenever
     * the key is absent, because it builds the object first and only calls setters for keys
     * present. For example, a file without "roundness" yields getRoundness() == 1.0f, not 0.
     * Changing one of these initializers changes how every file lacking that key is read.
     */
    private float roundness = 1F;
    private boolean roundnessHori = false;
    private float hardness = 1F;//硬边
    private float texScale = 1F;
    /**
     * brushFlow, smallBrushFlow and dynamicBrushFlow all start at 1. By contrast, alpha,
     * smallAlpha and dynamicAlpha in the first block start at 0, so the two groups read
     * differently when a file omits them.
     */
    private float brushFlow = 1F;
    private float smallBrushFlow = 1F;
    private float dynamicBrushFlow = 1F;
    private boolean brushFlowSmooth = false;//流量平滑
    /**
     * Starts true while the neighbouring texture and shape flags start false. A file that omits it
     * therefore still reports isUseTex() as true.
     */
    private boolean useTex = true;
    private boolean texPingpu = false;
    private boolean reverseTex = false;
    private boolean useTexOffset = false;
    private boolean useShape = false;
    private boolean reverseShape = false;
    private int contrast = 0;
    private boolean eraser = false;
    /**
     * depth is an int starting at 100, while depth2 is a float starting at 0. They are stored and
     * returned independently; neither is derived from the other.
     */
    private int depth = 100;
    private float depth2 = 0;
    private boolean opacitySmooth = false;//不透明度平滑
    private float dynamicDepth2 = 0F;
    /**
     * The literal has all 32 bits set, so as a Java int it equals -1. getHollowCol() returns -1
     * for a file without this key.
     */
    private int hollowCol = 0xff_ffffff;
    private float hollowAlp = 1F;
    /**
     * One of the few booleans that start true. An absent key leaves isHolAlpInd() true, and only
     * an explicit false in the JSON turns it off.
     */
    private boolean holAlpInd = true;
    private float smearStrength = 0;
    private float smearLen = 0;
    private float smearTaper = 0;
    private float smearBlur = 0;
    private boolean spread = false;
    private float spreadVal = 0;
    private boolean spreadXY = false;
    /**
     * spreadPoints starts at 1, and dynamicSpreadPoints is a separate float starting at 0.
     * setSpreadPoints stores 0 or negative counts unchanged.
     */
    private int spreadPoints = 1;
    private float dynamicSpreadPoints = 0;
    private boolean openColorRand = false;
    private float colorRandH = 0f;
    private float colorRandS = 0f;
    private float colorRandV = 0f;
    /**
     * Starts true, so a file that omits the key reports isAllBrushRect() as true.
     */
    private boolean allBrushRect = true;
    /**
     * The int type codes blendType, stronglyMix, texBlendType and shapeFilterType start at 0, and
     * borderBlendType starts at 4. This class gives those numbers no meaning, and each setter
     * stores any int.
     */
    private int blendType = 0;
    private int stronglyMix = 0;
    private int texBlendType = 0;
    private boolean border = false;
    private float borderWidth = 1f;
    private float borderStren = 1f;
    private int borderBlendType = 4;
    private int shapeFilterType = 0;

    /**
     * In the taper settings, openTaper starts false, taperEffect starts true, taperSize and
     * taperOpacity start at 1, and both lengths start at 0. Each value is kept on its own, with no
     * check between the switch and the lengths.
     */
    private boolean openTaper = false;
    private boolean taperEffect = true;
    private float taperHeadLength = 0F;
    private float taperTailLength = 0F;
    private float taperSize = 1F;
    private float taperOpacity = 1F;
    private boolean noAA = false;
    private float smoothStrength = 0f;
    private int paintCursorStyle = 0;
    private int hoverCursorStyle = 0;
    private boolean newSpaceCalType = false;
    /**
     * The only String field with an initializer, so getSellerNick() is not null when the key is
     * absent. An explicit JSON null still reaches setSellerNick and stores null.
     */
    private String sellerNick = "";
    /**
     * Starts at 1 rather than 0, so an absent key gives getRenderCount() == 1. The setter stores
     * any int, including 0 or negative values.
     */
    private int renderCount = 1;
    private float bruBlendStren = 0f;
    private boolean waterBorder = false;
    private float waterBorderStren = 0f;
    private float waterBorderBleStren = 0f;
    /**
     * The mixCol group starts with mixColOpen false and every strength, length, light and taper
     * value at 0. Enabling the switch alone leaves all of those values at 0 until they are set.
     */
    private boolean mixColOpen = false;
    private float mixColStren = 0f;
    private float mixColLen = 0f;
    private float mixColWatStren = 0f;
    private float mixColLight = 0f;
    private float mixColTaper = 0f;
    private float colorRandC = 0f;//颜色随机-灰度
    private boolean openColorPres = false;//颜色预测开关
    private float colorPresH = 0f;//颜色预测-色相
    private float colorPresS = 0f;//颜色预测-饱和度
    private float colorPresV = 0f;//颜色预测-明度
    private float colorPresC = 0f;//颜色预测-灰度
    private int shapeRotType = 0;//图形旋转方式选择
    private float tmbLight = 0f;//笔刷光照
    private float fingerPress = 0f;//手指绘画的笔压
    /**
     * An int code starting at 0 that is stored independently of useDualBrush and dualBrushId, like
     * the other dual-brush settings.
     */
    private int dualBlendMode = 0;//双笔刷混合相关

    /**
     * Returns 0 for a file without "alpha", because this field has no initializer. Compare
     * getBrushFlow, which returns 1 in the same case.
     */
    public float getAlpha() {
        return alpha;
    }

    public int getBlendType() {
        return blendType;
    }

    public int getBlurSize() {
        return blurSize;
    }

    public int getBlurStep() {
        return blurStep;
    }

    public int getBorderBlendType() {
        return borderBlendType;
    }

    public float getBorderStren() {
        return borderStren;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getBruBlendStren() {
        return bruBlendStren;
    }

    public float getBruWMaxScale() {
        return bruWMaxScale;
    }

    public float getBruWScale() {
        return bruWScale;
    }

    /**
     * Returns 1 when the key is missing, because of the initializer on brushFlow.
     */
    public float getBrushFlow() {
        return brushFlow;
    }

    public float getColPreMinP() {
        return colPreMinP;
    }

    /**
     * Returns the raw int bits as stored. A value with the top bit set comes back negative, so
     * code extracting channels should use shifts and masks rather than signed comparisons.
     */
    public int getColor() {
        return color;
    }

    public float getColorPresC() {
        return colorPresC;
    }

    public float getColorPresH() {
        return colorPresH;
    }

    public float getColorPresS() {
        return colorPresS;
    }

    public float getColorPresV() {
        return colorPresV;
    }

    public float getColorRandC() {
        return colorRandC;
    }

    public float getColorRandH() {
        return colorRandH;
    }

    public float getColorRandS() {
        return colorRandS;
    }

    public float getColorRandV() {
        return colorRandV;
    }

    public int getComFrom() {
        return comFrom;
    }

    public int getContrast() {
        return contrast;
    }

    /**
     * Returns 100 when the key is missing. It is unaffected by depth2 or dynamicDepth2.
     */
    public int getDepth() {
        return depth;
    }

    public float getDepth2() {
        return depth2;
    }

    public int getDualBlendMode() {
        return dualBlendMode;
    }

    /**
     * May return null, both when the key is absent and when the JSON holds null. No fallback id is
     * supplied here.
     */
    public String getDualBrushId() {
        return dualBrushId;
    }

    public float getDynamicAlpha() {
        return dynamicAlpha;
    }

    public float getDynamicBrushFlow() {
        return dynamicBrushFlow;
    }

    public float getDynamicDepth2() {
        return dynamicDepth2;
    }

    public float getDynamicRot() {
        return dynamicRot;
    }

    public float getDynamicSpa() {
        return dynamicSpa;
    }

    public float getDynamicSpreadPoints() {
        return dynamicSpreadPoints;
    }

    public float getDynamicWidth() {
        return dynamicWidth;
    }

    public int getEngineVer() {
        return engineVer;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public float getFingerPress() {
        return fingerPress;
    }

    public float getFlowPressFun() {
        return flowPressFun;
    }

    /**
     * Returns 1 when the key is missing, because of the initializer on hardness.
     */
    public float getHardness() {
        return hardness;
    }

    public float getHollowAlp() {
        return hollowAlp;
    }

    /**
     * Returns -1 when the key is missing, since the initializer sets every bit of the int.
     */
    public int getHollowCol() {
        return hollowCol;
    }

    public float getHollowVal() {
        return hollowVal;
    }

    public int getHoverCursorStyle() {
        return hoverCursorStyle;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * Reads the same field that the public id exposes. It is null when the key is absent, and this
     * class gives no non-null guarantee.
     */
    public String getId() {
        return id;
    }

    public String getMaskTexPath() {
        return maskTexPath;
    }

    /**
     * Returns the stored value with no ordering check against getMinWidth(). A file may supply a
     * maximum below the minimum, and it is returned as given.
     */
    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public float getMixColLen() {
        return mixColLen;
    }

    public float getMixColLight() {
        return mixColLight;
    }

    public float getMixColStren() {
        return mixColStren;
    }

    public float getMixColTaper() {
        return mixColTaper;
    }

    public float getMixColWatStren() {
        return mixColWatStren;
    }

    /**
     * Reads the public name field. It is null when the key is absent.
     */
    public String getName() {
        return name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getPaintCursorStyle() {
        return paintCursorStyle;
    }

    public String getPkgId() {
        return pkgId;
    }

    /**
     * Returns 1 when the key is missing, because of the initializer on renderCount.
     */
    public int getRenderCount() {
        return renderCount;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Returns 1 when the key is missing. It is not adjusted by roundnessMin or roundnessDynamic.
     */
    public float getRoundness() {
        return roundness;
    }

    public float getRoundnessDynamic() {
        return roundnessDynamic;
    }

    public float getRoundnessMin() {
        return roundnessMin;
    }

    public int getSellerId() {
        return sellerId;
    }

    /**
     * Not null for a file lacking the key, but null if the JSON or a caller set null explicitly.
     */
    public String getSellerNick() {
        return sellerNick;
    }

    public int getShapeFilterType() {
        return shapeFilterType;
    }

    public int getShapeRotType() {
        return shapeRotType;
    }

    public float getSmallAlpha() {
        return smallAlpha;
    }

    public float getSmallBrushFlow() {
        return smallBrushFlow;
    }

    public float getSmallBrushFlowPercent() {
        return smallBrushFlowPercent;
    }

    public float getSmallWidth() {
        return smallWidth;
    }

    public float getSmallWidthPercent() {
        return smallWidthPercent;
    }

    public float getSmearBlur() {
        return smearBlur;
    }

    public float getSmearLen() {
        return smearLen;
    }

    public float getSmearStrength() {
        return smearStrength;
    }

    public float getSmearTaper() {
        return smearTaper;
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public float getSpacing() {
        return spacing;
    }

    /**
     * Returns 1 when the key is missing. Any int a file supplies, including 0, is returned
     * unchanged.
     */
    public int getSpreadPoints() {
        return spreadPoints;
    }

    public float getSpreadVal() {
        return spreadVal;
    }

    /**
     * May return null. It is returned regardless of whether isStrokeBru() is true.
     */
    public String getStrokeBrushId() {
        return strokeBrushId;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStronglyMix() {
        return stronglyMix;
    }

    public float getTaperHeadLength() {
        return taperHeadLength;
    }

    public float getTaperOpacity() {
        return taperOpacity;
    }

    public float getTaperSize() {
        return taperSize;
    }

    public float getTaperTailLength() {
        return taperTailLength;
    }

    public int getTexBlendType() {
        return texBlendType;
    }

    public float getTexDragOffset() {
        return texDragOffset;
    }

    public float getTexOffsetVal() {
        return texOffsetVal;
    }

    public String getTexPath() {
        return texPath;
    }

    public float getTexRotAngle() {
        return texRotAngle;
    }

    /**
     * Returns 1 when the key is missing, because of the initializer on texScale.
     */
    public float getTexScale() {
        return texScale;
    }

    public float getTmbLight() {
        return tmbLight;
    }

    public int getVer() {
        return ver;
    }

    public float getWaterBorderBleStren() {
        return waterBorderBleStren;
    }

    public float getWaterBorderDepth() {
        return waterBorderDepth;
    }

    public float getWaterBorderStren() {
        return waterBorderStren;
    }

    /**
     * Returns 0 when the key is missing, since width has no initializer. It is not derived from
     * minWidth, maxWidth or strokeWidth.
     */
    public float getWidth() {
        return width;
    }

    public float getWidthPressFun() {
        return widthPressFun;
    }

    /**
     * Jackson maps an "is" getter to the property without the prefix, so this method reads and
     * writes the key "allBrushRect". It returns true when the key is missing.
     */
    public boolean isAllBrushRect() {
        return allBrushRect;
    }

    public boolean isAssistBrush() {
        return assistBrush;
    }

    public boolean isBorder() {
        return border;
    }

    public boolean isBrushFlowSmooth() {
        return brushFlowSmooth;
    }

    public boolean isBuildin() {
        return buildin;
    }

    public boolean isEraser() {
        return eraser;
    }

    public boolean isFingerPressureFade() {
        return fingerPressureFade;
    }

    public boolean isHolAlpInd() {
        return holAlpInd;
    }

    public boolean isMixColOpen() {
        return mixColOpen;
    }

    public boolean isNewSpaceCalType() {
        return newSpaceCalType;
    }

    public boolean isNoAA() {
        return noAA;
    }

    public boolean isNoUseStroke() {
        return noUseStroke;
    }

    public boolean isOpacitySmooth() {
        return opacitySmooth;
    }

    public boolean isOpenColorPres() {
        return openColorPres;
    }

    public boolean isOpenColorRand() {
        return openColorRand;
    }

    public boolean isOpenTaper() {
        return openTaper;
    }

    public boolean isPixelpen() {
        return pixelpen;
    }

    public boolean isPressReverse() {
        return pressReverse;
    }

    public boolean isPressUsePercent() {
        return pressUsePercent;
    }

    public boolean isProtectCopyRight() {
        return protectCopyRight;
    }

    public boolean isReverseShape() {
        return reverseShape;
    }

    public boolean isReverseTex() {
        return reverseTex;
    }

    public boolean isRgbAssiColScal() {
        return rgbAssiColScal;
    }

    public boolean isRgbToAlpha() {
        return rgbToAlpha;
    }

    public boolean isRibbon() {
        return ribbon;
    }

    public boolean isRotFlowFinger() {
        return rotFlowFinger;
    }

    public boolean isRoundnessHori() {
        return roundnessHori;
    }

    public boolean isShapeColor() {
        return shapeColor;
    }

    public boolean isShapeDynFlipX() {
        return shapeDynFlipX;
    }

    public boolean isShapeDynFlipY() {
        return shapeDynFlipY;
    }

    public boolean isSpeedPress() {
        return speedPress;
    }

    public boolean isSpread() {
        return spread;
    }

    public boolean isSpreadXY() {
        return spreadXY;
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isStrokeBru() {
        return strokeBru;
    }

    public boolean isStrokeColorInd() {
        return strokeColorInd;
    }

    public boolean isSupportPressure() {
        return supportPressure;
    }

    /**
     * Returns true when the key is missing, even though isOpenTaper() returns false in that case.
     */
    public boolean isTaperEffect() {
        return taperEffect;
    }

    public boolean isTexOffsetLineRand() {
        return texOffsetLineRand;
    }

    public boolean isTexOffsetType() {
        return texOffsetType;
    }

    public boolean isTexPingpu() {
        return texPingpu;
    }

    public boolean isTexSampCenter() {
        return texSampCenter;
    }

    public boolean isTransmit() {
        return transmit;
    }

    public boolean isUseDualBrush() {
        return useDualBrush;
    }

    public boolean isUseShape() {
        return useShape;
    }

    /**
     * Returns true when the key is missing, whatever texPath holds; a null texPath does not turn
     * it off.
     */
    public boolean isUseTex() {
        return useTex;
    }

    public boolean isUseTexColor() {
        return useTexColor;
    }

    public boolean isUseTexOffset() {
        return useTexOffset;
    }

    /**
     * Reads the public visible field, so a direct assignment to that field shows up here.
     */
    public boolean isVisible() {
        return visible;
    }

    public boolean isWaterBorder() {
        return waterBorder;
    }

    /**
     * Jackson calls the setters once for each key present in the JSON. Each setter only assigns
     * its own field, so the order of keys in a file does not change the result, and no value is
     * clamped or validated.
     */
    public void setAllBrushRect(boolean allBrushRect) {
        this.allBrushRect = allBrushRect;
    }

    /**
     * Stores any float unchanged, including negative values or values above 1.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAssistBrush(boolean assistBrush) {
        this.assistBrush = assistBrush;
    }

    public void setBlendType(int blendType) {
        this.blendType = blendType;
    }

    public void setBlurSize(int blurSize) {
        this.blurSize = blurSize;
    }

    public void setBlurStep(int blurStep) {
        this.blurStep = blurStep;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setBorderBlendType(int borderBlendType) {
        this.borderBlendType = borderBlendType;
    }

    public void setBorderStren(float borderStren) {
        this.borderStren = borderStren;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBruBlendStren(float bruBlendStren) {
        this.bruBlendStren = bruBlendStren;
    }

    public void setBruWMaxScale(float bruWMaxScale) {
        this.bruWMaxScale = bruWMaxScale;
    }

    public void setBruWScale(float bruWScale) {
        this.bruWScale = bruWScale;
    }

    public void setBrushFlow(float brushFlow) {
        this.brushFlow = brushFlow;
    }

    public void setBrushFlowSmooth(boolean brushFlowSmooth) {
        this.brushFlowSmooth = brushFlowSmooth;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public void setColPreMinP(float colPreMinP) {
        this.colPreMinP = colPreMinP;
    }

    /**
     * Stores the int as given. A JSON number above the int range is rejected by Jackson before
     * this setter runs.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setColorPresC(float colorPresC) {
        this.colorPresC = colorPresC;
    }

    public void setColorPresH(float colorPresH) {
        this.colorPresH = colorPresH;
    }

    public void setColorPresS(float colorPresS) {
        this.colorPresS = colorPresS;
    }

    public void setColorPresV(float colorPresV) {
        this.colorPresV = colorPresV;
    }

    public void setColorRandC(float colorRandC) {
        this.colorRandC = colorRandC;
    }

    public void setColorRandH(float colorRandH) {
        this.colorRandH = colorRandH;
    }

    public void setColorRandS(float colorRandS) {
        this.colorRandS = colorRandS;
    }

    public void setColorRandV(float colorRandV) {
        this.colorRandV = colorRandV;
    }

    public void setComFrom(int comFrom) {
        this.comFrom = comFrom;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    /**
     * Replaces the default of 100. Passing 0 stores 0; nothing restores the default afterwards.
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDepth2(float depth2) {
        this.depth2 = depth2;
    }

    public void setDualBlendMode(int dualBlendMode) {
        this.dualBlendMode = dualBlendMode;
    }

    public void setDualBrushId(String dualBrushId) {
        this.dualBrushId = dualBrushId;
    }

    public void setDynamicAlpha(float dynamicAlpha) {
        this.dynamicAlpha = dynamicAlpha;
    }

    public void setDynamicBrushFlow(float dynamicBrushFlow) {
        this.dynamicBrushFlow = dynamicBrushFlow;
    }

    public void setDynamicDepth2(float dynamicDepth2) {
        this.dynamicDepth2 = dynamicDepth2;
    }

    public void setDynamicRot(float dynamicRot) {
        this.dynamicRot = dynamicRot;
    }

    public void setDynamicSpa(float dynamicSpa) {
        this.dynamicSpa = dynamicSpa;
    }

    public void setDynamicSpreadPoints(float dynamicSpreadPoints) {
        this.dynamicSpreadPoints = dynamicSpreadPoints;
    }

    public void setDynamicWidth(float dynamicWidth) {
        this.dynamicWidth = dynamicWidth;
    }

    public void setEngineVer(int engineVer) {
        this.engineVer = engineVer;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFingerPress(float fingerPress) {
        this.fingerPress = fingerPress;
    }

    public void setFingerPressureFade(boolean fingerPressureFade) {
        this.fingerPressureFade = fingerPressureFade;
    }

    public void setFlowPressFun(float flowPressFun) {
        this.flowPressFun = flowPressFun;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setHolAlpInd(boolean holAlpInd) {
        this.holAlpInd = holAlpInd;
    }

    public void setHollowAlp(float hollowAlp) {
        this.hollowAlp = hollowAlp;
    }

    /**
     * Passing -1 (the same bits as 0xffffffff) puts back the starting value that the initializer
     * gives.
     */
    public void setHollowCol(int hollowCol) {
        this.hollowCol = hollowCol;
    }

    public void setHollowVal(float hollowVal) {
        this.hollowVal = hollowVal;
    }

    public void setHoverCursorStyle(int hoverCursorStyle) {
        this.hoverCursorStyle = hoverCursorStyle;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Writes the field that the public id also exposes, so later reads through either route agree.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMaskTexPath(String maskTexPath) {
        this.maskTexPath = maskTexPath;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setMixColLen(float mixColLen) {
        this.mixColLen = mixColLen;
    }

    public void setMixColLight(float mixColLight) {
        this.mixColLight = mixColLight;
    }

    public void setMixColOpen(boolean mixColOpen) {
        this.mixColOpen = mixColOpen;
    }

    public void setMixColStren(float mixColStren) {
        this.mixColStren = mixColStren;
    }

    public void setMixColTaper(float mixColTaper) {
        this.mixColTaper = mixColTaper;
    }

    public void setMixColWatStren(float mixColWatStren) {
        this.mixColWatStren = mixColWatStren;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewSpaceCalType(boolean newSpaceCalType) {
        this.newSpaceCalType = newSpaceCalType;
    }

    public void setNoAA(boolean noAA) {
        this.noAA = noAA;
    }

    public void setNoUseStroke(boolean noUseStroke) {
        this.noUseStroke = noUseStroke;
    }

    public void setOpacitySmooth(boolean opacitySmooth) {
        this.opacitySmooth = opacitySmooth;
    }

    public void setOpenColorPres(boolean openColorPres) {
        this.openColorPres = openColorPres;
    }

    public void setOpenColorRand(boolean openColorRand) {
        this.openColorRand = openColorRand;
    }

    public void setOpenTaper(boolean openTaper) {
        this.openTaper = openTaper;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPaintCursorStyle(int paintCursorStyle) {
        this.paintCursorStyle = paintCursorStyle;
    }

    public void setPixelpen(boolean pixelpen) {
        this.pixelpen = pixelpen;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setPressReverse(boolean pressReverse) {
        this.pressReverse = pressReverse;
    }

    public void setPressUsePercent(boolean pressUsePercent) {
        this.pressUsePercent = pressUsePercent;
    }

    public void setProtectCopyRight(boolean protectCopyRight) {
        this.protectCopyRight = protectCopyRight;
    }

    /**
     * Stores any int unchanged. After a call, the starting value of 1 is gone.
     */
    public void setRenderCount(int renderCount) {
        this.renderCount = renderCount;
    }

    public void setReverseShape(boolean reverseShape) {
        this.reverseShape = reverseShape;
    }

    public void setReverseTex(boolean reverseTex) {
        this.reverseTex = reverseTex;
    }

    public void setRgbAssiColScal(boolean rgbAssiColScal) {
        this.rgbAssiColScal = rgbAssiColScal;
    }

    public void setRgbToAlpha(boolean rgbToAlpha) {
        this.rgbToAlpha = rgbToAlpha;
    }

    public void setRibbon(boolean ribbon) {
        this.ribbon = ribbon;
    }

    public void setRotFlowFinger(boolean rotFlowFinger) {
        this.rotFlowFinger = rotFlowFinger;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Overrides the starting value of 1. No range check against roundnessMin is made here.
     */
    public void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public void setRoundnessDynamic(float roundnessDynamic) {
        this.roundnessDynamic = roundnessDynamic;
    }

    public void setRoundnessHori(boolean roundnessHori) {
        this.roundnessHori = roundnessHori;
    }

    public void setRoundnessMin(float roundnessMin) {
        this.roundnessMin = roundnessMin;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Accepts null, which makes getSellerNick() return null from then on.
     */
    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public void setShapeColor(boolean shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setShapeDynFlipX(boolean shapeDynFlipX) {
        this.shapeDynFlipX = shapeDynFlipX;
    }

    public void setShapeDynFlipY(boolean shapeDynFlipY) {
        this.shapeDynFlipY = shapeDynFlipY;
    }

    public void setShapeFilterType(int shapeFilterType) {
        this.shapeFilterType = shapeFilterType;
    }

    public void setShapeRotType(int shapeRotType) {
        this.shapeRotType = shapeRotType;
    }

    public void setSmallAlpha(float smallAlpha) {
        this.smallAlpha = smallAlpha;
    }

    public void setSmallBrushFlow(float smallBrushFlow) {
        this.smallBrushFlow = smallBrushFlow;
    }

    public void setSmallBrushFlowPercent(float smallBrushFlowPercent) {
        this.smallBrushFlowPercent = smallBrushFlowPercent;
    }

    public void setSmallWidth(float smallWidth) {
        this.smallWidth = smallWidth;
    }

    public void setSmallWidthPercent(float smallWidthPercent) {
        this.smallWidthPercent = smallWidthPercent;
    }

    public void setSmearBlur(float smearBlur) {
        this.smearBlur = smearBlur;
    }

    public void setSmearLen(float smearLen) {
        this.smearLen = smearLen;
    }

    public void setSmearStrength(float smearStrength) {
        this.smearStrength = smearStrength;
    }

    public void setSmearTaper(float smearTaper) {
        this.smearTaper = smearTaper;
    }

    public void setSmoothStrength(float smoothStrength) {
        this.smoothStrength = smoothStrength;
    }

    /**
     * Stores 0 or negative spacing unchanged. Any limit on spacing is up to the code that draws
     * with this object.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setSpeedPress(boolean speedPress) {
        this.speedPress = speedPress;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    /**
     * Replaces the starting count of 1 with any int, including 0 or a negative number.
     */
    public void setSpreadPoints(int spreadPoints) {
        this.spreadPoints = spreadPoints;
    }

    public void setSpreadVal(float spreadVal) {
        this.spreadVal = spreadVal;
    }

    public void setSpreadXY(boolean spreadXY) {
        this.spreadXY = spreadXY;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setStrokeBru(boolean strokeBru) {
        this.strokeBru = strokeBru;
    }

    public void setStrokeBrushId(String strokeBrushId) {
        this.strokeBrushId = strokeBrushId;
    }

    public void setStrokeColorInd(boolean strokeColorInd) {
        this.strokeColorInd = strokeColorInd;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStronglyMix(int stronglyMix) {
        this.stronglyMix = stronglyMix;
    }

    public void setSupportPressure(boolean supportPressure) {
        this.supportPressure = supportPressure;
    }

    public void setTaperEffect(boolean taperEffect) {
        this.taperEffect = taperEffect;
    }

    public void setTaperHeadLength(float taperHeadLength) {
        this.taperHeadLength = taperHeadLength;
    }

    public void setTaperOpacity(float taperOpacity) {
        this.taperOpacity = taperOpacity;
    }

    public void setTaperSize(float taperSize) {
        this.taperSize = taperSize;
    }

    public void setTaperTailLength(float taperTailLength) {
        this.taperTailLength = taperTailLength;
    }

    public void setTexBlendType(int texBlendType) {
        this.texBlendType = texBlendType;
    }

    public void setTexDragOffset(float texDragOffset) {
        this.texDragOffset = texDragOffset;
    }

    public void setTexOffsetLineRand(boolean texOffsetLineRand) {
        this.texOffsetLineRand = texOffsetLineRand;
    }

    public void setTexOffsetType(boolean texOffsetType) {
        this.texOffsetType = texOffsetType;
    }

    public void setTexOffsetVal(float texOffsetVal) {
        this.texOffsetVal = texOffsetVal;
    }

    public void setTexPath(String texPath) {
        this.texPath = texPath;
    }

    public void setTexPingpu(boolean texPingpu) {
        this.texPingpu = texPingpu;
    }

    public void setTexRotAngle(float texRotAngle) {
        this.texRotAngle = texRotAngle;
    }

    public void setTexSampCenter(boolean texSampCenter) {
        this.texSampCenter = texSampCenter;
    }

    public void setTexScale(float texScale) {
        this.texScale = texScale;
    }

    public void setTmbLight(float tmbLight) {
        this.tmbLight = tmbLight;
    }

    public void setTransmit(boolean transmit) {
        this.transmit = transmit;
    }

    public void setUseDualBrush(boolean useDualBrush) {
        this.useDualBrush = useDualBrush;
    }

    public void setUseShape(boolean useShape) {
        this.useShape = useShape;
    }

    public void setUseTex(boolean useTex) {
        this.useTex = useTex;
    }

    public void setUseTexColor(boolean useTexColor) {
        this.useTexColor = useTexColor;
    }

    public void setUseTexOffset(boolean useTexOffset) {
        this.useTexOffset = useTexOffset;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * Writes the public visible field, so this is equivalent to assigning the field directly.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWaterBorder(boolean waterBorder) {
        this.waterBorder = waterBorder;
    }

    public void setWaterBorderBleStren(float waterBorderBleStren) {
        this.waterBorderBleStren = waterBorderBleStren;
    }

    public void setWaterBorderDepth(float waterBorderDepth) {
        this.waterBorderDepth = waterBorderDepth;
    }

    public void setWaterBorderStren(float waterBorderStren) {
        this.waterBorderStren = waterBorderStren;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Like the other setters, it assigns its own field only and updates no related value.
     */
    public void setWidthPressFun(float widthPressFun) {
        this.widthPressFun = widthPressFun;
    }
}
