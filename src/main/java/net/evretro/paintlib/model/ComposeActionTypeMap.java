/*
 * Gives protobuf the lookup from a wire number to a ComposeActionType constant by delegating to
 * the enum's forNumber.
 */
package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

class ComposeActionTypeMap implements Internal.EnumLiteMap<ComposeAction.ComposeActionType> {
    public ComposeActionTypeMap() {
    }

    @Override
    public ComposeAction.ComposeActionType findValueByNumber(int number) {
        return ComposeAction.ComposeActionType.forNumber(number);
    }
}
