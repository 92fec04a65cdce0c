package net.evretro.hsjpro.enums;

/**
 * The items of the painting screen's left tool bar. The ordinal is what SettingsPrefs stores for the
 * last chosen item, so new constants go at the end.
 */
public enum PaintLeftItemType {
    NONE,
    DEFAULT,
    PAINT_MODE,
    PAINT_TYPE,
    UNDO,
    REDO,
    STABILIZER,
    SYMMETRY,
    FILTER,
    BRUSH,
    PEN,
    PENCIL,
    SMEAR_BRUSH,
    ERASER,
    LIUYEBI,
    ABSORB,
    SELECTION,
    SHAPE,
    LAYER,
    GESTURE,
    BLEND,
    OPACITY,
    BRUSH_SIZE,
    COLOR,
    SETTING,
    MOVE,
    BUCKET,
    TEXT,
    MOVIE,
    IMPORT_PIC,
    FACSIMILE;

    // The painting screen's names for the tools the tool lists and the item model name above.
    public static final PaintLeftItemType SMUDGE = SMEAR_BRUSH;
    public static final PaintLeftItemType SALIX_LEAF = LIUYEBI;
    // the other tool drawn with the salix leaf's panel (PaintActivity.handleLeftItemClick)
    public static final PaintLeftItemType LIUYEBI_VARIANT = BUCKET;
    public static final PaintLeftItemType COLOR_PICKER = ABSORB;
    public static final PaintLeftItemType XUAN_QU = SELECTION;
    public static final PaintLeftItemType LAYER_SELECT = SELECTION;
    public static final PaintLeftItemType MOVE_LAYER = MOVE;
    public static final PaintLeftItemType PAINT_BUCKET = BUCKET;
    public static final PaintLeftItemType GIF = MOVIE;
    public static final PaintLeftItemType ALBUM = IMPORT_PIC;
    public static final PaintLeftItemType PIC_REFERENCE = FACSIMILE;
}
