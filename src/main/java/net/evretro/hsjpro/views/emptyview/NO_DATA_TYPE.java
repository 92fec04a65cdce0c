package net.evretro.hsjpro.views.emptyview;

/**
 * The state an empty view shows: nothing, loading, loading another page (nothing shown), no data,
 * a load error, or missing storage permission.
 */
public enum NO_DATA_TYPE {
    NONE,
    LOADING,
    LOADING_MORE,
    NO_DATA,
    ERROR,
    NO_WRITE_READ_PERMISSION
}
