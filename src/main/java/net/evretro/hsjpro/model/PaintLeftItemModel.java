/*
 * Describes one paint tool entry. Its PaintLeftItemType decides the icon, the label, and whether
 * the entry can show a selected state or a tag, or be rolled back. getDrawableId and getName read
 * the type each time they are called; for shapes, getDrawableId also reads shapeType. The icon
 * further depends on NightModeChecker's current mode, so the same object yields different icons
 * after that mode changes. The static lookup searches PaintLeftItemManager's fast-key items by
 * enum ordinal.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.utils.ResourceUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintLeftItemModel {

    /**
     * Returns the first fast-key item whose type ordinal equals typeNum, or null if none matches.
     * Because the match uses ordinal, reordering the PaintLeftItemType constants changes which
     * item a stored number resolves to.
     */
    public static PaintLeftItemModel getItemTypeByInt(int typeNum){

        for(PaintLeftItemModel model : PaintLeftItemManager.getInstance().getFastKeyItems()){

            if(model.getType().ordinal() == typeNum){

                return model;
            }
        }
        return null;
    }

    private PaintLeftItemType type;

    /**
     * Jackson names this property fastKey, after isFastKey() and setFastKey, not after the field.
     */
    private boolean isFastKey = false;

    public boolean isFastKey() {
        return isFastKey;
    }

    public void setFastKey(boolean fastKey) {
        isFastKey = fastKey;
    }

    private boolean isFixed;

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    public int getDrawableId() {
        // The night mode flag is read once per call, so every branch below uses the same mode.
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();

        if(type == PaintLeftItemType.BRUSH){

            return isNightMode ? R.drawable.bg_brush_night : R.drawable.bg_brush;

        }else if(type == PaintLeftItemType.SMEAR_BRUSH){

            return isNightMode ? R.drawable.bg_smear_brush_night : R.drawable.bg_smear_brush;

        }else if(type == PaintLeftItemType.ERASER){

            return isNightMode ? R.drawable.bg_eraser_night : R.drawable.bg_eraser;

        }else if(type == PaintLeftItemType.LIUYEBI){

            return isNightMode ? R.drawable.bg_liuyebi_night : R.drawable.bg_liuyebi;

        }else if(type == PaintLeftItemType.SHAPE){

            // shapeType 2, 3 and 4 pick line, circle and rectangle icons. Any other value,
            // including the default 1, returns the day bg_line drawable even in night mode.
            if(shapeType == 2)
                return isNightMode ? R.drawable.bg_line_night : R.drawable.bg_line;
            else if(shapeType == 3)
                return isNightMode ? R.drawable.bg_circle_night : R.drawable.bg_circle;
            else if(shapeType == 4)
                return isNightMode ? R.drawable.bg_rect_night : R.drawable.bg_rect;
            else
                return R.drawable.bg_line;

        }else if(type == PaintLeftItemType.COLOR){

            // -1 is not a resource id; callers must check for it before loading a drawable for
            // COLOR.
            return -1;

        }else if(type == PaintLeftItemType.SETTING){

            return isNightMode ? R.mipmap.ic_left_setting_night : R.mipmap.ic_left_setting;

        }else if(type == PaintLeftItemType.MOVE){

            return isNightMode ? R.drawable.bg_move_night : R.drawable.bg_move;

        }else if(type == PaintLeftItemType.SELECTION){

            return isNightMode ? R.drawable.bg_xuanqu_night : R.drawable.bg_xuanqu;

        }else if(type == PaintLeftItemType.FILTER){

            return isNightMode ? R.drawable.bg_filter_night : R.drawable.bg_filter;

        }else if(type == PaintLeftItemType.BUCKET){

            return isNightMode ? R.drawable.bg_bucket_night : R.drawable.bg_bucket;

        }else if(type == PaintLeftItemType.ABSORB){

            return isNightMode ? R.drawable.bg_absorb_night : R.drawable.bg_absorb;

        }else if(type == PaintLeftItemType.TEXT){

            return isNightMode ? R.drawable.bg_text_night : R.drawable.bg_text;

        }else if(type == PaintLeftItemType.MOVIE){

            return isNightMode ? R.drawable.bg_make_movie_night : R.drawable.bg_make_movie;

        }else if(type == PaintLeftItemType.IMPORT_PIC){

            return isNightMode ? R.mipmap.ic_import_pic_night : R.mipmap.ic_import_pic;

        }else if(type == PaintLeftItemType.FACSIMILE){

            return isNightMode ? R.mipmap.ic_facsimile_night : R.mipmap.ic_facsimile;

        }else if(type == PaintLeftItemType.SYMMETRY){

            return isNightMode ? R.drawable.bg_symmetry_hori_night : R.drawable.bg_symmetry_hori;

        }

        // Types not matched above, and a null type, fall back to the day brush drawable.
        return R.drawable.bg_brush;
    }

    public String getName(){

        if(type == PaintLeftItemType.MOVE){

            return ResourceUtils.getString(R.string.setting_move);

        }else if(type == PaintLeftItemType.SELECTION){

            return ResourceUtils.getString(R.string.setting_xuanqu);

        }else if(type == PaintLeftItemType.FILTER){

            return ResourceUtils.getString(R.string.setting_filter);

        }else if(type == PaintLeftItemType.BUCKET){

            return ResourceUtils.getString(R.string.setting_bucket);

        }else if(type == PaintLeftItemType.ABSORB){

            return ResourceUtils.getString(R.string.setting_absorb);

        }else if(type == PaintLeftItemType.TEXT){

            return ResourceUtils.getString(R.string.setting_text);

        }else if(type == PaintLeftItemType.MOVIE){

            return ResourceUtils.getString(R.string.setting_movie);

        }else if(type == PaintLeftItemType.IMPORT_PIC){

            return ResourceUtils.getString(R.string.setting_impot_pic);

        }else if(type == PaintLeftItemType.FACSIMILE){

            return ResourceUtils.getString(R.string.setting_facsimile);

        }else if(type == PaintLeftItemType.LIUYEBI){

            return ResourceUtils.getString(R.string.liuyebi);

        }else if(type == PaintLeftItemType.SHAPE){

            return ResourceUtils.getString(R.string.shape);

        }else if(type == PaintLeftItemType.SYMMETRY){

            return ResourceUtils.getString(R.string.symmetry);
        }

        // BRUSH, SMEAR_BRUSH, ERASER, COLOR, SETTING and any other unmatched type get an empty
        // string, not a label.
        return "";
    }

    public PaintLeftItemType getType() {
        return type;
    }

    public void setType(PaintLeftItemType type) {
        this.type = type;
    }

    public static boolean isCanRollback(PaintLeftItemType type){

        // Covers the six tools BRUSH, ERASER, SMEAR_BRUSH, LIUYEBI, SHAPE and BUCKET; ABSORB and
        // all other types return false.
        return type == PaintLeftItemType.BRUSH ||
                type == PaintLeftItemType.ERASER ||
                type == PaintLeftItemType.SMEAR_BRUSH ||
                type == PaintLeftItemType.LIUYEBI ||
                type == PaintLeftItemType.SHAPE ||
                type == PaintLeftItemType.BUCKET;

    }

    /**
     * Starts at 1, which getDrawableId does not treat as line, circle or rectangle, so it gets the
     * fallback shape icon.
     */
    private int shapeType = 1;

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    //是否有选中状态
    public boolean isHasSelectedStatus(){

        // Uses the same six types as isCanRollback plus ABSORB, so ABSORB can appear selected
        // without being in the rollback set.
        return type == PaintLeftItemType.BRUSH ||
                type == PaintLeftItemType.ERASER ||
                type == PaintLeftItemType.SMEAR_BRUSH ||
                type == PaintLeftItemType.LIUYEBI ||
                type == PaintLeftItemType.SHAPE ||
                type == PaintLeftItemType.BUCKET ||
                type == PaintLeftItemType.ABSORB;
    }

    public boolean isCanRollback(){

        return isCanRollback(type);
    }

    //选中时是否显示脚标
    private boolean showCornerMarkWithSelect;

    public boolean isShowCornerMarkWithSelect() {
        return showCornerMarkWithSelect;
    }

    public void setShowCornerMarkWithSelect(boolean showCornerMarkWithSelect) {
        this.showCornerMarkWithSelect = showCornerMarkWithSelect;
    }

    public boolean shouldShowTag() {
        // type must be set before this call, because switching on a null enum throws
        // NullPointerException; only LIUYEBI, SHAPE, BUCKET and ABSORB return true.
        switch (type){
            case LIUYEBI:
            case SHAPE:
            case BUCKET:
            case ABSORB:
                return true;
            default:
                return false;
        }
    }

}
