package net.evretro.hsjpro.utils;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

/**
 * 绘图界面布局尺寸计算
 */
public class PaintLayoutMetrics {
    
    public static PaintLayoutMetrics instance;
    
    private PaintLayoutMetrics() {
        // 私有构造函数
    }
    
    public static PaintLayoutMetrics getInstance() {
        if (instance == null) {
            instance = new PaintLayoutMetrics();
        }
        return instance;
    }
    
    /**
     * 获取顶部边距
     * 非平板设备返回0
     */
    public int getTopInset() {
        boolean isFullScreenGesture = com.vondear.rxtools.RxDeviceTool.isLandscape(DrawApplication.getInstance());

        if (DeviceUtils.isTablet()) {
            if(DeviceUtils.isLargeScreen()){
                // 大屏平板：使用70dp
                return DensityUtils.dpToPx(70);
            } else {
                if(isFullScreenGesture) {
                    return DensityUtils.dpToPx(36);
                } else {
                    return DensityUtils.dpToPx(70);
                }
            }
        }
        return 0;
    }
    
    /**
     * 获取左侧设置面板宽度
     * 仅大屏平板使用，返回设置面板的实际宽度；小屏设备返回0
     */
    public int getLeftSettingWidth() {
        // 仅大屏平板使用左侧设置面板，小屏设备不需要预留空间
        if(DeviceUtils.isTablet() && DeviceUtils.isLargeScreen()){
            // 大屏平板：使用设置面板宽度
            return ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width);
        }else{
            // 小屏设备：不使用左侧设置面板，返回0
            return 0;
        }
    }
    
    public int getTopBarOffset(){
        int inset = getTopInset();
        boolean isSmooth = ColorPaletteManager.getInstance().getSmoothScroll();
        // 保证不小于顶部设置栏所占高度
        if(!isSmooth){
            int detY = getTopPadding()+ ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height)+DensityUtils.dpToPx(4f);
            if(inset < detY){
                return detY;
            }
        }
        return inset;
    }

    public int getTopBarBottom(){
        return getTopPadding()+ ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height)+DensityUtils.dpToPx(2f);
    }

    /**
     * 左侧设置偏移
     */
    public int getLeftSettingOffset() {
        int w = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width);
        return (DeviceUtils.isLargeScreen() ? ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width_pad) : w) + DensityUtils.dpToPx(4f);
    }

    /**
     * 获取顶部padding
     */
    public int getTopPadding() {
        // 大屏平板设备需要顶部间距
        if (DeviceUtils.isTablet() && DeviceUtils.isLargeScreen()) {
            return DensityUtils.dpToPx(12);
        }
        // 其他设备不需要顶部间距
        return 0;
    }

    /** Landscape sidebar: its gap to the screen side, as in portrait. */
    public int getSideMargin() {
        return ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_margin_left);
    }

    /** Landscape sidebar: it starts below the top setting bar. */
    public int getTopMargin() {
        return getTopBarBottom();
    }

    /** Landscape sidebar: its gap to the bottom, as in portrait. */
    public int getBottomMargin() {
        return ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_margin_bottom);
    }
}
