package net.evretro.hsjpro.model;

import net.evretro.paintlib.module.D3.D3Keyframe;

public class D3KeyframeFullModel
{
    /**
     * 维护的数据
     * 关键帧数据
     */
    public D3Keyframe.KeyFrameSelection keyframe;

    /**
     * 播放的上一帧微秒
     */
    public long playPrevMicroseconds;

    /**
     * 播放的下一帧微秒
     */
    public long playKeepMicroseconds;
    /**
     * 是否正在播放上一帧
     */
    public boolean isPlayingPre;
    /**
     * 是否正在播放下一帧
     */
    public boolean isPlayingKeep;

    public D3KeyframeFullModel(D3Keyframe.KeyFrameSelection keyFrameSelection)
    {
        this.keyframe=keyFrameSelection;
    }

}
