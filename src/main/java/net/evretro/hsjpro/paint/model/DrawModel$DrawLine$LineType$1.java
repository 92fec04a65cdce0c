/*
 * Lets protobuf look up a LineType by wire number, delegating to LineType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class DrawModel$DrawLine$LineType$1 implements Internal.EnumLiteMap<DrawModel.DrawLine.LineType> {
    @Override
    public DrawModel.DrawLine.LineType findValueByNumber(int i) {
        return DrawModel.DrawLine.LineType.forNumber(i);
    }
}
