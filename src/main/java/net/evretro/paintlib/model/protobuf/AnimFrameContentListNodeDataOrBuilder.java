package net.evretro.paintlib.model.protobuf;

/**
 * Read-only view shared by the message and its Builder, so code can read either without building.
 */
public interface AnimFrameContentListNodeDataOrBuilder extends
        com.google.protobuf.MessageOrBuilder{

    /**
     * <pre>
     * 对应soa中的关键帧组
     * </pre>
     *
     * <code>.AnimFrameContentListData frameContentListData = 1;</code>
     */
    boolean hasFrameContentListData();
    /**
     * <pre>
     * 对应soa中的关键帧组
     * </pre>
     *
     * <code>.AnimFrameContentListData frameContentListData = 1;</code>
     */
    AnimFrameContentListData getFrameContentListData();
    /**
     * <pre>
     * 对应soa中的关键帧组
     * </pre>
     *
     * <code>.AnimFrameContentListData frameContentListData = 1;</code>
     */
    AnimFrameContentListDataOrBuilder getFrameContentListDataOrBuilder();

    /**
     * <pre>
     * 类似于soa layers中的distanceBefore字段,
     * 记录当前组和上一级之间的距离
     * </pre>
     *
     * <code>int32 distanceBefore = 2;</code>
     */
    int getDistanceBefore();
}
