/*
 * Callback interface with two no-argument methods, onUndo and onRedo.
 */
package net.evretro.hsjpro.paint.listener;

public interface UndoRedoListener {
    void onUndo();
    void onRedo();
}
