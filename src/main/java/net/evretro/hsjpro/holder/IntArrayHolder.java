package net.evretro.hsjpro.holder;

public class IntArrayHolder {
    public int[] values;

    public IntArrayHolder(int[] values) {
        this.values = values;
    }
}
