package net.evretro.hsjpro.holder;

/** 计数 + 文本容器 */
public class CountTextHolder {
    public int count;
    public String text;
}
