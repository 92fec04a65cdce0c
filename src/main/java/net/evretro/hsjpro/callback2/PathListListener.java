package net.evretro.hsjpro.callback2;

import java.util.List;

/**
 * 接收字符串列表结果，完成时回调
 */
public interface PathListListener {
    void onSuccess(List<String> saveFiles);

    void onComplete();
}
