package net.evretro.hsjpro.views.bubbleview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//与关联view的横纵位置
public class RelativePosition {
    // 1 or 2 mean a relative position on that axis; any other value means none
    private int horizontalPos = 0;
    private int verticalPos = 0;

    public RelativePosition(@RelativeH int horizontalPos, @RelativeV int verticalPos) {
        this.horizontalPos = horizontalPos;
        this.verticalPos = verticalPos;
    }

    private boolean isHorizontalRelative() {
        return horizontalPos == 1 || horizontalPos == 2;
    }

    private boolean isVerticalRelative() {
        return verticalPos == 1 || verticalPos == 2;
    }

    public BubbleStyle.ArrowDirection getArrowDirection() {
        if (isHorizontalRelative() && !isVerticalRelative()) {
            if (horizontalPos == 2) {
                return BubbleStyle.ArrowDirection.LEFT;
            } else if (horizontalPos == 1) {
                return BubbleStyle.ArrowDirection.RIGHT;
            }
        } else if (!isHorizontalRelative() && isVerticalRelative()) {
            if (verticalPos == 2) {
                return BubbleStyle.ArrowDirection.UP;
            } else if (verticalPos == 1) {
                return BubbleStyle.ArrowDirection.DOWN;
            }
        }
        return BubbleStyle.ArrowDirection.NONE;
    }

    public int getHorizontalPos() {
        return horizontalPos;
    }

    public int getVerticalPos() {
        return verticalPos;
    }

    public void setHorizontalPos(@RelativeH int horizontalPos) {
        this.horizontalPos = horizontalPos;
    }

    public void setVerticalPos(@RelativeV int verticalPos) {
        this.verticalPos = verticalPos;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RelativeH { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RelativeV { }
}
