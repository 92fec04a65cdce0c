/*
 * Lets protobuf look up a BlendMode by wire number, delegating to BlendMode.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class DrawModel$LayerInfo$BlendMode$1 implements Internal.EnumLiteMap<DrawModel.LayerInfo.BlendMode> {
    @Override
    public DrawModel.LayerInfo.BlendMode findValueByNumber(int i) {
        return DrawModel.LayerInfo.BlendMode.forNumber(i);
    }
}
