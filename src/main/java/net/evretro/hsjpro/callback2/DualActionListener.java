package net.evretro.hsjpro.callback2;

/**
 * 二选一
 */
public interface DualActionListener {
    void onPrimaryAction();

    void onSecondaryAction();
}
