/*
 * Lets protobuf map a wire number to its PhotoDeformationType constant by delegating to
 * PhotoDeformationType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class LayerAction$PhotoDeformationType$1 implements Internal.EnumLiteMap<LayerAction.PhotoDeformationType> {
  LayerAction$PhotoDeformationType$1() {}
  
  @Override
  public LayerAction.PhotoDeformationType findValueByNumber(int number) {
    return LayerAction.PhotoDeformationType.forNumber(number);
  }
}
