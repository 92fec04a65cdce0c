package net.evretro.hsjpro.paint.manager;

/** How many steps a painter's undo/redo history keeps (the painting screen's undo limit, 10). */
public class UndoConfig {
    public static int maxUndoCount = 10;
}
