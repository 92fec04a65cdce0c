package net.evretro.paintlib.model.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import net.evretro.paintlib.model.DrawModel;

public interface AnimFrameContentListDataOrBuilder extends

        MessageOrBuilder {

    String getTrackId();

    ByteString
    getTrackIdBytes();

    int getSize();

    int getActiveIndex();

    String getActiveLayerId();

    ByteString
    getActiveLayerIdBytes();

    int getKey();

    String getFirstLayerId();

    ByteString
    getFirstLayerIdBytes();

    boolean getIsEnable();

    String getId();

    ByteString
    getIdBytes();

    boolean hasLayerInfo();

    DrawModel.LayerInfo getLayerInfo();

    DrawModel.LayerInfoOrBuilder getLayerInfoOrBuilder();

    String getRootGroupId();

    ByteString
    getRootGroupIdBytes();

    double getAudioStartTime();

    String getAudioSliceId();

    ByteString
    getAudioSliceIdBytes();

    int getUserId();
}
