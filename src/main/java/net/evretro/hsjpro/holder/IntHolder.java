package net.evretro.hsjpro.holder;

/** 整数容器 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
