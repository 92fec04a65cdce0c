package net.evretro.hsjpro.model.result;

/** The answer to a gift given (GiveGiftParam): data is the coins it cost. */
public class GiveGiftResult extends ResultBase {
    private int data;

    public int getData() {
        return data;
    }
}
