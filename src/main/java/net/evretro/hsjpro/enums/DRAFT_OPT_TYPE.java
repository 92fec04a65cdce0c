package net.evretro.hsjpro.enums;

/**
 * What the draft list is being used for: plain browsing, or picking drafts for an operation.
 */
public enum DRAFT_OPT_TYPE {
    NONE,
    NORMAL,
    VIEW_ONLY,
    PLAY_AND_DRAW,
    LOCAL_DRAFT_OPT,
    DELETE,
    DELETE_CLOUD_DRAFT,
    RESTORE,
    RESTORE_DRAFT,
    EXPORT,
    FOLDER_MOVE,
    FOLDER_SELECT,
    MOVE_DRAFT_TO,
    CHAT_SEND_DRAFT,
    UPLOAD,
    UPLOAD_WORKS,
    UPLOAD_DRAFT,
    UPLOAD_PAINT,
    UPLOAD_DRAW_IDEA,
    UPLOAD_CLOUD_DESK,
    UPLOAD_CLOUD_DRAFT_V2,
    UPLOAD_COMMODITY,
    UPLOAD_COMMODITY_LIST,
    UPLOAD_COMMODITY_TO_CRASH_LOG
}
