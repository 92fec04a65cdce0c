package curveaction;

import net.evretro.paintlib.filter.curves.CurvesChannel;

/**
 * One edit of a curves control point, kept for undo: the channel and the point's index in it.
 */
public abstract class CurveAction {
    private CurvesChannel channel;
    private int index;

    public CurvesChannel getChannel() {
        return channel;
    }

    public void setChannel(CurvesChannel channel) {
        this.channel = channel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
