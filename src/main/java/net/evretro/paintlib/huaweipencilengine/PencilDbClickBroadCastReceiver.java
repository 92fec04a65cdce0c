/*
 * Turns stylus broadcasts into HW_PENCIL_CLICK_FUNC values and passes each one to the single
 * registered PencilClickListener. onReceive matches the intent action against four fixed strings.
 * Three are double-click actions, and two of those read a global setting to choose the function.
 * The fourth is a pen-key event. NONE is never delivered, and nothing is sent while no listener is
 * set.
 */
package net.evretro.paintlib.huaweipencilengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PencilDbClickBroadCastReceiver extends BroadcastReceiver {
    private PencilClickListener listener;

    /**
     * 接口，点击压感笔某个位置后执行相关的用户逻辑
     */
    public interface PencilClickListener{
        // 返回true 拦截指定操作
        // 返回false 不拦截指定操作
        boolean onFunctionSelected(HW_PENCIL_CLICK_FUNC func);
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(PencilClickListener listener){
        // Replaces any earlier listener; null stops delivery.
        this.listener = listener;
    }

    /**
     * 画笔按下事件（联想）
     */
    private void onPenKeyEvent(int number){
        // onReceive always passes 2, so this always sends CURRENT_AND_LAST, and values below 1
        // send nothing. No caller in this class uses the listener's return value.
        if(number >= 1) {
            HW_PENCIL_CLICK_FUNC selectFunc = HW_PENCIL_CLICK_FUNC.CURRENT_AND_LAST;
            if(null != listener){
                listener.onFunctionSelected(selectFunc);
            }
        }
    }

    /**
     * 接收到华为压感笔双击的广播
     * @param context 上下文
     */
    private void handleHuaweiDoubleClick(Context context) {
        // double_click_switch_mode 主动查询压感笔点击行为
        // 0表示当前工具和橡皮擦切换
        // 1表示当前工具和上一次使用的工具切换
        // 2表示呼出颜色面板
        int selectValue = android.provider.Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                "double_click_switch_mode", 0);
        // If the setting is missing, the default 0 selects CURRENT_AND_ERASER. Any value outside 0
        // to 2 leaves NONE, which is not dispatched.
        HW_PENCIL_CLICK_FUNC selectFunc = HW_PENCIL_CLICK_FUNC.NONE;
        switch(selectValue){
            case 0: selectFunc = HW_PENCIL_CLICK_FUNC.CURRENT_AND_ERASER; break;
            case 1: selectFunc = HW_PENCIL_CLICK_FUNC.CURRENT_AND_LAST; break;
            case 2: selectFunc = HW_PENCIL_CLICK_FUNC.COLOR_PALETTE; break;
        }
        if(null != listener && selectFunc != HW_PENCIL_CLICK_FUNC.NONE){
            listener.onFunctionSelected(selectFunc);
        }
    }

    /**
     * 接收到荣耀压感笔双击的广播
     * @param context 上下文
     */
    private void handleHonorDoubleClick(Context context) {
        // Sends CURRENT_AND_LAST without reading any setting; context is unused here.
        if(null != listener){
            listener.onFunctionSelected(HW_PENCIL_CLICK_FUNC.CURRENT_AND_LAST);
        }
    }

    /**
     * 接收到OPPO/一加压感笔双击的广播
     * @param context 上下文
     */
    private void handleOppoDoubleClick(Context context) {
        int selectValue = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                "ipe_pencil_double_click", 0);
        // This setting is one-based: 1 is eraser, 2 is last tool and 3 is palette. Its default of
        // 0 maps to NONE, so nothing is sent when the setting is absent.
        HW_PENCIL_CLICK_FUNC selectFunc = HW_PENCIL_CLICK_FUNC.NONE;
        switch(selectValue){
            case 1: selectFunc = HW_PENCIL_CLICK_FUNC.CURRENT_AND_ERASER; break;
            case 2: selectFunc = HW_PENCIL_CLICK_FUNC.CURRENT_AND_LAST; break;
            case 3: selectFunc = HW_PENCIL_CLICK_FUNC.COLOR_PALETTE; break;
        }
        if(null != listener && selectFunc != HW_PENCIL_CLICK_FUNC.NONE){
            listener.onFunctionSelected(selectFunc);
        }
    }

    /**
     * Each action is compared by calling equals on the literal, so an intent with a null action
     * matches none and is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.stylus.action.BUTTON_DOUBLE_PRESSED".equals(intent.getAction())) {
            // 华为压感笔处理
            handleHuaweiDoubleClick(context);
        } else if ("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK".equals(intent.getAction())) {
            // 荣耀压感笔处理
            handleHonorDoubleClick(context);
        } else if ("com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK".equals(intent.getAction())) {
            // OPPO/一加压感笔处理
            handleOppoDoubleClick(context);
        } else if ("lenovo.partner.intent.action.BT_PEN_KEY_EVENT".equals(intent.getAction())) {
            // 联想手机广播
            onPenKeyEvent(2);
        }
    }

    // 压感笔功能枚举值
    public enum HW_PENCIL_CLICK_FUNC{
        /**
         * NONE marks an unmapped setting value and is filtered out before any listener call.
         */
        NONE,
        CURRENT_AND_ERASER,
        CURRENT_AND_LAST,
        COLOR_PALETTE,
    }
}
