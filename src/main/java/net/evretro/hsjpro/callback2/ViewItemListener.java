package net.evretro.hsjpro.callback2;

import android.view.View;

/**
 * 条目点击监听器
 */
public interface ViewItemListener {
    /** 点击条目
     * @param view 被点击的 View
     * @param tag 自定义标识
     * @param position 条目位置
     */
    void onItemClick(View view, String tag, int position);
}
