/*
 * Single-method callback interface that is passed one int, named oldVelue.
 */
package net.evretro.hsjpro.paint.listener;

public interface IntChangeListener {
    void onChanged(int oldVelue);
}
