package net.evretro.hsjpro.holder;

import java.util.List;

/** 字符串列表容器 */
public class StringListHolder {
    public StringListHolder(List<String> data) {
        // 不存储传入的列表
    }
}
