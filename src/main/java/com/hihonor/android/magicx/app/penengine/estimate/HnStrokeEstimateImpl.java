/*
 * Wraps the engine stroke estimator, which the constructor creates and each call checks for null
 * before forwarding. getEstimateEvent takes the engine queue out of an HnRecycleQueueImpl filled
 * earlier. It lets the estimator write predicted points into a temporary engine-typed list, then
 * converts them back and appends them to the caller's list. Result codes come from the estimator,
 * except for the -1 returned on null arguments or a missing estimator.
 */
package com.hihonor.android.magicx.app.penengine.estimate;

import android.util.Log;

import com.hihonor.stylus.penengine.feature.IFeature;

import java.util.ArrayList;
import java.util.List;

public class HnStrokeEstimateImpl implements IHnStrokeEstimate, IFeature {
    private final static String TAG = HnStrokeEstimateImpl.class.getSimpleName();

    private final static int RET_ERROR = -1;

    private com.hihonor.penkit.impl.estimate.HnStrokeEstimateImpl sEstimate;
    public HnStrokeEstimateImpl() {
        sEstimate = new com.hihonor.penkit.impl.estimate.HnStrokeEstimateImpl();
    }

    /**
     * Reverses the queue's conversion, turning an engine point back into the app-facing type by
     * copying the same five fields.
     */
    private HnMotionEventInfo convertInfo(com.hihonor.stylus.penengine.estimate.HnMotionEventInfo info) {
        return new HnMotionEventInfo(
                info.getX(), info.getY(), info.getPress(), info.getTilt(), info.getEventTime());
    }

    /**
     * 是否支持预测点功能
     */
    public boolean isFeatureEnable() {
        if (null != sEstimate) {
            return sEstimate.isFeatureEnable();
        }
        Log.e(TAG, "HnStrokeEstimate, isFeatureEnable error, sEstimate is null!");
        return false;
    }

    /**
     * 笔锋获取预测点API
     *
     * @param queue       绘制历史点队列
     * @param lstEstimate 预测点列表
     * @return 参数错误返回-1
     */
    public int getEstimateEvent(IHnRecycleQueue queue, List<HnMotionEventInfo> lstEstimate) {
        if (null == queue || null == lstEstimate) {
            Log.e(TAG, "HnStrokeEstimate, getEstimateEvent error, queue or lstEstimate is null!");
            return RET_ERROR;
        }

        if (null == sEstimate) {
            Log.e(TAG, "HnStrokeEstimate, getEstimateEvent error, sEstimate is null!");
            return RET_ERROR;
        }

        // Only an HnRecycleQueueImpl carries an engine queue, so any other IHnRecycleQueue leaves
        // this null and the estimator receives null.
        com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl recycleQueue = null;
        if (queue instanceof HnRecycleQueueImpl) {
            HnRecycleQueueImpl impl = (HnRecycleQueueImpl) queue;
            recycleQueue = impl.getRecycleQueue();
        }

        // 获取预测点并转换为对外类型
        List<com.hihonor.stylus.penengine.estimate.HnMotionEventInfo> list = new ArrayList<>();
        int res = sEstimate.getEstimateEvent(recycleQueue, list);
        // Results are appended after whatever lstEstimate already holds, and null predictions are
        // dropped.
        for (com.hihonor.stylus.penengine.estimate.HnMotionEventInfo info : list) {
            if (null != info) {
                lstEstimate.add(convertInfo(info));
            }
        }

        return res;
    }

    /**
     * 设置屏幕刷新率
     *
     * @param refreshRate 屏幕刷新率
     */
    public void setRefreshRate(float refreshRate) {
        if (null != sEstimate) {
            sEstimate.setRefreshRate(refreshRate);
            return;
        }

        Log.e(TAG, "HnStrokeEstimate, setRefreshRate error, sEstimate is null!");
    }
}
