/*
 * Converts app-facing motion points into the engine's own point type and hands them to a wrapped
 * engine recycle queue, which the stroke estimator later reads through getRecycleQueue. The
 * wrapped queue is created once in the constructor and is the only state, and fill and clear
 * forward to it or log when it is null.
 */
package com.hihonor.android.magicx.app.penengine.estimate;

import android.util.Log;

import com.hihonor.stylus.penengine.feature.IFeature;

import java.util.ArrayList;
import java.util.List;

public class HnRecycleQueueImpl implements IHnRecycleQueue, IFeature {
    private final static String TAG = HnRecycleQueueImpl.class.getSimpleName();

    private final static int RET_ERROR = -1;

    private com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl mRecycleQueue;

    public HnRecycleQueueImpl() {
        mRecycleQueue = new com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl();
    }

    /**
     * Copies x, y, pressure, tilt and event time into the engine-side HnMotionEventInfo of the
     * same name.
     */
    private com.hihonor.stylus.penengine.estimate.HnMotionEventInfo convertInfo(HnMotionEventInfo info) {
        return new com.hihonor.stylus.penengine.estimate.HnMotionEventInfo(
                info.getX(), info.getY(), info.getPress(), info.getTilt(), info.getEventTime());
    }

    /**
     * 复制队列
     *
     * @param lstHistory 实时绘制历史点
     * @return 队列为空时返回-1
     */
    public int fill(List<HnMotionEventInfo> lstHistory) {
        List<com.hihonor.stylus.penengine.estimate.HnMotionEventInfo> lstInfo = new ArrayList<>();
        // Null entries are skipped, so a history of three points with one null passes two
        // converted points on, and an empty history passes an empty list.
        for (HnMotionEventInfo info : lstHistory) {
            if (null != info) {
                lstInfo.add(convertInfo(info));
            }
        }

        if (null != mRecycleQueue) {
            return mRecycleQueue.fill(lstInfo);
        }

        Log.e(TAG, "HnMotionEventQueue, fill error, mRecycleQueue is null!");
        return RET_ERROR;
    }

    public void clear() {
        if (null != mRecycleQueue) {
            mRecycleQueue.clear();
            return;
        }

        Log.e(TAG, "HnMotionEventQueue, clear error, mRecycleQueue is null!");
    }

    /**
     * 获取equip实现队列
     *
     * @return 队列
     */
    public com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl getRecycleQueue() {
        return mRecycleQueue;
    }
}
