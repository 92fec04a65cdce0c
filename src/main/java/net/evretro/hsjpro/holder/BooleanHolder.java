package net.evretro.hsjpro.holder;

/** 布尔容器 */
public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean e) {
        this.enabled = e;
    }
}
