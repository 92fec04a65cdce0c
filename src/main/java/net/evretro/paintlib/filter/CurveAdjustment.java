package net.evretro.paintlib.filter;

/**
 * Each native call takes the handle returned by create; dispose must be called once per handle and
 * the handle not used afterwards.
 */
public class CurveAdjustment {
    
    /**
     * 初始化 Curve 对象
     * @return 返回指向 Curve 的地址
     */
    public native long create();
    
    /**
     * 使用 x 和 y 两个数组和包含的坐标点的个数来构造 Curve 对象
     */
    public native boolean build(long ptr, float[] x, float[] y, int length, float strength,float expand);
    
    /**
     * 获取指定 x 在 curve 对应的 y 值
     */
    public native float getValue(long ptr, float x);
    
    /**
     * 析构 Curve 对象
     */
    public native void dispose(long ptr);
}
