package layer;

import net.evretro.paintlib.model.DrawModel;

/**
 * A layer of the drawing as the draft records it: its LayerInfo, and how its pixel data is kept
 * (a special layer keeps none of its own; a combined one keeps a second slot; an excluded one is
 * left out of the saved layer list).
 */
public class LayerEntry {
    private final DrawModel.LayerInfo.Builder info;
    private final boolean special;
    private final boolean combined;
    private final boolean excluded;

    public LayerEntry(DrawModel.LayerInfo.Builder info, boolean special, boolean combined, boolean excluded) {
        this.info = info;
        this.special = special;
        this.combined = combined;
        this.excluded = excluded;
    }

    public String getLayerId() {
        return info.getId();
    }

    public float getOpacity() {
        return info.getOpacity();
    }

    public boolean isVisible() {
        return info.getVisible();
    }

    public boolean isLocked() {
        return info.getIsLock();
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isCombined() {
        return combined;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public DrawModel.LayerInfo toProto() {
        return info.build();
    }
}
