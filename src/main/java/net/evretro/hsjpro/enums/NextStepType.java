package net.evretro.hsjpro.enums;

/**
 * What to do once a permission asked for is granted; the ordinal is the request code.
 */
public enum NextStepType {
    NONE,
    MAIN_INIT,
    STORAGE_PERMISSION,
    SINGLE_DRAW,
    UPLOAD,
    UPLOAD_IMAGE,
    UPLOAD_DRAFT,
    DOWNLOAD_TEMPLATE,
    FACE_VERIFY,
    CHANGENG_USER_AVATAR_BTN_CLICK
}
