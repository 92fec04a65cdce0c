/*
 * Lets protobuf map a wire number to its FilterType constant by delegating to
 * FilterType.forNumber.
 */
package net.evretro.hsjpro.paint.model;

import com.google.protobuf.Internal;

final class LayerAction$FilterAction$FilterType$1 implements Internal.EnumLiteMap<LayerAction.FilterAction.FilterType> {
  LayerAction$FilterAction$FilterType$1() {}
  
  @Override
  public LayerAction.FilterAction.FilterType findValueByNumber(int number) {
    return LayerAction.FilterAction.FilterType.forNumber(number);
  }
}
