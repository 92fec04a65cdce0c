package com.hihonor.android.magicx.app.penengine.estimate;

import java.util.List;

/**
 * Predicts upcoming pen points from a queue of drawn history points.
 */
public interface IHnStrokeEstimate {
    /**
     * 笔锋获取预测点API
     *
     * @param queue 绘制历史点队列
     * @param lstEstimate 预测点列表
     * @return 参数错误返回-1
     */
    int getEstimateEvent(IHnRecycleQueue queue, List<HnMotionEventInfo> lstEstimate);

    /**
     * 设置屏幕刷新率
     *
     * @param refreshRate 屏幕刷新率
     */
    void setRefreshRate(float refreshRate);

    /**
     * 是否支持预测点功能
     */
    boolean isFeatureEnable();
}
