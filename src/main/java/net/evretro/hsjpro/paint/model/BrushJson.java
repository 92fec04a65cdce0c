/*
 * Holds one brush's settings as a plain bean that Jackson reads from and writes to JSON through
 * the public getters and setters, using the implicit no-argument constructor. Keys missing from
 * the input leave a field at its initializer. Most settings therefore fall back to zero or false,
 * while a few start at 1, 100 or true. Instances sit in the JSON-bound default brush list of a
 * brush package.
 */
package net.evretro.hsjpro.paint.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Keys that have no matching property are dropped while reading instead of failing the parse, so
 * writing the object back out never includes them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrushJson {
    /**
     * These seven fields are package-private, which Jackson's default field detection does not
     * pick up, so each is bound through its public accessor pair; renaming an accessor renames the
     * JSON key.
     */
    String id;
    private boolean buildin;
    String name;
    String iconPath;
    String pkgId;
    boolean visible;
    String texPath;
    String maskTexPath;

    /**
     * Starts at 0 and stays 0 when the input has no ver key; nothing in this class checks or
     * compares it.
     */
    private int     ver;
    private boolean pixelpen;
    private boolean square;
    private float   smallWidth;
    private float   maxWidth;
    private float   minWidth;
    private boolean transmit;
    private boolean supportPressure;
    private boolean pressReverse;
    /**
     * Starts at 1, not 0, so a brush whose JSON has no roundness key keeps a roundness of 1 after
     * reading.
     */
    private float   roundness         = 1F;
    private boolean roundnessHori     = false;
    private float   hollowVal;
    /**
     * Like roundness, hardness and texScale start at 1 and keep that value when their keys are
     * missing.
     */
    private float   hardness          = 1F;
    private float   texScale          = 1F;
    private float   rotation;
    private int     color;
    private float   dynamicRot;
    private boolean rotFlowFinger;
    /**
     * All three flow values start at 1; only values given in the JSON replace them, and an
     * explicit 0 is stored as 0.
     */
    private float   brushFlow         = 1F;
    private float   smallBrushFlow    = 1F;
    private float   dynamicBrushFlow  = 1F;
    /**
     * The two percent fields start at 0 and, like every float here without an initializer, read as
     * 0 when their keys are missing.
     */
    private float   smallWidthPercent;
    private float   smallBrushFlowPercent;
    private boolean speedPress;
    private boolean pressUsePercent;
    private float   spacing;
    private float   width;
    private float   dynamicSpa;
    private boolean rgbToAlpha;
    private float   dynamicWidth;
    private float   dynamicAlpha;// 动态不透明度
    private boolean brushFlowSmooth   = false;
    /**
     * useTex is one of two flags here that start true, the other being allBrushRect; a missing key
     * leaves it true, and only an explicit false clears it.
     */
    private boolean useTex            = true;
    private boolean reverseTex        = false;
    private boolean useTexOffset      = false;
    private boolean useShape          = false;
    private boolean reverseShape      = false;
    private float   smallAlpha;
    private float   alpha;
    private int     contrast          = 0;
    private boolean eraser            = false;
    /**
     * Starts at 100, so JSON without a depth key reads as 100 rather than 0.
     */
    private int     depth             = 100;
    private float   smearStrength     = 0;
    private boolean spread            = false;
    private float   spreadVal         = 0;
    private boolean spreadXY          = false;
    private boolean shapeColor;
    /**
     * Starts at 1 while dynamicSpreadPoints starts at 0; setSpreadPoints stores any int, including
     * 0 or a negative, without clamping.
     */
    private int     spreadPoints      = 1;
    private float   dynamicSpreadPoints = 0;
    private boolean openColorRand     = false;
    private float   colorRandH        = 0;
    private float   colorRandS        = 0;
    private float   colorRandV        = 0;
    /**
     * Starts true; an object read from JSON without this key reports true from isAllBrushRect.
     */
    private boolean allBrushRect      = true;

    /**
     * Like every getter here, returns the stored value unchanged; no float is clamped to a range
     * on read or write.
     */
    public float getAlpha() {
        return alpha;
    }

    public float getBrushFlow() {
        return brushFlow;
    }

    /**
     * Returns the int exactly as parsed, and 0 when the JSON had no color key.
     */
    public int getColor() {
        return color;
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

    public int getContrast() {
        return contrast;
    }

    public int getDepth() {
        return depth;
    }

    public float getDynamicAlpha() {
        return dynamicAlpha;
    }

    public float getDynamicBrushFlow() {
        return dynamicBrushFlow;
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

    public float getHardness() {
        return hardness;
    }

    public float getHollowVal() {
        return hollowVal;
    }

    /**
     * String getters return null when their key was absent, because none of the string fields has
     * an initializer.
     */
    public String getIconPath() {
        return iconPath;
    }

    public String getId() {
        return id;
    }

    public String getMaskTexPath() {
        return maskTexPath;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public String getName() {
        return name;
    }

    public String getPkgId() {
        return pkgId;
    }

    public float getRotation() {
        return rotation;
    }

    public float getRoundness() {
        return roundness;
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

    public float getSmearStrength() {
        return smearStrength;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getSpreadPoints() {
        return spreadPoints;
    }

    public float getSpreadVal() {
        return spreadVal;
    }

    /**
     * This boolean getter uses a get prefix instead of is; Jackson still maps it to the spreadXY
     * key.
     */
    public boolean getSpreadXY() {
        return spreadXY;
    }

    public String getTexPath() {
        return texPath;
    }

    public float getTexScale() {
        return texScale;
    }

    public int getVer() {
        return ver;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Reports the true default until a false is set or parsed.
     */
    public boolean isAllBrushRect() {
        return allBrushRect;
    }

    public boolean isBrushFlowSmooth() {
        return brushFlowSmooth;
    }

    /**
     * Jackson derives the property name buildin from the is prefix, which matches setBuildin.
     */
    public boolean isBuildin() {
        return buildin;
    }

    public boolean isEraser() {
        return eraser;
    }

    public boolean isOpenColorRand() {
        return openColorRand;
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

    public boolean isReverseShape() {
        return reverseShape;
    }

    public boolean isReverseTex() {
        return reverseTex;
    }

    public boolean isRgbToAlpha() {
        return rgbToAlpha;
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

    public boolean isSpeedPress() {
        return speedPress;
    }

    public boolean isSpread() {
        return spread;
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isSupportPressure() {
        return supportPressure;
    }

    public boolean isTransmit() {
        return transmit;
    }

    public boolean isUseShape() {
        return useShape;
    }

    public boolean isUseTex() {
        return useTex;
    }

    public boolean isUseTexOffset() {
        return useTexOffset;
    }

    /**
     * visible has no initializer, so JSON without this key yields false.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Setters store values as given, with no validation; a null String or an out-of-range number
     * is kept as is.
     */
    public void setAllBrushRect(boolean allBrushRect) {
        this.allBrushRect = allBrushRect;
    }

    /**
     * Any float is stored; this class does not limit alpha to a range.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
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

    public void setColor(int color) {
        this.color = color;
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

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDynamicAlpha(float dynamicAlpha) {
        this.dynamicAlpha = dynamicAlpha;
    }

    public void setDynamicBrushFlow(float dynamicBrushFlow) {
        this.dynamicBrushFlow = dynamicBrushFlow;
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

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setHollowVal(float hollowVal) {
        this.hollowVal = hollowVal;
    }

    /**
     * Accepts null, which getIconPath then returns.
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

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

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenColorRand(boolean openColorRand) {
        this.openColorRand = openColorRand;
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

    public void setReverseShape(boolean reverseShape) {
        this.reverseShape = reverseShape;
    }

    public void setReverseTex(boolean reverseTex) {
        this.reverseTex = reverseTex;
    }

    public void setRgbToAlpha(boolean rgbToAlpha) {
        this.rgbToAlpha = rgbToAlpha;
    }

    public void setRotFlowFinger(boolean rotFlowFinger) {
        this.rotFlowFinger = rotFlowFinger;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Overwrites the default of 1; passing 0 stores 0.
     */
    public void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public void setRoundnessHori(boolean roundnessHori) {
        this.roundnessHori = roundnessHori;
    }

    public void setShapeColor(boolean shapeColor) {
        this.shapeColor = shapeColor;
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

    public void setSmearStrength(float smearStrength) {
        this.smearStrength = smearStrength;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setSpeedPress(boolean speedPress) {
        this.speedPress = speedPress;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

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

    public void setSupportPressure(boolean supportPressure) {
        this.supportPressure = supportPressure;
    }

    public void setTexPath(String texPath) {
        this.texPath = texPath;
    }

    public void setTexScale(float texScale) {
        this.texScale = texScale;
    }

    public void setTransmit(boolean transmit) {
        this.transmit = transmit;
    }

    public void setUseShape(boolean useShape) {
        this.useShape = useShape;
    }

    public void setUseTex(boolean useTex) {
        this.useTex = useTex;
    }

    public void setUseTexOffset(boolean useTexOffset) {
        this.useTexOffset = useTexOffset;
    }

    /**
     * Stored as given; this class does no version comparison.
     */
    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Nothing here keeps width between minWidth and maxWidth; the three are stored independently.
     */
    public void setWidth(float width) {
        this.width = width;
    }

}
