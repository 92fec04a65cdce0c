package net.evretro.paintlib.views;

/** A state of the painting view in which strokes are drawn without smoothing unless it is NONE. */
public enum SPECIAL_STATE {
    SPECIAL_STATE_NONE
}
