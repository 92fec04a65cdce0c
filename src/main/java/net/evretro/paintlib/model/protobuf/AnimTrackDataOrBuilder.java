package net.evretro.paintlib.model.protobuf;

/**
 * Read-only view of a track message, shared by the message and its builder.
 */
public interface AnimTrackDataOrBuilder extends
        // @@protoc_insertion_point(interface_extends:AnimTrackData)
        com.google.protobuf.MessageOrBuilder {

    /**
     * <pre>
     * id 对应图层进行关键帧动画修改之后新生成的id
     * </pre>
     */
    String getId();
    /**
     * <pre>
     * id 对应图层进行关键帧动画修改之后新生成的id
     * </pre>
     */
    com.google.protobuf.ByteString
    getIdBytes();

    /**
     * <pre>
     * -----------------animTrack节点数据------------------
     * title 对应关键帧图层组的名字
     * </pre>
     */
    String getTitle();
    /**
     * <pre>
     * -----------------animTrack节点数据------------------
     * title 对应关键帧图层组的名字
     * </pre>
     */
    com.google.protobuf.ByteString
    getTitleBytes();

    /**
     * <pre>
     * 轨道可用状态
     * </pre>
     */
    boolean getIsEnable();

    /**
     * <pre>
     * tag面板右键菜单分类颜色
     * </pre>
     */
    int getLayerTagColor();

    /**
     * <pre>
     * 透明度
     * </pre>
     */
    float getAlpha();

    /**
     * <pre>
     * 轨道key
     * </pre>
     */
    int getKey();

    /**
     * <pre>
     * 轨道编号
     * </pre>
     */
    int getTrackNumber();

    /**
     * <pre>
     * 该轨道关键帧组关联db user id
     * </pre>
     */
    int getUserId();

    /**
     * <pre>
     * 轨道绑定当前激活的关键帧组节点(只绑定id)
     * </pre>
     */
    String getActiveFrameContentListId();
    /**
     * <pre>
     * 轨道绑定当前激活的关键帧组节点(只绑定id)
     * </pre>
     */
    com.google.protobuf.ByteString
    getActiveFrameContentListIdBytes();

    /**
     * <pre>
     * 轨道的关键帧数据(关键帧组链表的数据)
     * </pre>
     */
    java.util.List<AnimFrameContentListNodeData>
    getFrameContentListNodesList();
    /**
     * <pre>
     * 轨道的关键帧数据(关键帧组链表的数据)
     * </pre>
     */
    AnimFrameContentListNodeData getFrameContentListNodes(int index);
    /**
     * <pre>
     * 轨道的关键帧数据(关键帧组链表的数据)
     * </pre>
     */
    int getFrameContentListNodesCount();
    /**
     * <pre>
     * 轨道的关键帧数据(关键帧组链表的数据)
     * </pre>
     */
    java.util.List<? extends AnimFrameContentListNodeDataOrBuilder>
    getFrameContentListNodesOrBuilderList();
    /**
     * <pre>
     * 轨道的关键帧数据(关键帧组链表的数据)
     * </pre>
     */
    AnimFrameContentListNodeDataOrBuilder getFrameContentListNodesOrBuilder(
            int index);
}
