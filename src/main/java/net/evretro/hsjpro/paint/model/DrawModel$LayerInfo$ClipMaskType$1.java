/*
 * Lets protobuf look up a ClipMaskType by its wire number, delegating to ClipMaskType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class DrawModel$LayerInfo$ClipMaskType$1 implements Internal.EnumLiteMap<DrawModel.LayerInfo.ClipMaskType> {
    @Override
    public DrawModel.LayerInfo.ClipMaskType findValueByNumber(int i) {
        return DrawModel.LayerInfo.ClipMaskType.forNumber(i);
    }
}
