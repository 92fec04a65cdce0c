package net.evretro.hsj.paint.anim2;

/** What a gesture acts on (GestureSettings): the animation timeline. */
public enum GestureHandleItemType {
    ANIM
}
