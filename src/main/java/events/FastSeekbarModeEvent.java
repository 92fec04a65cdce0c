package events;

/**
 * Posted on the event bus when the quick bar's mode is changed in the UI settings (0: opacity, 1: flow).
 */
public class FastSeekbarModeEvent {
    public final int mode;

    public FastSeekbarModeEvent(int mode) {
        this.mode = mode;
    }
}
