package net.evretro.hsj.paint.anim2;

/** The timeline's gestures (GestureSettings). */
public enum GestureType {
    DOUBLE_TAP
}
