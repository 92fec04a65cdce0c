package net.evretro.hsjpro.enums;

/**
 * Which user list the fan list adapter shows.
 */
public enum SHOWING_TYPE {
    AT,
    MEM_FOCUS,
    LIKE_LIST,
    GIFT_LIST,
    BLACK_LIST,
    BLOCK_LIST,
    SPECIAL_LIST
}
