/*
 * Lets protobuf look up a BrushType by wire number, delegating to BrushType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class DrawModel$DrawLine$BrushType$1 implements Internal.EnumLiteMap<DrawModel.DrawLine.BrushType> {
    @Override
    public DrawModel.DrawLine.BrushType findValueByNumber(int i) {
        return DrawModel.DrawLine.BrushType.forNumber(i);
    }
}
