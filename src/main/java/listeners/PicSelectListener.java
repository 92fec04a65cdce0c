package listeners;

import net.evretro.hsjpro.model.PicDataModel;

/** The pictures picked from the cloud desk's picture list (CloudImageFragment). */
public interface PicSelectListener {
    /** The one picture picked (single-pick mode). */
    void onSingleSelect(PicDataModel picture, boolean fromCloud);

    void onSelect(PicDataModel picture, boolean fromCloud);

    void onDeselect(PicDataModel picture, boolean fromCloud);
}
