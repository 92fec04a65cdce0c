/*
 * Lets protobuf look up a CanvasRateType by its wire number by delegating each lookup to
 * CanvasRateType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class DrawModel$DrawData$CanvasRateType$1 implements Internal.EnumLiteMap<DrawModel.DrawData.CanvasRateType> {
    @Override
    public DrawModel.DrawData.CanvasRateType findValueByNumber(int i) {
        return DrawModel.DrawData.CanvasRateType.forNumber(i);
    }
}
