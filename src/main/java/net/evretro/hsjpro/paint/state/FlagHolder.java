/*
 * Holds one public mutable boolean, initialised from the isRedo constructor argument.
 */
package net.evretro.hsjpro.paint.state;

public class FlagHolder {

    public boolean flag;

    public FlagHolder(boolean isRedo) {
        flag = isRedo;
    }

}
