package net.evretro.paintlib.model.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

public interface AnimDataOrBuilder extends
        MessageOrBuilder {

    int getLayerAndRootIdMapCount();

    boolean containsLayerAndRootIdMap(
            String key);

    @Deprecated
    Map<String, String>
    getLayerAndRootIdMap();

    Map<String, String>
    getLayerAndRootIdMapMap();

    String getLayerAndRootIdMapOrDefault(
            String key,
            String defaultValue);

    String getLayerAndRootIdMapOrThrow(
            String key);

    List<AnimTrackData>
    getTrackListList();

    AnimTrackData getTrackList(int index);

    int getTrackListCount();

    List<? extends AnimTrackDataOrBuilder>
    getTrackListOrBuilderList();

    AnimTrackDataOrBuilder getTrackListOrBuilder(
            int index);

    boolean hasCutCacheTrack();

    AnimTrackData getCutCacheTrack();

    AnimTrackDataOrBuilder getCutCacheTrackOrBuilder();

    int getWidth();

    int getHeight();

    float getTotalTimeSec();

    int getFrameRate();

    String getActiveTrackId();

    ByteString
    getActiveTrackIdBytes();

    int getActiveFrameIndex();

    String getFirstTrackId();

    ByteString
    getFirstTrackIdBytes();

    int getCoverPos();

    int getVer();

    int getPlayIntervalStartTime();

    int getPlayIntervalEndTime();

    boolean getEnablePlayInterval();
}
