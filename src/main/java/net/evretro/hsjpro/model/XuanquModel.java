/*
 * Maps integer type codes to a localized name and an icon resource, and records whether an
 * instance's type is the selected one. Codes 3 to 8 cover brush, rect, oval, add, delete and magic
 * stick, and codes 9 to 14 cover sampler modes. Any code without a case, including TYPE_TAOSUO,
 * falls back to the default set before each switch. Instances hold a type and a selected flag, and
 * their getName and getDrawableId pass the type to the static versions, so names are looked up
 * from resources on every call.
 */
package net.evretro.hsjpro.model;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;

public class XuanquModel {

    /**
     * No constant here has the value 2; passing 2 gets the default name and icon.
     */
    public static final int TYPE_TAOSUO = 1;

    public static final int TYPE_BRUSH = 3;
    public static final int TYPE_RECT = 4;
    public static final int TYPE_OVAL = 5;
    // 增量
    public static final int TYPE_ADD = 6;
    // 减量
    public static final int TYPE_DELETE = 7;
    // 魔法棒
    public static final int TYPE_MAGIC_STICK = 8;

    public static final int TYPE_NEAREST = 9;
    public static final int TYPE_LINEAR = 10;
    public static final int TYPE_AVERAGE = 11;
    public static final int TYPE_BICUBIC = 12;
    public static final int TYPE_BICUBIC_SMOOTH = 13;
    public static final int TYPE_BICUBIC_SHARP = 14;

    private String name;
    // 类型
    private int type;
    // 是否是被选中的模型
    private boolean selected;

    /**
     * Selection is fixed from the two codes at construction: new XuanquModel(TYPE_RECT, TYPE_RECT)
     * is selected, while new XuanquModel(TYPE_RECT, TYPE_OVAL) is not.
     */
    public XuanquModel(int type, int selectedType) {
        this.type = type;
        this.selected = type == selectedType;
    }

    public int getDrawableId() {
        return getDrawableId(type);
    }


    public String getName() {
        return getName(type);
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Recomputes selection against a new current type without changing this item's own type. With
     * type 4, setCurType(4) selects the item and setCurType(5) clears it.
     */
    public void setCurType(int curType) {
        this.selected = curType == this.type;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Does not recompute selected, so after changing the type call setCurType to keep the flag
     * consistent.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always asks for the full name; only TYPE_BICUBIC_SMOOTH and TYPE_BICUBIC_SHARP have a
     * separate simple name.
     */
    public static String getName(int type) {
        return getName(type, false);
    }

    public static String getName(int type, boolean isSimpleName) {
        // 未列出的类型都按套索处理
        String name = ResourceStrings.getString(R.string.taosuo);

        switch (type) {
            case TYPE_BRUSH:
                name = ResourceStrings.getString(R.string.brush);
                break;
            case TYPE_RECT:
                name = ResourceStrings.getString(R.string.rect);
                break;
            case TYPE_OVAL:
                name = ResourceStrings.getString(R.string.oval);
                break;
            case TYPE_ADD:
                name = ResourceStrings.getString(R.string.add);
                break;
            case TYPE_DELETE:
                name = ResourceStrings.getString(R.string.xuanqu_delete);
                break;
            case TYPE_MAGIC_STICK:
                name = ResourceStrings.getString(R.string.magic_stick);
                break;
            case TYPE_NEAREST:
                name = ResourceStrings.getString(R.string.sampler_nearest);
                break;
            case TYPE_LINEAR:
                name = ResourceStrings.getString(R.string.sampler_linear);
                break;
            case TYPE_AVERAGE:
                name = ResourceStrings.getString(R.string.sampler_average);
                break;
            case TYPE_BICUBIC:
                name = ResourceStrings.getString(R.string.sampler_bicubic);
                break;
            case TYPE_BICUBIC_SMOOTH:
                // isSimpleName matters only in this case and the next. getName(13, true) picks the
                // simple-name resource, and getName(13, false) picks the full one.
                name = ResourceStrings.getString(isSimpleName ? R.string.sampler_bicubic_smooth_simple_name : R.string.sampler_bicubic_smooth);
                break;
            case TYPE_BICUBIC_SHARP:
                name = ResourceStrings.getString(isSimpleName ? R.string.sampler_bicubic_sharpe_simple_name : R.string.sampler_bicubic_sharpe);
                break;
        }

        return name;
    }


    public static int getDrawableId(int type) {
        // Default icon for any code without a case below. The sampler codes 9 to 14 and
        // TYPE_TAOSUO all get it, so getDrawableId(TYPE_LINEAR) returns R.mipmap.ic_xuan_qu.
        int id = R.mipmap.ic_xuan_qu;

        switch (type) {
            case TYPE_BRUSH:
                id = R.mipmap.ic_xuanqu_brush;
                break;

            case TYPE_RECT:
                id = R.mipmap.ic_xuanqu_rect;
                break;
            case TYPE_OVAL:
                id = R.mipmap.ic_xuanqu_oval;
                break;
            case TYPE_ADD:
                id = R.mipmap.ic_xuanqu_add;
                break;
            case TYPE_DELETE:
                id = R.mipmap.ic_xuanqu_delete;
                break;
            case TYPE_MAGIC_STICK:
                id = R.mipmap.magic_stick;
                break;
        }

        return id;
    }



}
