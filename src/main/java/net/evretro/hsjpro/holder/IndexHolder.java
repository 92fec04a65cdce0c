package net.evretro.hsjpro.holder;

/** 索引容器 */
public class IndexHolder {
    public int value;

    public IndexHolder(int v) {
        this.value = v;
    }
}
