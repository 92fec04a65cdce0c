package com.hihonor.android.magicx.app.penengine.estimate;

import java.util.List;

/**
 * Queue of drawn history points that a stroke estimator reads its predictions from.
 */
public interface IHnRecycleQueue {
    /**
     * 复制队列
     *
     * @param lstHistory 实时绘制历史点
     * @return 结果码
     */
    int fill(List<HnMotionEventInfo> lstHistory);

    /**
     * Empties the queue so the next stroke's history does not mix with the previous one.
     */
    void clear();
}
