package net.evretro.hsjpro.holder;

/** 计数 + 文本容器 */
public class CountTextHolder {
    public int count;
    public String text;

    public CountTextHolder(int count, String text) {
        this.count = count;
        this.text = text;
    }
}
