/*
 * Mutable pairing of a gesture with the function it triggers, used as an element of
 * GestureAndFuncs. The fields are public, so they can be read or written directly as well as
 * through the accessors.
 */
package net.evretro.paintlib.model;

import net.evretro.paintlib.manager.GestureManager;

public class GestureAndFunc {
    public GestureManager.GestureFunc gestureFunc;
    public GestureManager.Gesture gesture;

    public GestureAndFunc() {
    }

    public GestureManager.Gesture getGesture() {
        return this.gesture;
    }

    public GestureManager.GestureFunc getGestureFunc() {
        return this.gestureFunc;
    }

    public void setGesture(GestureManager.Gesture gesture) {
        this.gesture = gesture;
    }

    public void setGestureFunc(GestureManager.GestureFunc gestureFunc2) {
        this.gestureFunc = gestureFunc2;
    }

    public GestureAndFunc(GestureManager.GestureFunc gestureFunc2, GestureManager.Gesture gesture) {
        this.gestureFunc = gestureFunc2;
        this.gesture = gesture;
    }
}
