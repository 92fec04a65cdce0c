/*
 * Stores the liquefy tool's saved settings for Jackson: the selected item, a map of items keyed by
 * integer, and a brush width, with a nested item holding a strength and a type.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

/**
 * Describe: 液化工具设置实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiquefySetting {
    public LiquefySettingItem curType;
    /**
     * The caller sets the keys; nothing here checks that a key matches the stored item's type
     * field.
     */
    public HashMap<Integer, LiquefySettingItem> liquefySettingItems;
    public float width;

    public LiquefySettingItem getCurType() {
        return curType;
    }

    public HashMap<Integer, LiquefySettingItem> getLiquefySettingItems() {
        return liquefySettingItems;
    }

    public float getWidth() {
        return width;
    }

    public void setCurType(LiquefySettingItem curType) {
        this.curType = curType;
    }

    public void setLiquefySettingItems(HashMap<Integer, LiquefySettingItem> liquefySettingItems) {
        this.liquefySettingItems = liquefySettingItems;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Describe: 液化工具的设置项item，这里持久化类型和力度
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiquefySettingItem {
        /**
         * These fields are public and also have accessors, so Jackson and callers can reach them
         * either way.
         */
        public float strength;
        public int type;

        public float getStrength() {
            return strength;
        }

        public int getType() {
            return type;
        }

        public void setStrength(float strength) {
            this.strength = strength;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
