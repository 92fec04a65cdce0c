package net.evretro.hsjpro.holder;

/** 宽+高容器 */
public class SizeHolder {
    public int width;
    public int height;

    public SizeHolder(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
