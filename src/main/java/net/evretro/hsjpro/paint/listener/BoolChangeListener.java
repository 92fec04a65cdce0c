/*
 * Single-method callback interface whose onChange receives one boolean value.
 */
package net.evretro.hsjpro.paint.listener;

public interface BoolChangeListener {
    void onChange(boolean bool);
}
